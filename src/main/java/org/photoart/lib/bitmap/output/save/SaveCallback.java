/*
 * Result callback of BitmapSaver.save, called on the main thread.
 */
package org.photoart.lib.bitmap.output.save;

import android.net.Uri;

public interface SaveCallback {
    void onSaveDone(String path, Uri uri);

    void onSaveFailed(Exception e);
}
