// Stand-in for the AppLovin SDK: the native ad service; a load gives the asked number of placeholder ads.
package com.applovin.nativeAds;

import java.util.ArrayList;
import java.util.List;

public class AppLovinNativeAdService {

    public void loadNativeAds(int count, AppLovinNativeAdLoadListener listener) {
        List<AppLovinNativeAd> ads = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ads.add(new AppLovinNativeAd());
        }
        listener.onNativeAdsLoaded(ads);
    }
}
