package org.aurona.libcommoncollage.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.photoart.lib.bitmap.BitmapScaler;

public class BitmapsLoader {

    public interface OnBitmapsLoadListener {
        void onTemplateReady();

        void onBitmapsLoaded(List<Bitmap> bitmaps);

        void onLoadFailed();
    }

    /**
     * Decodes the images on a worker thread, each at most size px on its long edge, in the order given
     * (null for one that cannot be read). The results arrive on the UI thread.
     */
    public static void loadBitmaps(final Context context, final List<Uri> uris, final int size,
                                   final OnBitmapsLoadListener listener) {
        listener.onTemplateReady();
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Bitmap> bitmaps = new ArrayList<>();
                try {
                    for (Uri uri : uris) {
                        bitmaps.add(BitmapScaler.decodeFromUri(context, uri, size));
                    }
                } catch (OutOfMemoryError e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoadFailed();
                        }
                    });
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBitmapsLoaded(bitmaps);
                    }
                });
            }
        }).start();
    }
}
