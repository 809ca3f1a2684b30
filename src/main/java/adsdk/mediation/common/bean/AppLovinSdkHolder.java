package adsdk.mediation.common.bean;

import com.applovin.sdk.AppLovinSdk;

/**
 * The AppLovin SDK the adapters use; set by AdSdk.init.
 */
public class AppLovinSdkHolder {
    private static AppLovinSdk sdk;

    public static AppLovinSdk getSdk() {
        return sdk;
    }

    public static void setSdk(AppLovinSdk appLovinSdk) {
        sdk = appLovinSdk;
    }
}
