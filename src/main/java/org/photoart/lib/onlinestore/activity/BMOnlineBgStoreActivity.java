package org.photoart.lib.onlinestore.activity;

/**
 * The online background store; only its store names are used.
 */
public class BMOnlineBgStoreActivity {
    public static final String storeType = "bg";
    public static final String storeKey = "bg";
}
