/*
 * Static helpers that decode images from the app's assets and centre-crop bitmaps. Every asset
 * read goes through the three-argument loader, which returns null on any failure instead of
 * throwing.
 */
package org.photoart.lib.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class BitmapUtil {

    public static Bitmap getImageFromAssetsFile(Resources res, String fileName) {
        return getImageFromAssetsFile(res, fileName, 1);
    }

    public static Bitmap getImageFromAssetsFile(Resources res, String fileName, int sampleSize) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 2 decodes every second pixel in each direction, so a 400x300 asset
            // comes back 200x150; 1 keeps the full size.
            options.inSampleSize = sampleSize;
            InputStream in = res.getAssets().open(fileName);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            // A missing asset and a decode error both end here, so callers must check for null.
            return null;
        }
    }

    public static Bitmap loadBitmap(Resources res, String fileName) {
        return getImageFromAssetsFile(res, fileName);
    }

    public static Bitmap cropCenter(Bitmap bitmap, int width, int height) {
        return BitmapScaler.cropBitmap(bitmap, width, height);
    }
}
