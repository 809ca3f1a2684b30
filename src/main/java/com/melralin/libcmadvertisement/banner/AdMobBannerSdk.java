/*
 * Loads one AdMob banner for the given ad unit and reports the outcome to the NativeAd given at
 * construction. Each load call builds a new AdView, attaches a listener that maps AdMob callbacks
 * to NativeAd's success, failure, click and impression methods, and only then starts the request.
 * On success the view itself is handed over.
 */
package com.melralin.libcmadvertisement.banner;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.allinone.ads.IThirdPartySDK;
import com.allinone.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * 自定义 Admob banner
 */
public class AdMobBannerSdk implements IThirdPartySDK {

    /**
     * Every callback from every load call on this instance goes to this receiver.
     */
    private NativeAd nativeAd;
    private Context context;

    public AdMobBannerSdk(Context context, NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        this.context = context;
    }

    @Override
    public void load(String adId) {

        final AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adId);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The numeric AdMob error code is passed as text, e.g. 3 becomes "3".
                nativeAd.onSDKFailed(errorCode + "");
            }

            @Override
            public void onAdLoaded() {
                ViewParent parent = adView.getParent();
                // The view is detached from any parent before it is handed over, because Android
                // throws when a view that has a parent is added to another ViewGroup. The
                // instanceof test is already false for null.
                if (parent != null && parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(adView);
                }
                nativeAd.onSDKSuccess(adView);
            }

            @Override
            public void onAdClicked() {
                nativeAd.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                nativeAd.onAdImpression();
            }
        });
        adView.loadAd(adRequest);

    }

    @Override
    public String sdkName() {
        // Tag this wrapper reports as its SDK name. Each wrapper here returns a different tag.
        return "am_ban";
    }
}
