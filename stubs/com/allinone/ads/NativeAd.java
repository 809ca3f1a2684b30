// Stand-in for the com.allinone.ads mediation wrapper: runs its IThirdPartySDK list as a waterfall.
package com.allinone.ads;

import android.content.Context;

public class NativeAd implements Ad {
    private final String placementId;
    private IThirdPartySDK[] sdks = new IThirdPartySDK[0];
    private AdListener listener;
    private int index;
    private Object adObject;
    private String adSource = "";

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public NativeAd setCreatives() {
        return this;
    }

    public NativeAd setThirdPartySDK(IThirdPartySDK sdk) {
        return setThirdPartySDKs(new IThirdPartySDK[]{sdk});
    }

    public NativeAd setThirdPartySDKs(IThirdPartySDK[] sdks) {
        this.sdks = sdks;
        return this;
    }

    public NativeAd setAdListener(AdListener listener) {
        this.listener = listener;
        return this;
    }

    public void loadAd() {
        index = -1;
        adObject = null;
        adSource = "";
        onSDKFailed("no network in the list");
    }

    public void onSDKSuccess(Object ad) {
        if (listener == null || index >= sdks.length) {
            return;
        }
        adObject = ad;
        adSource = sdks[index].sdkName();
        listener.onAdLoaded(this);
    }

    public void onSDKFailed(String message) {
        if (listener == null) {
            return;
        }
        index++;
        if (index < sdks.length) {
            sdks[index].load(placementId);
        } else {
            listener.onError(this, message);
        }
    }

    public void onAdClicked() {
        if (listener != null) {
            listener.onAdClicked(this);
        }
    }

    public void onAdImpression() {
        if (listener != null) {
            listener.onLoggingImpression(this);
        }
    }

    public Object getAdObject() {
        return adObject;
    }

    public String getAdSource() {
        return adSource;
    }

    public void destroy() {
        listener = null;
        adObject = null;
    }
}
