/*
 * A single static helper sets or clears the collage's blurred background, built from one of the
 * collage's own cell images.
 */
package com.mirino.libbecommoncollage.widget.blur;

import android.graphics.Bitmap;

import com.mirino.libbecommoncollage.view.CommonCollageView;

import org.photoart.lib.bitmap.BitmapScaler;
import org.photoart.lib.filter.effect.blur.FastBlur;

public class BlurBarView {

    // Puts the image at index, blurred by progress, behind the collage's cells; 0 leaves a plain background.
    public static void setBlur(CommonCollageView collageView, int index, int progress) {
        // A missing list or an index past its end gives null, which the next check turns into a
        // plain background rather than an error.
        Bitmap src = collageView.imageBitmaps != null && index < collageView.imageBitmaps.size()
                ? collageView.imageBitmaps.get(index) : null;
        if (progress <= 0 || src == null || src.isRecycled()) {
            collageView.setBackgroundImage(null);
            return;
        }
        // The photo is passed through BitmapScaler.scaleBitmap with 100, 100, then blurred by
        // progress, and the result becomes the background.
        collageView.setBackgroundImage(FastBlur.blur(BitmapScaler.scaleBitmap(src, 100, 100), progress, true));
    }
}
