package com.mirino.libbecommoncollage.view;

import android.content.Context;
import android.util.AttributeSet;

import org.aurona.libcommoncollage.view.TemplateView;

/**
 * The template collage view of the grid collage screen, with the values its save report reads.
 */
public class CommonCollageView extends TemplateView {

    public CommonCollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void release() {
        itemSelectListener = null;
    }

    public void clearImages() {
        selectedIndex = -1;
        currentTemplate = null;
    }

    public int getOuterWidth() {
        return outerWidth;
    }

    public int getInnerWidth() {
        return innerWidth;
    }

    // Cells have square corners.
    public int getRadius() {
        return 0;
    }

    public String getPointEventTemplate() {
        return currentTemplate != null ? currentTemplate.getName() : "none";
    }

    public String getPointEventScale() {
        return getWidth() + ":" + getHeight();
    }

    public String getPointEventBg() {
        return "blur";
    }

    public String getPointEventFrame() {
        return "none";
    }

    public String getPointEventFilter() {
        return "none";
    }

    public int getStickerCount() {
        return 0;
    }

    public boolean isMoveImageUsed() {
        return false;
    }
}
