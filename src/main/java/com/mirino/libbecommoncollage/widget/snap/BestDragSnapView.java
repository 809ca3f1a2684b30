package com.mirino.libbecommoncollage.widget.snap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

// Drag target of the tag editor in the grid collage layout.
public class BestDragSnapView extends View {

    public BestDragSnapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
