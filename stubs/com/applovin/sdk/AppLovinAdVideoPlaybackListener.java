// Stand-in for the AppLovin SDK: listener interface.
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {
    void videoPlaybackBegan(AppLovinAd ad);
    void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched);
}
