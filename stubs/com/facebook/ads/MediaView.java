// Stand-in for Facebook Audience Network: the media view of a native ad.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
    }
}
