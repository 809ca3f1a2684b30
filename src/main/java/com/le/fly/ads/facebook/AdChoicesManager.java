package com.le.fly.ads.facebook;

/**
 * Called just before a Facebook interstitial shows; there is no AdChoices page to prepare.
 */
public class AdChoicesManager {

    public static void openAdChoices() {
    }
}
