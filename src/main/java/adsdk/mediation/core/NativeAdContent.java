/*
 * Read-only view of a native ad's texts, image links and star rating.
 */
package adsdk.mediation.core;

public interface NativeAdContent {
    String getImageUrl();

    String getIconUrl();

    String getCtaText();

    String getDescriptionText();

    String getTitle();

    float getStarRating();
}
