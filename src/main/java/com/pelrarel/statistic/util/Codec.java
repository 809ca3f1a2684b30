/*
 * Keeps one random id per install in the statistics prefs, and Base64-encodes bytes for
 * DataPacker's payload.
 */
package com.pelrarel.statistic.util;

import android.content.Context;
import android.util.Base64;

import com.pelrarel.statistic.prefs.PrefUtils;

import java.util.UUID;

public class Codec {

    /**
     * An id made once per install and kept in the statistics prefs.
     */
    public static String getUuid(Context context) {
        String uuid = PrefUtils.getString(context, "statistic_uuid");
        // A null read means no id is stored yet, so the new one is saved and every later call
        // returns it.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            PrefUtils.putString(context, "statistic_uuid", uuid);
        }
        return uuid;
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
