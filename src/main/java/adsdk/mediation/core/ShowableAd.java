/*
 * An ad that can be put on screen with a single show call.
 */
package adsdk.mediation.core;

public interface ShowableAd {
    void show();
}
