package com.mirino.libbecommoncollage.widget.snap;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

// Root of the tag text editor in the grid collage layout.
public class BestKeyboardLayout extends FrameLayout {

    public BestKeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
