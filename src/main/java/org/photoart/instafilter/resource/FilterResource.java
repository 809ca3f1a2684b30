/*
 * Builds a ColorMatrix from the item's name and draws the bitmap through it into a new ARGB_8888
 * bitmap of the same size. Each effect name maps to one matrix; any other name, "original"
 * included, gives the identity.
 */
package org.photoart.instafilter.resource;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import org.photoart.lib.resource.ResourceItem;

// A colour filter named by its effect ("gray", "sepia", "invert", ...), computed on the pixels.
public class FilterResource extends ResourceItem {
    public static final String[] NAMES = {"original", "gray", "sepia", "invert", "bright", "dark", "warm", "cool",
            "contrast"};

    public FilterResource(String name) {
        setName(name);
    }

    // a new bitmap with the filter applied; an unknown name leaves the colours as they are
    public Bitmap apply(Bitmap src) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(getMatrix()));
        // The source is drawn at the origin, and only the new bitmap receives the filtered pixels.
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }

    public ColorMatrix getMatrix() {
        ColorMatrix m = new ColorMatrix();
        String name = getName();
        if ("gray".equals(name)) {
            // Saturation 0 replaces each pixel's colour with its weighted luminance.
            m.setSaturation(0);
        } else if ("sepia".equals(name)) {
            m.setSaturation(0);
            ColorMatrix tint = new ColorMatrix();
            // Sepia is gray first, then red kept, green cut to 85% and blue to 65%.
            tint.setScale(1f, 0.85f, 0.65f, 1f);
            m.postConcat(tint);
        } else if ("invert".equals(name)) {
            // Each colour channel becomes 255 minus itself; alpha passes through.
            m.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
        } else if ("bright".equals(name) || "dark".equals(name)) {
            float d = "bright".equals(name) ? 40 : -40;
            // Adds 40, or subtracts it for dark, to each colour channel; the filter clamps results
            // to 0..255.
            m.set(new float[]{1, 0, 0, 0, d, 0, 1, 0, 0, d, 0, 0, 1, 0, d, 0, 0, 0, 1, 0});
        } else if ("warm".equals(name)) {
            m.setScale(1.1f, 1f, 0.85f, 1f);
        } else if ("cool".equals(name)) {
            m.setScale(0.85f, 1f, 1.1f, 1f);
        } else if ("contrast".equals(name)) {
            float c = 1.3f, t = 128 * (1 - c);
            // Stretches values away from 128, which stays fixed: 128*1.3 - 38.4 = 128, 200 becomes
            // 221.6 and 50 becomes 26.6.
            m.set(new float[]{c, 0, 0, 0, t, 0, c, 0, 0, t, 0, 0, c, 0, t, 0, 0, 0, 1, 0});
        }
        return m;
    }
}
