/*
 * Application-wide activity lifecycle callbacks that attach each created activity to
 * ActivityHolder, start the ad SDK and a delayed open report, and forward every lifecycle event to
 * the ActivityStack singleton. Ad setup runs inside onActivityCreated before the created event is
 * forwarded, and only while AdManager has an application. The opened flag, shared across
 * callbacks, limits repeat setup to recreation of the launcher activity; every other callback only
 * forwards to ActivityStack.
 */
package com.le.fly.app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.common.core.ActivityHolder;
import app.common.core.AdSdk;
import app.common.core.AdSettings;
import app.common.core.AppUtils;

import com.pelrarel.statistic.ActivityEventType;
import com.pelrarel.statistic.StatisticManager;

import java.lang.ref.WeakReference;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Stays false until a setup pass runs with a non-null AdManager application, so activities
     * created before then keep retrying setup on each creation.
     */
    private boolean opened;

    private DelayedOpenHandler openHandler;

    private AdSettings adSettings;
    private AdSdk adSdk;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        ActivityHolder.attach(activity);

        // Initialize the ad SDK on the first activity, or again when the launcher activity is recreated.
        if (!opened || activity.getClass().getName().equals(AppUtils.getLaunchActivityName(activity, activity.getPackageName()))) {
            if (com.le.fly.ads.AdManager.getApplication() != null) {

                // Built once per tracker; later setup passes reuse the same settings object
                // instead of reading AdManager values again.
                if (adSdk == null || adSettings == null) {
                    adSdk = new AdSdk();
                    adSettings = new AdSettings.Builder()
                            .with(com.le.fly.ads.AdManager.getAdStyleValue())
                            .with(com.le.fly.ads.AdManager.getAppTag())
                            .build();
                }

                AdSdk.init(com.le.fly.ads.AdManager.getApplication(),com.le.fly.ads.AdManager.getAppKey(),adSettings);

                // Each init makes a handler with a weak reference to the activity it reports.
                openHandler = new DelayedOpenHandler(activity);
                // Message 0 is delivered about two seconds later on this handler's thread; a
                // handler from an earlier setup keeps its own pending message.
                openHandler.sendEmptyMessageDelayed(0,2000L);
                opened = true;
                com.le.fly.sdk.core.check.ActivityChecker.init();
                com.le.fly.sdk.core.check.ActivityChecker.startCheck();
            }
        }
        // Runs for every created activity, whether or not setup ran, and always after it when it
        // did.
        ActivityStack.getInstance().dispatchCreated(activity,savedInstanceState);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        ActivityStack.getInstance().dispatchSaveInstanceState(activity,outState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ActivityStack.getInstance().dispatchStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ActivityStack.getInstance().dispatchResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ActivityStack.getInstance().dispatchPaused(activity);
    }

    /**
     * Doesn't mean the app is shutting down.
     */
    @Override
    public void onActivityStopped(Activity activity) {
        ActivityStack.getInstance().dispatchStopped(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityStack.getInstance().dispatchDestroyed(activity);
    }

    /**
     * Uses the no-argument Handler constructor, so it is bound to the Looper of the creating
     * thread, the main thread for lifecycle callbacks; the activity is held weakly so the pending
     * message does not keep it alive.
     */
    static final class DelayedOpenHandler extends Handler {
        private final WeakReference<Activity> activityRef;

        public DelayedOpenHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both conditions are checked at delivery because during the two-second wait the
            // activity may have been collected or the application unset; if either fails, neither
            // report is sent.
            if (activityRef.get() != null && com.le.fly.ads.AdManager.getApplication() != null) {
                StatisticManager.getInstance().reportActivity(activityRef.get(), ActivityEventType.OPEN, "app_open");

                com.le.fly.stats.StatsReporter.reportAppOpen();
            }
        }
    }
}
