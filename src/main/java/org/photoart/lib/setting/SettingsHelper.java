/*
 * Reads a string setting by group and key, forwarding to TimestampStore.get.
 */
package org.photoart.lib.setting;

import android.content.Context;

import org.photoart.lib.util.TimestampStore;

public class SettingsHelper {

    public static String get(Context context, String group, String key) {
        return TimestampStore.get(context, group, key);
    }
}
