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

    private void upload(String stringBuilder) {
        try {
            String data = DataPacker.pack(stringBuilder);

            Logger.log("upload data:" + data.toString());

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

        final Context appContext = context.getApplicationContext();
        TaskExecutor.execute(new Runnable() {

            @Override
            public void run() {

                try {
                    String payload = PayloadBuilder.joinFields("", 90, 2);
                    payload = PayloadBuilder.buildEventPayload(appContext, getAppKey(appContext), getChannel(appContext), payload);

                    payload = PayloadBuilder.buildRequestPayload(appContext, getAbTest(appContext), payload, true);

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

                    payload = PayloadBuilder.buildRequestPayload(appContext, null, payload, false);

                    upload(payload);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        });

    }

    private String getAppKey(Context context) {
        String key = (appKey != null && !appKey.equals("")) ? appKey : PrefUtils.getString(context, "statistic_appkey");
        return key;
    }

    private String getChannel(Context context) {
        String c = (channel != null && !channel.equals("")) ? channel : PrefUtils.getString(context, "statistic_channel");
        return c;
    }

    private String getAbTest(Context context) {
        String ab = abTest != null ? abTest : PrefUtils.getString(context, "statistic_abtest");
        return ab;
    }

}
