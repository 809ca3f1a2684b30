// Stand-in for the AppLovin SDK: listener interface.
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
