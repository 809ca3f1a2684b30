/*
 * Shared base for ad adapters, with each lifecycle call funnelling into one private report step.
 * load records the placement id, notifyLoaded stores the ad object that isReady checks, and
 * destroy clears that object again. report logs every event with the subclass's sdkName and the
 * placement. It sends a stats event only for fill, show, click and request, while load failures
 * and closes are only logged.
 */
package adsdk.mediation.core;

import android.view.View;

import adsdk.mediation.common.bean.AdPlatform;

import com.le.fly.stats.StatsReporter;
import com.pelrarel.statistic.AdAction;

/**
 * Common part of the ad adapters: keeps the placement and the loaded ad, and logs and reports
 * each ad event.
 */
public abstract class BaseAdAdapter {
    protected String placementId;
    protected Object adObject;

    public BaseAdAdapter(boolean showable) {
    }

    public abstract String sdkName();

    /**
     * Must run before any notify call, or report logs and sends a null placement.
     */
    public void load(String adId) {
        placementId = adId;
    }

    public boolean isReady() {
        return adObject != null;
    }

    public void destroy() {
        adObject = null;
    }

    public void registerView(View view) {
    }

    public void dismiss() {
    }

    /**
     * Replaces any earlier ad object, so isReady turns true from here until destroy.
     */
    public void notifyLoaded(Object ad) {
        adObject = ad;
        report("loaded", AdAction.FILL);
    }

    public void notifyLoadFailed(String message) {
        report("load failed: " + message, null);
    }

    public void notifyImpression() {
        report("impression", AdAction.SHOW);
    }

    public void notifyClick() {
        report("click", AdAction.CLICK);
    }

    public void notifyClosed() {
        report("closed", null);
    }

    public void reportRequest(String adId, AdPlatform platform) {
        report("request " + platform, AdAction.REQUEST);
    }

    /**
     * A null action means the event is logged but not sent to the stats reporter.
     */
    private void report(String event, AdAction action) {
        LogUtil.info(sdkName() + " " + placementId + " " + event);
        if (action != null) {
            StatsReporter.reportAdEvent("", placementId, action, sdkName(), placementId, "", "", event);
        }
    }
}
