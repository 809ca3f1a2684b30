// Stand-in for the com.allinone.ads mediation wrapper: load, click and impression callbacks.
package com.allinone.ads;

public interface AdListener {
    void onError(Ad ad, String message);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
