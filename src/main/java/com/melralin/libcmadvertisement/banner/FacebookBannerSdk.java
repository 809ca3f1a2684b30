/*
 * Loads one Audience Network banner, 50dp high, and reports the result to a NativeAd. load creates
 * the AdView from the placement id and size, registers a listener that forwards load, error, click
 * and impression events, and then calls loadAd. On error the view is torn down before the failure
 * is reported. On success the live view is handed over.
 */
package com.melralin.libcmadvertisement.banner;

import android.content.Context;

import com.allinone.ads.IThirdPartySDK;
import com.allinone.ads.NativeAd;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

/**
 * 自定义 Facebook banner
 */
public class FacebookBannerSdk implements IThirdPartySDK {

    private NativeAd nativeAd;
    private Context context;
    /**
     * Fixed size for every banner this instance loads; nothing shown here reassigns it.
     */
    private AdSize adSize = AdSize.BANNER_HEIGHT_50;

    public FacebookBannerSdk(Context context, NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        this.context = context;
    }

    @Override
    public void load(String adId) {
        final AdView adView = new AdView(context, adId, adSize);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                if (adView != null) {
                    // The listener is cleared and the view destroyed so that the failed view sends
                    // no further callbacks and frees its resources. Only then is the SDK's error
                    // message text reported.
                    adView.setAdListener(null);
                    adView.destroy();
                }
                nativeAd.onSDKFailed(adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                nativeAd.onSDKSuccess(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
                nativeAd.onAdClicked();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                nativeAd.onAdImpression();
            }
        });
        adView.loadAd();
    }

    @Override
    public String sdkName() {
        return "fb_ban";
    }
}
