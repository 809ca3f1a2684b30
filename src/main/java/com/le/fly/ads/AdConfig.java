/*
 * Holds the app key, placement, channel and ad style, filled through the nested builder; the
 * fields are package-private, so AdManager reads them directly.
 */
package com.le.fly.ads;

/**
 * Keys and style handed to AdManager.init.
 */
public class AdConfig {
    String appKey;
    String placement;
    String channel;
    int adStyle;

    public static class AdConfigBuilder {
        /**
         * The builder writes into one AdConfig, so build returns that same object, and with-calls
         * made after build still change it.
         */
        private final AdConfig config = new AdConfig();

        public AdConfigBuilder withAppKey(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public AdConfigBuilder withPlacement(String placement) {
            config.placement = placement;
            return this;
        }

        public AdConfigBuilder withChannel(String channel) {
            config.channel = channel;
            return this;
        }

        public AdConfigBuilder withAdStyle(int adStyle) {
            config.adStyle = adStyle;
            return this;
        }

        public AdConfig build() {
            return config;
        }
    }
}
