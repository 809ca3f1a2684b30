// Stand-in for the AppLovin SDK: listener interface.
package com.applovin.nativeAds;

import java.util.List;

public interface AppLovinNativeAdLoadListener {
    void onNativeAdsLoaded(List ads);

    void onNativeAdsFailedToLoad(int errorCode);
}
