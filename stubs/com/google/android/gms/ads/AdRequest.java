// Stand-in for Google Mobile Ads (play-services-ads): an ad request; ERROR_CODE_INVALID_REQUEST for an empty ad unit id.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
