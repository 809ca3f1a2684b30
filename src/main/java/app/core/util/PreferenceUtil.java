/*
 * Caches the install_pref preferences handle in a static field on first use, and putString writes
 * through it asynchronously with apply.
 */
package app.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The install preferences. clear() drops the cached handle only; the stored values stay.
 */
public class PreferenceUtil {
    private static SharedPreferences preferences;

    public static SharedPreferences getPreferences(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("install_pref", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * The next getPreferences call opens the same file by name again.
     */
    public static void clear(Context context) {
        preferences = null;
    }
}
