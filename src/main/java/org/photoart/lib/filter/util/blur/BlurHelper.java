/*
 * Forwards to FastBlur.blur with the same radius and reuse flag.
 */
package org.photoart.lib.filter.util.blur;

import android.graphics.Bitmap;

import org.photoart.lib.filter.effect.blur.FastBlur;

public class BlurHelper {

    public static Bitmap blur(Bitmap src, int radius, boolean reuseInput) {
        return FastBlur.blur(src, radius, reuseInput);
    }
}
