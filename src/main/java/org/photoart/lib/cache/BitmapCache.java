package org.photoart.lib.cache;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/** Hands bitmaps between screens by key. putBitmap keeps a copy (or null): callers may recycle theirs. */
public class BitmapCache {

    private static final Map<String, Bitmap> bitmaps = new HashMap<>();

    public static Bitmap get(String key) {
        return bitmaps.get(key);
    }

    public static void putBitmap(String key, Bitmap bitmap) {
        bitmaps.put(key, bitmap == null ? null : bitmap.copy(bitmap.getConfig(), false));
    }

    public static void removeBitmap(String key) {
        bitmaps.remove(key);
    }
}
