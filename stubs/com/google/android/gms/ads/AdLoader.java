// Stand-in for Google Mobile Ads (play-services-ads): loads one native ad of the first requested format (an empty id fails).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Loading makes no network request: an empty ad unit id fails with ERROR_CODE_INVALID_REQUEST,
 * otherwise one placeholder ad goes to a single listener, with unified taking precedence over
 * content and content over app-install.
 */
public class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(builder.adUnitId)) {
                    if (builder.listener != null) {
                        builder.listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                    }
                } else if (builder.unified != null) {
                    builder.unified.onUnifiedNativeAdLoaded(new UnifiedNativeAd("Ad"));
                } else if (builder.content != null) {
                    builder.content.onContentAdLoaded(new NativeContentAd());
                } else if (builder.appInstall != null) {
                    builder.appInstall.onAppInstallAdLoaded(new NativeAppInstallAd());
                }
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener unified;
        private NativeContentAd.OnContentAdLoadedListener content;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstall;
        private AdListener listener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            unified = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            content = listener;
            return this;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            appInstall = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The options are dropped, so video settings have no effect here.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
