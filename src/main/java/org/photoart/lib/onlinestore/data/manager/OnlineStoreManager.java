package org.photoart.lib.onlinestore.data.manager;

import android.content.Context;

/**
 * The open online store session: the store key in use, until release.
 */
public class OnlineStoreManager {
    private static String storeKey;

    public static void init(Context context, String key) {
        OnlineResourceManager.init(context);
        storeKey = key;
    }

    public static void release() {
        storeKey = null;
    }
}
