/*
 * Loads one Google Mobile Ads native ad for a given ad unit and relays its results to the wrapping
 * NativeAd. A load accepts either a content ad or an app-install ad, and both go to onSDKSuccess;
 * load failures go to onSDKFailed with the numeric code as text, and clicks and impressions are
 * forwarded as they happen. The static destroyAd releases an ad object produced by either path.
 */
package com.le.fly.sdk.ads.thirdparty.admob;

import android.content.Context;

import adsdk.mediation.core.LogUtil;
import app.core.ThreadUtils;

import com.allinone.ads.IThirdPartySDK;
import com.allinone.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class NativeAdmobAd implements IThirdPartySDK {


    private Context context;
    private NativeAd nativeAd;
    private NativeAdOptions adOptions;
    private ClickCallback clickCallback;

    public NativeAdmobAd(Context context, NativeAd nativeAd) {
        this.context = context;
        this.nativeAd = nativeAd;
    }

    @Override
    public String sdkName() {
        return "am_adnative";
    }

    @Override
    public void load(String adUnitId) {
        LogUtil.debug("AdmobAdvancedNativeAd load:" + adUnitId);
        // Each call builds a new AdLoader with a fresh default AdRequest; nothing is stored, so
        // results reach the caller only through the listeners registered here.
        new AdLoader.Builder(context, adUnitId)
                .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd ad) {
                        nativeAd.onSDKSuccess(ad);
                    }
                })
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                        nativeAd.onSDKSuccess(ad);
                    }
                })
                .withAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {

                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Example: error code 3 reaches onSDKFailed as "3".
                        nativeAd.onSDKFailed(""+errorCode);
                    }

                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdClicked() {
                        // NativeAd is told of the click before the optional ClickCallback runs;
                        // the callback is skipped when null.
                        nativeAd.onAdClicked();
                        if (clickCallback != null) {
                            clickCallback.onClick();
                        }
                    }

                    @Override
                    public void onAdImpression() {
                        nativeAd.onAdImpression();
                    }
                })
                .withNativeAdOptions(adOptions != null ? adOptions : new NativeAdOptions.Builder().build())
                .build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Accepts any object; null and types other than the two native ad kinds are ignored. destroy
     * is posted to the main thread through ThreadUtils.postToMain rather than run inline.
     */
    public static void destroyAd(Object object) {
        if (object != null && object instanceof  NativeAppInstallAd ) {
            NativeAppInstallAd ad = (NativeAppInstallAd) object;
            ThreadUtils.postToMain(new Runnable() {
                @Override
                public void run() {
                    ad.destroy();
                }
            });
        }
        if (object != null && object instanceof  NativeContentAd ) {
            NativeContentAd ad = (NativeContentAd) object;
            ThreadUtils.postToMain(new Runnable() {
                @Override
                public void run() {
                    ad.destroy();
                }
            });
        }
    }


    /**
     * Optional click hook run after NativeAd.onAdClicked.
     */
    public interface ClickCallback {
        void onClick();
    }
}
