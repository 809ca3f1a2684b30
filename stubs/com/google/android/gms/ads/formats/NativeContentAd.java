// Stand-in for Google Mobile Ads (play-services-ads): a content-format native ad.
package com.google.android.gms.ads.formats;

public class NativeContentAd {
    public void destroy() {
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
