package com.pelrarel.statistic.newstatistic.statistics;

import android.content.Context;

import com.pelrarel.statistic.upload.DeviceInfo;
import com.pelrarel.statistic.upload.SdkInfo;
import com.pelrarel.statistic.util.Codec;

public class PayloadBuilder {

    /**
     * 组装session内容
     */
    public static String buildSessionPayload(Context context, String key, String channel, String stringBuilder) {
        stringBuilder += DeviceInfo.formatTime(System.currentTimeMillis());
        stringBuilder += "|" + key;

        // 未传入渠道时读取 CHANNEL 配置
        if (channel == null) {
            channel = DeviceInfo.getMetaData(context, "CHANNEL");
            if (channel == null) {
                channel = "";
            }
        }
        stringBuilder += "|" + channel;

        stringBuilder += "|" + DeviceInfo.getSessionId(context);
        stringBuilder += "|" + DeviceInfo.getDeviceId(context);
        stringBuilder += "|" + DeviceInfo.getIMEI(context);
        stringBuilder += "|" + DeviceInfo.getAndroidId(context);
        stringBuilder += "|" + DeviceInfo.getOSVersion();
        stringBuilder += "|" + DeviceInfo.getDeviceModel();
        stringBuilder += "|" + DeviceInfo.getNetworkType(context);
        stringBuilder += "|" + DeviceInfo.getDensity(context);
        stringBuilder += "|" + "1";
        stringBuilder += "|" + "1.0.0";
        stringBuilder += "|" + Codec.getUuid(context);
        stringBuilder += "|";

        return stringBuilder;
    }

    /**
     * 组装事件内容
     */
    public static String buildEventPayload(Context context, String key, String channel, String stringBuilder) {
        stringBuilder += DeviceInfo.formatTime(System.currentTimeMillis());
        stringBuilder += "|" + key;

        // 未传入渠道时读取 CHANNEL 配置
        if (channel == null) {
            channel = DeviceInfo.getMetaData(context, "CHANNEL");
            if (channel == null) {
                channel = "";
            }
        }
        stringBuilder += "|" + channel;

        stringBuilder += "|" + DeviceInfo.getUserId();
        stringBuilder += "|" + DeviceInfo.getDeviceId(context);
        stringBuilder += "|" + DeviceInfo.getIMEI(context);
        stringBuilder += "|" + DeviceInfo.getAndroidId(context);
        stringBuilder += "|" + DeviceInfo.getOSVersion();
        stringBuilder += "|" + DeviceInfo.getDeviceModel();
        stringBuilder += "|" + DeviceInfo.getNetworkType(context);
        stringBuilder += "|" + DeviceInfo.getDensity(context);
        stringBuilder += "|" + "1";
        stringBuilder += "|" + "1.0.0";
        stringBuilder += "|" + Codec.getUuid(context);
        stringBuilder += "|";

        return stringBuilder;
    }

    public static String buildRequestPayload(Context context, String key, String payload, boolean isEvent) {

        String stringBuilder = ("");
        stringBuilder += (payload);

        stringBuilder += (DeviceInfo.getBrand());

        stringBuilder += ("|");
        stringBuilder += (DeviceInfo.getManufacturer());

        stringBuilder += ("|");
        stringBuilder += (DeviceInfo.getAppId(context));

        stringBuilder += ("|");
        stringBuilder += (SdkInfo.getVersionName(context));

        stringBuilder += ("|");
        stringBuilder += (DeviceInfo.getIP(context));

        stringBuilder += ("|");
        stringBuilder += (DeviceInfo.getOperator(context));

        stringBuilder += ("|");
        stringBuilder += ("");

        stringBuilder += ("|");
        stringBuilder += ("");

        stringBuilder += ("|");
        stringBuilder += (DeviceInfo.getScreenSize(context));

        stringBuilder += ("|");
        stringBuilder += (DeviceInfo.getTimeZone());

        stringBuilder += ("|");
        stringBuilder += ("");

        stringBuilder += ("|");
        stringBuilder += ("");

        // 安装了 Google Play 时为 1，否则留空
        stringBuilder += ("|");
        String marketType = DeviceInfo.isPackageInstalled(context,
                "com.android.vending") ? "1" : "";
        stringBuilder += (marketType);

        stringBuilder += ("|");
        stringBuilder += ("");

        stringBuilder += ("|");
        stringBuilder += ("");

        stringBuilder += ("|");
        stringBuilder += ("");

        stringBuilder += ("|");
        stringBuilder += ("");

        stringBuilder += ("|");
        stringBuilder += ("");

        stringBuilder += ("|");
        stringBuilder += ("");

        stringBuilder += ("|");
        stringBuilder += ("");

        stringBuilder += ("|");
        stringBuilder += ("");

        stringBuilder += ("|");
        stringBuilder += ("");

        stringBuilder += ("|");
        stringBuilder += ("1");

        stringBuilder += ("|");
        stringBuilder += ("");

        stringBuilder += ("|");
        stringBuilder += (DeviceInfo.getUserLanguage(context));

        stringBuilder += ("|");
        if (isEvent) {
            stringBuilder += (key == null ? "" : key);
            stringBuilder += ("|");
            stringBuilder += ("v2");
            stringBuilder += ("|");
        }
        return stringBuilder;
    }


    public static String joinFields(String string, int e, int session) {
        string += ("" + e);

        string += ("|");
        string += ("" + session);

        string += ("|");
        return string;
    }
}
