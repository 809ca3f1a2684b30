/*
 * Loads one AppLovin native ad and exposes its image, icon, title, description, call-to-action
 * text and star rating through NativeAdContent getters. Each getter returns null, or 0 for the
 * rating, until an AppLovinNativeAd is the ad object. registerView or bindCarouselMedia connects
 * the loaded ad to UI. registerView starts impression tracking, and both route clicks through
 * openClickTarget, which opens the ad's target and reports the click. Impressions count only when
 * the SDK confirms the tracking postback.
 */
package com.le.fly.applovin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.View;

import adsdk.mediation.common.bean.AdPlatform;
import adsdk.mediation.common.bean.AppLovinSdkHolder;
import app.ads.ui.view.InlineCarouselCardMediaView;
import adsdk.mediation.core.BaseAdAdapter;
import adsdk.mediation.core.CarouselCardState;
import app.core.ThreadUtils;
import adsdk.mediation.core.NativeAdContent;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.sdk.AppLovinPostbackListener;
import com.le.fly.ads.AdManager;

import java.util.List;

/**
 * AppLovinNativeAdapter
 */

public class AppLovinNativeAdapter extends BaseAdAdapter implements NativeAdContent {

    private Context context;

    public AppLovinNativeAdapter(Context ctx) {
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
        // Exactly one ad is requested, and the listener receives a raw List.
        AppLovinSdkHolder.getSdk().getNativeAdService().loadNativeAds(1, new AppLovinNativeAdLoadListener() {
            @Override
            public void onNativeAdsLoaded(List list) {
                // A null list, an empty list or a null first entry all end in the "loaded size ==
                // 0" failure; an entry of any other type fails with its class name.
                if (list != null && list.size() != 0) {
                    Object entry = list.get(0);
                    if (entry != null) {
                        if (!(entry instanceof AppLovinNativeAd)) {
                            notifyLoadFailed("loaded ad not AppLovinNativeAd:" + entry.getClass().getName());
                            return;
                        }
                        final AppLovinNativeAd nativeAd = (AppLovinNativeAd) list.get(0);
                        // Success is posted to the main thread, while both failure paths call
                        // notifyLoadFailed on the callback's own thread.
                        ThreadUtils.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                notifyLoaded(nativeAd);
                            }
                        });
                        return;
                    }
                }

                notifyLoadFailed("loaded size == 0");
            }

            @Override
            public void onNativeAdsFailedToLoad(int errorCode) {
                notifyLoadFailed("errorCode" + errorCode);
            }
        });
        // The request is reported once the load call returns, before either callback arrives.
        reportRequest(adId, AdPlatform.APPLOVIN);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public String sdkName() {
        return "alv_sdk";
    }


    @Override
    @Nullable
    public String getImageUrl() {
        // The instanceof test is false for null, so this getter returns null both before a load
        // and when the ad object is of another type.
        if (adObject != null && adObject instanceof AppLovinNativeAd) {
            return ((AppLovinNativeAd) (adObject)).getImageUrl();
        }

        return null;
    }


    @Override
    @Nullable
    public String getIconUrl() {
        if (adObject != null && adObject instanceof AppLovinNativeAd) {
            return ((AppLovinNativeAd) (adObject)).getIconUrl();
        }

        return null;
    }


    /**
     * Runs only for a non-null view and a ready native ad; it sets the ad, a new card state, the
     * SDK and a main-thread handler, then calls setupView, attaches the learn-more listener and
     * calls render, in that order.
     */
    public void bindCarouselMedia(InlineCarouselCardMediaView mediaView) {
        if (mediaView != null && adObject != null && adObject instanceof AppLovinNativeAd && isReady()) {
            mediaView.setAd((AppLovinNativeAd) (adObject));
            mediaView.setCardState(new CarouselCardState());
            mediaView.setSdk(AppLovinSdkHolder.getSdk());
            mediaView.setUiHandler(new Handler(Looper.getMainLooper()));
            mediaView.setupView();
            mediaView.setLearnMoreClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openClickTarget();
                }
            });
            mediaView.render();
        }
    }

    /**
     * The click target opens with the stored context, or with the application when that is null;
     * the click is reported only after the launch call returns.
     */
    private void openClickTarget() {
        if (adObject != null && adObject instanceof AppLovinNativeAd && isReady()) {
            ((AppLovinNativeAd) adObject).launchClickTarget(context != null ? context : AdManager.getApplication());
            notifyClick();
        }
    }

    @Override
    public void registerView(View adView) {
        super.registerView(adView);
        // Each call that passes these checks sends another tracking request; an impression is
        // reported only on postback success, and a failure reports nothing.
        if (adView != null && adObject != null && adObject instanceof AppLovinNativeAd && isReady()) {
            ((AppLovinNativeAd) (adObject)).trackImpression(new AppLovinPostbackListener() {
                @Override
                public void onPostbackSuccess(String s) {
                    notifyImpression();
                }

                @Override
                public void onPostbackFailure(String s, int i) {

                }
            });
            // The whole registered view becomes clickable and routes to the same handler as the
            // carousel's learn-more button.
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openClickTarget();
                }
            });
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (adObject != null && adObject instanceof AppLovinNativeAd) {
        }
        // Closing is reported whether or not a native ad was loaded.
        notifyClosed();
    }

    @Override
    public float getStarRating() {
        if (adObject != null && adObject instanceof AppLovinNativeAd) {
            return ((AppLovinNativeAd) adObject).getStarRating();
        }
        return 0;
    }


    @Override
    @Nullable
    public String getCtaText() {
        if (adObject != null && adObject instanceof AppLovinNativeAd) {
            return ((AppLovinNativeAd) (adObject)).getCtaText();
        }

        return null;
    }


    @Override
    @Nullable
    public String getDescriptionText() {
        if (adObject != null && adObject instanceof AppLovinNativeAd) {
            return ((AppLovinNativeAd) (adObject)).getDescriptionText();
        }
        return null;
    }


    @Override
    @Nullable
    public String getTitle() {
        if (adObject != null && adObject instanceof AppLovinNativeAd) {
            return ((AppLovinNativeAd) adObject).getTitle();
        }
        return null;
    }


}
