// Stand-in for Umeng analytics: keeps and logs the events and page sessions it is given.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Calls are only kept in the public events list and logged, never sent.
 */
public class MobclickAgent {
    public static final List<String> events = new ArrayList<>();

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
        keep(eventId + " " + map + " " + value);
    }

    public static void onResume(Context context) {
        keep("resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        keep("pause " + context.getClass().getSimpleName());
    }

    private static synchronized void keep(String event) {
        events.add(event);
        Log.i("MobclickAgent", event);
    }
}
