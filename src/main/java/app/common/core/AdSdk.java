package app.common.core;

import android.app.Application;

import adsdk.mediation.common.bean.AppLovinSdkHolder;
import adsdk.mediation.core.LogUtil;
import app.core.SdkCore;

/**
 * Starts the ad SDK: the AppLovin holder gets its SDK once.
 */
public class AdSdk {

    public static void init(Application application, String appKey, AdSettings settings) {
        if (AppLovinSdkHolder.getSdk() == null) {
            AppLovinSdkHolder.setSdk(new SdkCore(application));
        }
        LogUtil.debug("ad sdk started " + appKey + " style " + settings.adStyle + " tag " + settings.tag);
    }
}
