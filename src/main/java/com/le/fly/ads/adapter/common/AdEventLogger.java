package com.le.fly.ads.adapter.common;

import adsdk.mediation.core.LogUtil;

public class AdEventLogger {

    /**
     * Called just before a full-screen or external ad opens.
     */
    public static void onAdShowing() {
        LogUtil.debug("ad showing");
    }
}
