/*
 * Receives a decoded bitmap from ImageLoader; the bitmap is null if decoding failed.
 */
package org.photoart.lib.a;

import android.graphics.Bitmap;

public interface ImageCallback {
    void showBitmap(Bitmap bitmap);
}
