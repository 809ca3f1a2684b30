/*
 * Reports an AdSense request and at once marks the load as done with no network fetch, so the
 * mediation layer sees this adapter as a ready ad object under the source name "adsense_sdk".
 */
package com.le.fly.adsense;

import android.content.Context;

import adsdk.mediation.common.bean.AdPlatform;
import adsdk.mediation.core.BaseAdAdapter;

/**
 * AdSense适配器
 */
public class AdSenseAdapter extends BaseAdAdapter {

    private Context appContext;

    public AdSenseAdapter(Context ctx) {
        super(false);
        this.appContext = ctx.getApplicationContext();
    }

    /**
     * 加载广告
     *
     * @param adId 广告Id
     */
    @Override
    public void load(String adId) {
        super.load(adId);

        //上报广告请求
        reportRequest(adId, AdPlatform.ADSENSE);

        // The adapter itself, not an SDK ad, is passed as the loaded object, so load never fails
        // once the base load and the report have run.
        notifyLoaded(this);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public String sdkName() {
        return "adsense_sdk";
    }
}
