/*
 * Writes debug and info messages to the Android log under one fixed tag.
 */
package adsdk.mediation.core;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "adsdk";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }
}
