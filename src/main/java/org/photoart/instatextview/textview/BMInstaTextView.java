/*
 * A frame layout that creates one ISShowTextStickerView to fill it and hands that view out through
 * getShowTextView.
 */
package org.photoart.instatextview.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.mirino.libfreecollage.widget.label.ISShowTextStickerView;

// The layer above the collage that holds its stickers.
public class BMInstaTextView extends FrameLayout {
    private ISShowTextStickerView showTextView;

    public BMInstaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showTextView = new ISShowTextStickerView(context);
        // MATCH_PARENT in both directions makes the child cover the whole layer.
        addView(showTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ISShowTextStickerView getShowTextView() {
        return showTextView;
    }
}
