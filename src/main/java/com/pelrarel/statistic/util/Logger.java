/*
 * Writes debug messages to logcat under the tag "statistic".
 */
package com.pelrarel.statistic.util;

import android.util.Log;

public class Logger {

    public static void log(String msg) {
        Log.d("statistic", msg);
    }
}
