/*
 * Process-wide, lazily created memory cache of bitmaps by string key. It is bounded by total bytes
 * rather than by entry count and evicts the least recently used entries first.
 */
package org.photoart.lib.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/** Thumbnails of the photo pickers, dropped when a picker closes. */
public class ImageCache {

    private static ImageCache instance;
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Sizes are in bytes, so the limit is 8 MiB. A 200x200 ARGB_8888 bitmap counts as
            // 160000 bytes, so about 52 of them fit.
            return value.getByteCount();
        }
    };

    public static synchronized ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    public Bitmap get(String key) {
        return cache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }

    public void clear() {
        cache.evictAll();
    }
}
