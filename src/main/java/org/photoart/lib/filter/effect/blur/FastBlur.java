/*
 * Blurs a bitmap through an int pixel buffer. blur reads all pixels, runs blurLine over every row
 * and then every column, repeats that twice, and writes the buffer back. blurLine averages each
 * channel over a window of radius pixels on each side, and the window shrinks at the edges.
 */
package org.photoart.lib.filter.effect.blur;

import android.graphics.Bitmap;

/** Box blur: a horizontal and a vertical pass of running sums, twice. */
public class FastBlur {

    public static Bitmap blur(Bitmap src, int radius, boolean canReuseInBitmap) {
        // The source is reused only when the caller allows it and it is mutable. Otherwise a
        // mutable ARGB_8888 copy is blurred and the source stays unchanged.
        Bitmap bitmap = canReuseInBitmap && src.isMutable() ? src : src.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            for (int y = 0; y < h; y++) {
                // Step 1 from y * w walks one row; step w from x walks one column.
                blurLine(pixels, y * w, 1, w, radius);
            }
            for (int x = 0; x < w; x++) {
                blurLine(pixels, x, w, h, radius);
            }
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void blurLine(int[] pixels, int start, int step, int count, int radius) {
        // A copy of the line is taken first because the loop below overwrites pixels that later
        // windows still need in their original form.
        int[] line = new int[count];
        for (int i = 0; i < count; i++) {
            line[i] = pixels[start + i * step];
        }
        long a = 0, r = 0, g = 0, b = 0;
        int n = 0;
        // At position i the window is line[i - radius .. i + radius], clipped to the line. With
        // radius 2, i = 0 averages line[0..2] (n = 3) and i = 5 averages line[3..7] (n = 5).
        for (int i = -radius; i < count; i++) {
            if (i + radius < count) {
                int c = line[i + radius];
                // The unsigned shift keeps alpha in 0 to 255, since an arithmetic shift would make
                // it negative for opaque pixels.
                a += c >>> 24; r += (c >> 16) & 255; g += (c >> 8) & 255; b += c & 255;
                n++;
            }
            if (i - radius - 1 >= 0) {
                int c = line[i - radius - 1];
                a -= c >>> 24; r -= (c >> 16) & 255; g -= (c >> 8) & 255; b -= c & 255;
                n--;
            }
            if (i >= 0) {
                // Integer division truncates each channel average; n is at least 1 here because
                // the window always contains line[i].
                pixels[start + i * step] = (int) (a / n) << 24 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
            }
        }
    }
}
