/*
 * Loads an AppLovin banner into an AppLovinAdView built on the main thread and forwards its load,
 * display and click callbacks to the base adapter's notify methods. When a load succeeds, the
 * rendered view becomes the ad object, and destroy later uses it to detach the view from its
 * parent and release it. If the shared SDK holder is empty, the load fails at once and no request
 * is reported. Otherwise the request is reported right after the view work is posted, before any
 * ad arrives.
 */
package com.le.fly.applovin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import adsdk.mediation.common.bean.AdPlatform;
import adsdk.mediation.common.bean.AppLovinSdkHolder;
import adsdk.mediation.core.BaseAdAdapter;
import app.core.ThreadUtils;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

/**
 * AppLovinBannerAdapter
 */
public class AppLovinBannerAdapter extends BaseAdAdapter {


    /**
     * Set after the first adDisplayed and never reset, so each adapter instance reports at most
     * one impression.
     */
    private boolean displayReported = false;

    /**
     * The context passed in is kept as it is and used to build the AppLovinAdView.
     */
    private Context context;


    public AppLovinBannerAdapter(Context ctx) {
        super(false);
        this.context = ctx;
    }


    /**
     * 广告是否可以展示
     */
    @Override
    public boolean isReady() {
        return super.isReady();
    }

    /**
     * 加载广告
     *
     * @param adId 广告Id
     */
    @Override
    public void load(String adId) {
        super.load(adId);

        // The SDK is checked here and read again inside the posted task, so the view is built from
        // whatever the holder returns at that later time.
        if (AppLovinSdkHolder.getSdk() == null) {
            notifyLoadFailed("applovin not init...");
            return;
        }
        ThreadUtils.postToMain(new Runnable() {
            @Override
            public void run() {

                // The view is created inside the main-thread task because it is an Android View.
                final AppLovinAdView adView = new AppLovinAdView(AppLovinSdkHolder.getSdk(), AppLovinAdSize.BANNER, context);

                adView.setAdLoadListener(new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd ad) {
                        // The ad is rendered into the view for the inherited placementId, and the
                        // view, not the AppLovinAd, is passed on as the loaded object.
                        adView.renderAd(ad, placementId);
                        notifyLoaded(adView);
                    }

                    @Override
                    public void failedToReceiveAd(int errorCode) {
                        //release
                        adView.destroy();
                        notifyLoadFailed("errorCode" + errorCode);
                    }
                });

                adView.setAdDisplayListener(new AppLovinAdDisplayListener() {
                    @Override
                    public void adDisplayed(AppLovinAd ad) {
                        if (!displayReported) {
                            notifyImpression();
                            displayReported = true;
                        }
                    }

                    @Override
                    public void adHidden(AppLovinAd ad) {

                    }
                });
                adView.setAdClickListener(new AppLovinAdClickListener() {

                    @Override
                    public void adClicked(AppLovinAd ad) {
                        notifyClick();
                    }
                });
                adView.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
                    @Override
                    public void videoPlaybackBegan(AppLovinAd ad) {

                    }

                    @Override
                    public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {

                    }
                });


                // All listeners are attached before this call so that no callback from the request
                // is missed.
                adView.loadNextAd();
            }
        });

        //report
        reportRequest(adId, AdPlatform.APPLOVIN);
    }

    @Override
    public void registerView(View adView) {
        super.registerView(adView);
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Closing is reported right after the base dismiss.
        notifyClosed();
    }

    @Override
    public void destroy() {
        if (adObject != null && adObject instanceof AppLovinAdView) {
            AppLovinAdView adView = (AppLovinAdView) adObject;
            ViewParent parent = adView.getParent();
            // The view is removed from any parent first so a layout does not keep a destroyed
            // view; clearing the listeners stops late callbacks from reaching this adapter.
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(adView);
            }

            adView.setAdLoadListener(null);
            adView.setAdDisplayListener(null);
            adView.setAdClickListener(null);
            adView.destroy();
        }
        super.destroy();
    }

    @Override
    public String sdkName() {
        return "alv_ban";
    }
}
