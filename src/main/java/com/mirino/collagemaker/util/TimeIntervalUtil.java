/*
 * Records per tag and id when something last happened, as a millisecond string, and reports
 * whether a full day has since passed. A missing record counts as passed.
 */
package com.mirino.collagemaker.util;

import android.content.Context;

import org.photoart.lib.util.TimestampStore;

public class TimeIntervalUtil {

    public static boolean isOneDayPassed(Context context, String tag, String id) {
        String timestamp = TimestampStore.get(context, tag, id);
        long now = System.currentTimeMillis();
        // 24 * 3600 * 1000 is 86,400,000 ms.
        return timestamp == null || now - Long.valueOf(timestamp) >= 24 * 3600 * 1000;
    }

    public static void saveTimestamp(Context context, String tag, String id) {
        TimestampStore.put(context, tag, id, String.valueOf(System.currentTimeMillis()));
    }

}
