// Stand-in for the AppLovin SDK: a placeholder native ad titled "Ad", with no images and no click target.
package com.applovin.nativeAds;

import android.content.Context;

import com.applovin.sdk.AppLovinPostbackListener;

public class AppLovinNativeAd {

    public String getImageUrl() {
        return null;
    }

    public String getIconUrl() {
        return null;
    }

    public String getCtaText() {
        return "Open";
    }

    public String getDescriptionText() {
        return "";
    }

    public String getTitle() {
        return "Ad";
    }

    public float getStarRating() {
        return 0;
    }

    public void launchClickTarget(Context context) {
    }

    public void trackImpression(AppLovinPostbackListener listener) {
        listener.onPostbackSuccess("");
    }
}
