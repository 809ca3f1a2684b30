// Stand-in for Google Mobile Ads (play-services-ads): a plain placeholder native ad with a headline only.
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {
    private final String headline;

    public UnifiedNativeAd(String headline) {
        this.headline = headline;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public NativeAd.Image getIcon() {
        return null;
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
