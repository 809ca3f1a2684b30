/*
 * Starts a new thread for each call, decodes the uri through BitmapScaler to at most maxSize on
 * its long edge, and posts the result, or null, to a main-looper handler.
 */
package org.photoart.lib.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.photoart.lib.bitmap.BitmapScaler;

/**
 * Decodes a picture off the main thread and hands it to the callback on the main thread.
 */
public class ImageLoader {
    public static void loadBitmap(final Context context, final Uri uri, final int maxSize, final ImageCallback callback) {
        // The handler is bound to the main looper, so the callback runs on the UI thread whichever
        // thread called.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = BitmapScaler.decodeFromUri(context, uri, maxSize);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.showBitmap(bitmap);
                    }
                });
            }
        }).start();
    }
}
