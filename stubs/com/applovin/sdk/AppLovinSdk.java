// Stand-in for the AppLovin SDK: no network; loads give a placeholder ad on the main thread.
package com.applovin.sdk;

import android.content.Context;

import com.applovin.nativeAds.AppLovinNativeAdService;

public class AppLovinSdk {
    public AppLovinSdk(Context context) {
    }

    public AppLovinAdService getAdService() {
        return new AppLovinAdService();
    }

    public AppLovinNativeAdService getNativeAdService() {
        return new AppLovinNativeAdService();
    }
}
