/*
 * Builds the pipe-delimited text records that StatUploader uploads. joinFields starts a record
 * with two numeric tags, buildSessionPayload or buildEventPayload appends a timestamp, key,
 * channel and device fields, and buildRequestPayload appends a further block of device and app
 * fields, many of them left empty. Each method appends to the string it is given and returns the
 * result, so the calls must be chained in that order to keep field positions stable.
 */
package com.pelrarel.statistic.newstatistic.statistics;

import android.content.Context;

import com.pelrarel.statistic.upload.DeviceInfo;
import com.pelrarel.statistic.upload.SdkInfo;
import com.pelrarel.statistic.util.Codec;

public class PayloadBuilder {

    /**
     * 组装session内容
     */
    public static String buildSessionPayload(Context context, String key, String channel, String payload) {
        // Appends to the incoming prefix with no separator, because joinFields already ends it
        // with a pipe.
        payload += DeviceInfo.formatTime(System.currentTimeMillis());
        payload += "|" + key;

        // 未传入渠道时读取 CHANNEL 配置
        if (channel == null) {
            channel = DeviceInfo.getMetaData(context, "CHANNEL");
            if (channel == null) {
                // Keeps the field slot with an empty value rather than appending the text null.
                channel = "";
            }
        }
        payload += "|" + channel;

        // Session records carry the session id in this slot, where event records carry the user
        // id; otherwise the field order matches buildEventPayload.
        payload += "|" + DeviceInfo.getSessionId(context);
        payload += "|" + DeviceInfo.getDeviceId(context);
        payload += "|" + DeviceInfo.getIMEI(context);
        payload += "|" + DeviceInfo.getAndroidId(context);
        payload += "|" + DeviceInfo.getOSVersion();
        payload += "|" + DeviceInfo.getDeviceModel();
        payload += "|" + DeviceInfo.getNetworkType(context);
        payload += "|" + DeviceInfo.getDensity(context);
        payload += "|" + "1";
        payload += "|" + "1.0.0";
        payload += "|" + Codec.getUuid(context);
        // The trailing pipe lets buildRequestPayload append its first field with no separator.
        payload += "|";

        return payload;
    }

    /**
     * 组装事件内容
     */
    public static String buildEventPayload(Context context, String key, String channel, String payload) {
        payload += DeviceInfo.formatTime(System.currentTimeMillis());
        payload += "|" + key;

        // 未传入渠道时读取 CHANNEL 配置
        if (channel == null) {
            channel = DeviceInfo.getMetaData(context, "CHANNEL");
            if (channel == null) {
                channel = "";
            }
        }
        payload += "|" + channel;

        // Event records put the user id here instead of the session id used by session records.
        payload += "|" + DeviceInfo.getUserId();
        payload += "|" + DeviceInfo.getDeviceId(context);
        payload += "|" + DeviceInfo.getIMEI(context);
        payload += "|" + DeviceInfo.getAndroidId(context);
        payload += "|" + DeviceInfo.getOSVersion();
        payload += "|" + DeviceInfo.getDeviceModel();
        payload += "|" + DeviceInfo.getNetworkType(context);
        payload += "|" + DeviceInfo.getDensity(context);
        payload += "|" + "1";
        payload += "|" + "1.0.0";
        payload += "|" + Codec.getUuid(context);
        payload += "|";

        return payload;
    }

    /**
     * Appends a fixed-order block of fields to payload, which must already end with a pipe; empty
     * string literals hold positions for fields with no value, so the receiver can parse by index.
     * With isEvent true, the abTest value (empty when null) and the tag v2 follow as two extra
     * pipe-terminated fields.
     */
    public static String buildRequestPayload(Context context, String abTest, String payload, boolean isEvent) {

        String request = "";
        request += payload;

        request += DeviceInfo.getBrand();

        request += "|";
        request += DeviceInfo.getManufacturer();

        request += "|";
        request += DeviceInfo.getAppId(context);

        request += "|";
        request += SdkInfo.getVersionName(context);

        request += "|";
        request += DeviceInfo.getIP(context);

        request += "|";
        request += DeviceInfo.getOperator(context);

        request += "|";
        request += "";

        request += "|";
        request += "";

        request += "|";
        request += DeviceInfo.getScreenSize(context);

        request += "|";
        request += DeviceInfo.getTimeZone();

        request += "|";
        request += "";

        request += "|";
        request += "";

        // 安装了 Google Play 时为 1，否则留空
        request += "|";
        String marketType = DeviceInfo.isPackageInstalled(context,
                "com.android.vending") ? "1" : "";
        request += marketType;

        request += "|";
        request += "";

        request += "|";
        request += "";

        request += "|";
        request += "";

        request += "|";
        request += "";

        request += "|";
        request += "";

        request += "|";
        request += "";

        request += "|";
        request += "";

        request += "|";
        request += "";

        request += "|";
        request += "";

        request += "|";
        request += "1";

        request += "|";
        request += "";

        request += "|";
        request += DeviceInfo.getUserLanguage(context);

        request += "|";
        // Session requests end at the pipe after the language field; event requests add two more
        // fields.
        if (isEvent) {
            request += (abTest == null ? "" : abTest);
            request += "|";
            request += "v2";
            request += "|";
        }
        return request;
    }


    /**
     * Appends e and session as the first two pipe-terminated fields; for example, joinFields("",
     * 90, 2) gives "90|2|", the prefix StatUploader uses for event records.
     */
    public static String joinFields(String prefix, int e, int session) {
        prefix += "" + e;

        prefix += "|";
        prefix += "" + session;

        prefix += "|";
        return prefix;
    }
}
