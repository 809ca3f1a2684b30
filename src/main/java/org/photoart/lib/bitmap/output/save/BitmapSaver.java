/*
 * Saves a bitmap as a timestamp-named image file in a public pictures subfolder, asks the media
 * scanner to index it, and reports the result through SaveCallback. The work runs on the calling
 * thread and only the callback is posted to the main looper, so a worker thread can call save and
 * the callback can still touch views.
 */
package org.photoart.lib.bitmap.output.save;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

/** Writes a bitmap into Pictures/folderName and reports on the main thread. */
public class BitmapSaver {

    public static void save(Context context, Bitmap bitmap, StorageDirs dir, String folderName,
                            Bitmap.CompressFormat format, final SaveCallback callback) {
        // Created before the try so that the failure branch can post to the main thread as well.
        Handler handler = new Handler(Looper.getMainLooper());
        try {
            if (bitmap == null) {
                throw new IllegalArgumentException("no bitmap to save");
            }
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
            folder.mkdirs();
            // Any format other than PNG or JPEG gets the .webp extension.
            String ext = format == Bitmap.CompressFormat.PNG ? ".png" : format == Bitmap.CompressFormat.JPEG ? ".jpg" : ".webp";
            final File file = new File(folder, System.currentTimeMillis() + ext);
            FileOutputStream out = new FileOutputStream(file);
            // Quality 95 applies to lossy formats; PNG is lossless and ignores it.
            bitmap.compress(format, 95, out);
            out.close();
            // Indexing the new file lets gallery apps list it. No MIME type or completion listener
            // is given.
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSaveDone(file.getAbsolutePath(), Uri.fromFile(file));
                }
            });
        } catch (final Exception e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSaveFailed(e);
                }
            });
        }
    }
}
