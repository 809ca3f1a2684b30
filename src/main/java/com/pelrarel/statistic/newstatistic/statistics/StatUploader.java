/*
 * Singleton that assembles statistic records and posts them to a collection endpoint. reportEvents
 * and reportSession each build a record through PayloadBuilder on the shared TaskExecutor pool,
 * and event records also carry the items taken from StatisticManager. upload packs the text,
 * URL-encodes and signs it, encodes the signed bytes, and posts the result, logging the packed
 * data and the response. The app key, channel and A/B value come from the static fields when they
 * are set, otherwise from stored preferences.
 */
package com.pelrarel.statistic.newstatistic.statistics;

import android.content.Context;

import com.pelrarel.statistic.StatisticManager;

import com.pelrarel.statistic.newstatistic.net.HttpPoster;
import com.pelrarel.statistic.newstatistic.net.TaskExecutor;
import com.pelrarel.statistic.newstatistic.statistics.security.Signer;
import com.pelrarel.statistic.prefs.PrefUtils;
import com.pelrarel.statistic.util.Codec;
import com.pelrarel.statistic.util.DataPacker;
import com.pelrarel.statistic.util.Logger;

import java.net.URLEncoder;

public class StatUploader {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile StatUploader instance;
    public static String appKey;  // 外部传进来的
    public static String channel;  // 外部传进来的
    public static String abTest;

    public static StatUploader getInstance() {
        if (instance == null) {
            synchronized (StatUploader.class) {
                if (instance == null) {
                    instance = new StatUploader();
                }
            }
        }
        return instance;
    }

    private void upload(String payload) {
        try {
            String data = DataPacker.pack(payload);

            Logger.log("upload data:" + data);

            data = Signer.sign(URLEncoder.encode(data, "utf-8"), "YOUR_SIGN_KEY");

            if (data != null) {
                data = Codec.encode(data.getBytes());
            }

            String result = new HttpPoster().post("https://stats-collector.example/commonstat", data, null);
            Logger.log("upload result:" + result);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void reportEvents(final Context context) {

        // Uses the application context so the background task holds no reference to a
        // shorter-lived caller context.
        final Context appContext = context.getApplicationContext();
        TaskExecutor.execute(new Runnable() {

            @Override
            public void run() {

                try {
                    // Event records start with tags 90 and 2; session records use 75 and 1.
                    String payload = PayloadBuilder.joinFields("", 90, 2);
                    payload = PayloadBuilder.buildEventPayload(appContext, getAppKey(appContext), getChannel(appContext), payload);

                    payload = PayloadBuilder.buildRequestPayload(appContext, getAbTest(appContext), payload, true);

                    // The taken events are appended after the trailing pipe left by the v2 field.
                    upload(payload + StatisticManager.getInstance().takeEvents());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        });

    }

    public void reportSession(final Context context) {

        final Context appContext = context.getApplicationContext();
        TaskExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    String payload = PayloadBuilder.joinFields("", 75, 1);
                    payload = PayloadBuilder.buildSessionPayload(appContext, getAppKey(appContext), getChannel(appContext), payload);

                    // Session records pass no A/B value and false, so the record ends after the
                    // language field.
                    payload = PayloadBuilder.buildRequestPayload(appContext, null, payload, false);

                    upload(payload);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        });

    }

    private String getAppKey(Context context) {
        // An empty static key counts as unset and falls back to the stored value, which is null
        // when nothing was stored.
        return (appKey != null && !appKey.equals("")) ? appKey : PrefUtils.getString(context, "statistic_appkey");
    }

    private String getChannel(Context context) {
        return (channel != null && !channel.equals("")) ? channel : PrefUtils.getString(context, "statistic_channel");
    }

    private String getAbTest(Context context) {
        // Unlike key and channel, an empty static A/B value is used as is; only null falls back to
        // storage.
        return abTest != null ? abTest : PrefUtils.getString(context, "statistic_abtest");
    }

}
