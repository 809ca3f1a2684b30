// Stand-in for Google Mobile Ads (play-services-ads): video options of native ads.
package com.google.android.gms.ads;

public class VideoOptions {
    public static class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
