package app.core;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

/**
 * The AppLovin SDK with the app's settings store.
 */
public class SdkCore extends AppLovinSdk {
    private final SettingsStore settings;

    public SdkCore(Context context) {
        super(context);
        settings = new SettingsStore(context);
    }

    public SettingsStore getSettings() {
        return settings;
    }
}
