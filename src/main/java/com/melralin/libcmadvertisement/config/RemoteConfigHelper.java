/*
 * Sets up Firebase Remote Config with in-app defaults and fetches remote values. initDefaults
 * turns developer mode off and loads defaults from an XML resource. fetchRemoteConfig picks its
 * cache time from that developer-mode setting. A successful fetch is activated at once, so later
 * reads return the fetched values.
 */
package com.melralin.libcmadvertisement.config;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.melralin.libcmadvertisement.R;

public class RemoteConfigHelper {

    public static void initDefaults() {
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

        remoteConfig.setConfigSettings(new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build());

        remoteConfig.setDefaults(R.xml.remote_config_defaults);
    }

    public static void fetchRemoteConfig(final Activity activity, final FirebaseRemoteConfig remoteConfig) {
        // 缓存时间: debug 
        long cacheExpiration = 0;
        // 缓存时间: release 
        if (!remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 3600; // 1 hour in seconds.
        }
        // The listener is bound to the activity, and the Tasks API removes it when the activity
        // stops. A fetch that completes after that point is not activated here.
        remoteConfig.fetch(cacheExpiration).addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    // A failed fetch leaves the previously active values, or the defaults, in
                    // place.
                    remoteConfig.activateFetched();
                }
            }
        });
    }
}
