/*
 * Keeps single String values in private shared preferences, with the group naming the preferences
 * file and the key naming the entry in it.
 */
package org.photoart.lib.util;

import android.content.Context;

/** Small persistent String store: one preferences file per group. */
public class TimestampStore {

    public static String get(Context context, String group, String key) {
        // Gives null for a key that was never written.
        return context.getSharedPreferences(group, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void put(Context context, String group, String key, String value) {
        // apply() updates memory at once and writes to disk in the background.
        context.getSharedPreferences(group, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
