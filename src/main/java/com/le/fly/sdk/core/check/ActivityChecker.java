package com.le.fly.sdk.core.check;

import adsdk.mediation.core.LogUtil;

import com.le.fly.app.lifecycle.ActivityStack;

/**
 * Logs which activity is on top when the ad SDK starts; safe to call again.
 */
public class ActivityChecker {

    public static void init() {
    }

    public static void startCheck() {
        LogUtil.debug("top activity: " + ActivityStack.getInstance().getTopActivityName());
    }
}
