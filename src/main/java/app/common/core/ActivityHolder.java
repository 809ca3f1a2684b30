/*
 * Each attach replaces the earlier reference, which does not stop the activity from being
 * garbage-collected.
 */
package app.common.core;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Holds the last created activity, weakly.
 */
public class ActivityHolder {
    private static WeakReference<Activity> current;

    public static void attach(Activity activity) {
        current = new WeakReference<>(activity);
    }
}
