// Stand-in for the AppLovin SDK: listener interface.
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);
    void adHidden(AppLovinAd ad);
}
