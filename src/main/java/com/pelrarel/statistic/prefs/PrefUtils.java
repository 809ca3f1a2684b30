/*
 * Static shortcuts over the PrefsHelper singleton: reads use its cached preferences with null or 0
 * as the default, while writes go through its static put, which opens the preference file each
 * time.
 */
package com.pelrarel.statistic.prefs;

import android.content.Context;

public class PrefUtils {
    public static String getString(Context context, String key) {
        return PrefsHelper.getInstance(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        PrefsHelper.getInstance(context).put(context, key, value);
    }

    public static long getLong(Context context, String key) {
        // Returns 0 for a missing key, which ScheduleTask treats as no check yet.
        return PrefsHelper.getInstance(context).getLong(key, 0l);
    }

    public static void putLong(Context context, String key, long value) {
        PrefsHelper.getInstance(context).put(context, key, value);
    }
}
