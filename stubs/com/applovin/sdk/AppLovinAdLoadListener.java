// Stand-in for the AppLovin SDK: listener interface.
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);
    void failedToReceiveAd(int errorCode);
}
