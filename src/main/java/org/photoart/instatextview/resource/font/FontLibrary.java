/*
 * Lists the fonts folder's file names once, when built, and wraps each one as a FontRes whose
 * typeface is loaded when asked for; if the listing fails, the library is empty.
 */
package org.photoart.instatextview.resource.font;

import android.content.Context;
import android.graphics.Typeface;

import java.io.IOException;

/** The fonts bundled in assets/fonts. */
public class FontLibrary {

    private String[] files;

    public FontLibrary(Context context) {
        try {
            files = context.getAssets().list("fonts");
        } catch (IOException e) {
            files = new String[0];
        }
    }

    public int getCount() {
        return files.length;
    }

    public FontRes getFontRes(int index) {
        // The index must be in 0..getCount()-1, or the array access throws.
        return new FontRes("fonts/" + files[index]);
    }

    public static class FontRes {

        private final String path;

        FontRes(String path) {
            this.path = path;
        }

        // Null when the file is no font.
        public Typeface getTypeface(Context context) {
            try {
                // Each call creates a new Typeface from the asset; nothing is cached.
                return Typeface.createFromAsset(context.getAssets(), path);
            } catch (RuntimeException e) {
                return null;
            }
        }
    }
}
