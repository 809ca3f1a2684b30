// Stand-in for Google Mobile Ads (play-services-ads): an app-install-format native ad.
package com.google.android.gms.ads.formats;

public class NativeAppInstallAd {
    public void destroy() {
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
