// Stand-in for the AppLovin SDK: the ad service; each load receives a new placeholder ad on the main thread.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {

    public void loadNextAd(final AppLovinAdSize size, final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.adReceived(new AppLovinAd() {
                });
            }
        });
    }
}
