/*
 * Wraps one private preferences file. put picks the typed setter from the value's runtime class
 * and writes asynchronously with apply, and get returns the stored object for the key or the
 * default.
 */
package adsdk.mediation.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small typed store of the ad SDK; a value reads back in the type it was put.
 */
public class PrefsUtil {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("adsdk_prefs", Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Anything not Integer, Long, Boolean or Float, Double included, is stored as its
            // string form, and null becomes the text "null".
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        // getAll returns the map as stored, so the result's type follows how it was put, not the
        // default's type.
        Object value = prefs(context).getAll().get(key);
        return value != null ? value : defaultValue;
    }
}
