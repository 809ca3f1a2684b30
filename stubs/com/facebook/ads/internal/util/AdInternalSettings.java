// Stand-in for Facebook Audience Network: the internal test-mode switch.
package com.facebook.ads.internal.util;

public class AdInternalSettings {
    static boolean testMode;

    public static void setTestMode(boolean testMode) {
        AdInternalSettings.testMode = testMode;
    }
}
