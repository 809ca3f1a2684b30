/*
 * Loads an Audience Network interstitial and forwards its results to a NativeAd. A new
 * InterstitialAd is built from the placement id on each load. When it loads, the ad object is
 * passed on, and clicks and logged impressions are forwarded as well. Display and dismiss events
 * are received but ignored.
 */
package com.melralin.libcmadvertisement.interstitial;

import android.content.Context;

import com.allinone.ads.IThirdPartySDK;
import com.allinone.ads.NativeAd;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FacebookInterstitialSdk implements IThirdPartySDK {

    private NativeAd nativeAd;
    private Context context;

    public FacebookInterstitialSdk(Context context, NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        this.context = context;
    }

    @Override
    public void load(String adId) {

        final InterstitialAd interstitialAd = new InterstitialAd(context, adId);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // This passes the AdError's toString form, whereas the Facebook banner wrapper
                // reports getErrorMessage.
                nativeAd.onSDKFailed(adError.toString());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                nativeAd.onSDKSuccess(interstitialAd);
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
        // The listener is already attached, so every outcome of this request reaches it.
        interstitialAd.loadAd();
    }

    @Override
    public String sdkName() {
        return "fb_ins";
    }
}
