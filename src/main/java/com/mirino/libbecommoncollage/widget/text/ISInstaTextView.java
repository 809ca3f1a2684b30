package com.mirino.libbecommoncollage.widget.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

// Text layer over the grid collage.
public class ISInstaTextView extends FrameLayout {

    public ISInstaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
