/*
 * Loads one AdMob unified native ad through an AdLoader and passes the result to a NativeAd. The
 * builder registers a loaded-ad listener, sets options so that video starts muted, and adds a
 * failure listener, then builds the loader and sends the request in a single chain. Success hands
 * over the UnifiedNativeAd for the receiver to render, and failure passes the error code as text.
 * Both paths skip the forward when nativeAd is null.
 */
package com.melralin.libcmadvertisement.nativead;

import android.content.Context;
import android.util.Log;

import com.allinone.ads.IThirdPartySDK;
import com.allinone.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * 自定义 admob 原生广告
 */
public class AdMobNativeSdk implements IThirdPartySDK {

    private NativeAd nativeAd;
    private Context context;

    public AdMobNativeSdk(Context context, NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        this.context = context;
    }

    @Override
    public void load(String adId) {

        AdLoader.Builder builder = new AdLoader.Builder(context,adId);
        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // Both log lines start with the same onAdFailedToLoad prefix under tag
                        // AMThirdSDK. Only the trailing word, loaded or failed, tells them apart.
                        Log.d("AMThirdSDK","onAdFailedToLoad: admob loaded");
                        if (nativeAd!=null){
                            nativeAd.onSDKSuccess(unifiedNativeAd);
                        }
                    }
                });

        // Any video asset in the native ad starts muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions
                (videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        // withAdListener returns the builder, so the chain ends in build and loadAd. The request
        // starts only after the listeners and options are all in place.
        builder.withAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("AMThirdSDK","onAdFailedToLoad: admob failed");
                // The error code is passed as text, e.g. 0 becomes "0".
                if (nativeAd!=null) nativeAd.onSDKFailed(errorCode+"");
            }
        }).build()
                .loadAd(new AdRequest.Builder().build());

    }

    @Override
    public String sdkName() {
        return "am_adnative";
    }
}
