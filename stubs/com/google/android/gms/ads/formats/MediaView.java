// Stand-in for Google Mobile Ads (play-services-ads): the media view of a native ad.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
