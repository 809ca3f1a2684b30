/*
 * Loads an AppLovin interstitial through the SDK ad service and keeps the returned AppLovinAd as
 * the ad object. show builds a fresh dialog for that ad, wires impression, close and click
 * callbacks to the base notify methods, and renders it after a 100 ms delay. A load fails at once
 * when the shared SDK holder is empty, and in that case no request is reported.
 */
package com.le.fly.applovin;

import android.content.Context;
import android.os.Handler;

import adsdk.mediation.common.bean.AdPlatform;
import adsdk.mediation.common.bean.AppLovinSdkHolder;
import adsdk.mediation.core.BaseAdAdapter;
import adsdk.mediation.core.ShowableAd;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.le.fly.ads.adapter.common.AdEventLogger;

/**
 * AppLovinInterstitialAdapter
 */
public class AppLovinInterstitialAdapter extends BaseAdAdapter implements ShowableAd {

    private Context context;

    public AppLovinInterstitialAdapter(Context ctx) {
        super(false);
        this.context = ctx;
    }


    @Override
    public boolean isReady() {
        return super.isReady();
    }


    @Override
    public void load(String adId) {
        super.load(adId);


        if (AppLovinSdkHolder.getSdk() == null) {
            notifyLoadFailed("applovin not init...");
            return;
        }
        // Unlike the banner adapter, the load is started on the calling thread, and callbacks go
        // straight to the notify methods.
        AppLovinSdkHolder.getSdk().getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                // The raw AppLovinAd becomes the ad object; show later casts adObject back to this
                // type.
                notifyLoaded(ad);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {

                notifyLoadFailed("errorCode" + errorCode);
            }
        });
        // The request is reported once the load call returns, without waiting for the listener.
        reportRequest(adId, AdPlatform.APPLOVIN);
    }


    @Override
    public void destroy() {
        if (adObject != null && adObject instanceof AppLovinAd) {
            AppLovinAd inter = (AppLovinAd) adObject;
        }
        super.destroy();
    }

    @Override
    public String sdkName() {
        return "alv_ins";
    }


    @Override
    public void show() {
        AppLovinAd inter = null;
        // Nothing is shown, and no callback fires, unless the ad object is an AppLovinAd and
        // isReady is true.
        if (adObject != null && adObject instanceof AppLovinAd && isReady()) {
            inter = (AppLovinAd) adObject;
        }

        if (inter != null) {
            // A new dialog is created on every show, using the context stored at construction.
            final AppLovinInterstitialAdDialog dialog = AppLovinInterstitialAd.create(AppLovinSdkHolder.getSdk(), context);
            dialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd ad) {
                    // Each adDisplayed reports an impression; unlike the banner adapter, there is
                    // no once-only flag here.
                    notifyImpression();
                }

                @Override
                public void adHidden(AppLovinAd ad) {
                    // adHidden is the only path to notifyClosed for this adapter.
                    notifyClosed();
                }
            });
            dialog.setAdClickListener(new AppLovinAdClickListener() {

                @Override
                public void adClicked(AppLovinAd ad) {
                    notifyClick();
                }
            });
            dialog.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
                @Override
                public void videoPlaybackBegan(AppLovinAd ad) {

                }

                @Override
                public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {

                }
            });

            // The showing event is logged before the delayed render, so it is logged even if the
            // render does not run.
            AdEventLogger.onAdShowing();

            final AppLovinAd finalInter = inter;
            // The Handler binds to the calling thread's Looper, so show must be called on a thread
            // that has one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.showAndRender(finalInter, placementId);
                }
            }, 100);
        }
    }
}
