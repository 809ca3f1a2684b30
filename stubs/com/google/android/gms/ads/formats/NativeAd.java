// Stand-in for Google Mobile Ads (play-services-ads): the image asset of native ads.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
