/*
 * Decodes images at a reduced size: it first reads only the bounds, then picks a power-of-two
 * sample size, then decodes the pixels. decodeFromUri also rescales the result so its long edge
 * fits. The helpers scale to a long edge or to an exact size, and crop the centre.
 */
package org.photoart.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

public class BitmapScaler {

    public static Bitmap decodeFile(String path, int maxWidth, int maxHeight) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode returns no bitmap but fills outWidth and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeFromUri(Context context, Uri uri, int maxSize) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            // The bounds pass uses up the stream, so it is closed and the uri is opened again for
            // the pixel decode.
            in.close();
            options.inSampleSize = sampleSize(options, maxSize, maxSize);
            options.inJustDecodeBounds = false;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            // shrunk only: a smaller photo keeps its size
            return bitmap != null && Math.max(bitmap.getWidth(), bitmap.getHeight()) > maxSize ? scaleBitmap(bitmap, maxSize) : bitmap;
        } catch (Exception e) {
            // Any failure, such as an unreadable uri or an unknown format, gives null.
            e.printStackTrace();
            return null;
        }
    }

    private static int sampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        int sample = 1;
        // Doubles the sample while halving again would still leave a side at or above its limit;
        // e.g. 4000x3000 with limit 960 stops at 4, which gives 1000x750, and decodeFromUri then
        // scales that to 960x720.
        while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        return sample;
    }

    /** Scales, up or down, so the long edge is maxSide. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxSide) {
        if (bitmap == null) {
            return null;
        }
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // An exact match returns the input object itself, not a new bitmap.
        if (longSide == maxSide) {
            return bitmap;
        }
        // E.g. 1000x750 to 960 gives scale 0.96 and 960x720; max(1, ...) stops a very thin side
        // from rounding to 0.
        float scale = maxSide / (float) longSide;
        return scaleBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)));
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Crops the centre width x height part. */
    public static Bitmap cropBitmap(Bitmap bitmap, int width, int height) {
        int w = Math.min(width, bitmap.getWidth());
        int h = Math.min(height, bitmap.getHeight());
        // Sizes larger than the bitmap are clamped to it, and the offsets centre the crop; e.g.
        // 200x100 from 300x300 starts at (50, 100).
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
    }
}
