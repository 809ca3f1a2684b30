package com.le.fly.ads.facebook;

/**
 * Called just before a Facebook interstitial shows; the stand-in network has no AdChoices page to prepare.
 */
public class AdChoicesManager {

    public static void openAdChoices() {
    }
}
