/*
 * Keeps static state for the whole process: init stores the application and the AdConfig, then
 * passes the config's app key, channel and placement to StatsReporter. The getters read back from
 * that stored config. Before init they see an empty AdConfig and return null or zero instead of
 * failing.
 */
package com.le.fly.ads;

import android.app.Application;
import android.os.Bundle;

import adsdk.mediation.core.LogUtil;

import com.le.fly.stats.StatsReporter;

/**
 * Keeps the application and the AdConfig given at start, and starts the statistics.
 */
public class AdManager {
    private static Application application;
    private static AdConfig config = new AdConfig();
    private static boolean enabled;

    public static void init(Application app, String devKey, AdConfig adConfig) {
        application = app;
        config = adConfig;
        // adConfig must not be null, because its fields are read directly here.
        StatsReporter.init(app, adConfig.appKey, adConfig.channel, adConfig.placement);
    }

    /**
     * The test switch: true only in test builds.
     */
    public static void setEnabled(boolean enabled) {
        AdManager.enabled = enabled;
    }

    public static Application getApplication() {
        return application;
    }

    public static int getAdStyleValue() {
        return config.adStyle;
    }

    public static String getAppTag() {
        return config.channel;
    }

    public static String getAppKey() {
        return config.appKey;
    }

    public static void dispatchEvent(String eventType, Bundle params) {
        // Events are only written to the debug log.
        LogUtil.debug("event " + eventType + " " + params);
    }
}
