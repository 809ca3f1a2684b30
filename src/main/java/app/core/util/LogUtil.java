/*
 * Debug logging to the Android log under a tag the caller gives.
 */
package app.core.util;

import android.util.Log;

public class LogUtil {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
