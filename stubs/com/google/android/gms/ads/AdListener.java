// Stand-in for Google Mobile Ads (play-services-ads): ad callbacks, all optional.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }

    public void onAdClosed() {
    }

    public void onAdOpened() {
    }
}
