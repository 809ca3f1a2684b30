// Stand-in for Facebook Audience Network: test-device settings.
package com.facebook.ads;

import android.util.Log;

public class AdSettings {
    public static void addTestDevice(String deviceHash) {
        Log.d("AdSettings", "test device " + deviceHash);
    }
}
