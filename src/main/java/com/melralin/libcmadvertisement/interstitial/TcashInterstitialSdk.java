/*
 * Requests a Tcash interstitial through TcashInterstitialAd.load, which takes an Activity rather
 * than a plain Context, and translates its callbacks into NativeAd calls. Success is reported only
 * when the ad is displayed, not when it loads. It carries an empty string instead of an ad object
 * and is followed at once by an impression. Three separate failure callbacks each map to
 * onSDKFailed with their own reason text. Each forward is skipped when nativeAd is null.
 */
package com.melralin.libcmadvertisement.interstitial;

import android.app.Activity;
import android.util.Log;

import com.allinone.ads.IThirdPartySDK;
import com.allinone.ads.NativeAd;

public class TcashInterstitialSdk implements IThirdPartySDK {

    private NativeAd nativeAd;
    private Activity activity;

    public TcashInterstitialSdk(Activity activity, NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        this.activity = activity;
    }

    @Override
    public void load(String adId) {
        Log.i("ContentValues", "load Tcash_ins: " + adId);
        tc.com.tc.TcashInterstitialAd.load(activity, adId, new tc.com.tc.TcashInterstitialAdListener() {
            @Override
            public void onAdDisplayed() {
                Log.v("tcash_ins", "TcashInterstitialAd onAdDisplayed");
                if (nativeAd != null) {
                    // Display counts as both success and impression. The receiver gets an empty
                    // string, not an ad object.
                    nativeAd.onSDKSuccess("");
                    nativeAd.onAdImpression();
                }
            }

            @Override
            public void onAdNotAvailable() {
                Log.v("tcash_ins", "TcashInterstitialAd onAdNotAvailable");
                if (nativeAd != null) {
                    nativeAd.onSDKFailed("NotAvailable");
                }
            }

            @Override
            public void onAdError(int errCode) {
                Log.v("tcash_ins", "TcashInterstitialAd onAdError");
                if (nativeAd != null) {
                    // The numeric code is appended to a fixed prefix, e.g. 5 gives "errCode5".
                    nativeAd.onSDKFailed("errCode"+errCode);
                }
            }

            @Override
            public void onAdNotLoaded() {
                Log.v("tcash_ins", "TcashInterstitialAd onAdNotLoaded");
                if (nativeAd != null) {
                    nativeAd.onSDKFailed("NotLoaded");
                }
            }

            @Override
            public void onAdClosed() {
                // Closing is only logged and is not forwarded.
                Log.v("tcash_ins", "TcashInterstitialAd onAdClosed");
            }
        });
    }

    @Override
    public String sdkName() {
        return "tcash_ins";
    }
}
