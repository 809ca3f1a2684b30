// Stand-in for the com.allinone.ads mediation wrapper: interstitial callbacks.
package com.allinone.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
