// Stand-in for Google Mobile Ads (play-services-ads): banner sizes.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(50);

    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
