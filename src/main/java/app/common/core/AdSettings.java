/*
 * Ad style and tag, set through an overloaded builder: the int form sets the style, the String
 * form the tag.
 */
package app.common.core;

public class AdSettings {
    int adStyle;
    String tag;

    public static class Builder {
        private final AdSettings settings = new AdSettings();

        public Builder with(int adStyle) {
            settings.adStyle = adStyle;
            return this;
        }

        public Builder with(String tag) {
            settings.tag = tag;
            return this;
        }

        /**
         * Returns the builder's own instance, so later with calls still change it.
         */
        public AdSettings build() {
            return settings;
        }
    }
}
