/*
 * Loads an AdMob interstitial for the given ad unit and reports its lifecycle to a NativeAd. A new
 * InterstitialAd is created on each load call, and the listener is attached before the request
 * starts so that no callback is missed. The loaded ad object itself goes to onSDKSuccess; nothing
 * here shows it.
 */
package com.melralin.libcmadvertisement.interstitial;

import android.content.Context;

import com.allinone.ads.IThirdPartySDK;
import com.allinone.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobInterstitialSdk implements IThirdPartySDK {

    private NativeAd nativeAd;
    private Context context;

    public AdMobInterstitialSdk(Context context, NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        this.context = context;
    }

    @Override
    public void load(String adId) {
        final InterstitialAd mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(adId);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                nativeAd.onAdClicked();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The error code is passed as text, e.g. 2 becomes "2".
                nativeAd.onSDKFailed(errorCode+"");
            }

            @Override
            public void onAdLoaded() {
                // The InterstitialAd instance is handed over, and the receiver decides when to
                // show it.
                nativeAd.onSDKSuccess(mInterstitialAd);
            }

            @Override
            public void onAdImpression() {
                nativeAd.onAdImpression();
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }


    @Override
    public String sdkName() {
        return "am_ins";
    }
}
