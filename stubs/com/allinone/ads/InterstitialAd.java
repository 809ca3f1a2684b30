// Stand-in for the com.allinone.ads mediation wrapper's own interstitial: show() reports displayed, then dismissed.
package com.allinone.ads;

import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void show() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInterstitialDisplayed(InterstitialAd.this);
                    listener.onLoggingImpression(InterstitialAd.this);
                    listener.onInterstitialDismissed(InterstitialAd.this);
                }
            }
        });
    }
}
