package com.mirino.libbecommoncollage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.mirino.libbecommoncollage.widget.filter.FilterManager;
import com.mirino.libbecommoncollage.widget.text.ISInstaTextView;

import org.aurona.libcommoncollage.view.TemplateView;
import org.photoart.instafilter.resource.FilterResource;

/**
 * The template collage view of the grid collage screen: its cells show the filter of the FilterManager, the
 * stickers and labels of its text layer are painted over them, and its report getters read that state.
 */
public class CommonCollageView extends TemplateView {

    private ISInstaTextView textView;

    public CommonCollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextView(ISInstaTextView textView) {
        this.textView = textView;
    }

    public void setFilter(FilterResource filter) {
        FilterManager.getInstance(getContext()).setFilter(filter);
        invalidate();
    }

    @Override
    protected Bitmap getCellBitmap(Bitmap bitmap) {
        return FilterManager.getInstance(getContext()).getFiltered(bitmap);
    }

    @Override
    protected void drawOver(Canvas canvas) {
        if (textView != null) {
            textView.drawContent(canvas, getWidth(), getHeight());
        }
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

    public int getRadius() {
        return radius;
    }

    public String getPointEventTemplate() {
        return currentTemplate != null ? currentTemplate.getName() : "none";
    }

    public String getPointEventScale() {
        return getWidth() + ":" + getHeight();
    }

    // The background: the blurred photo, or none (plain).
    public String getPointEventBg() {
        return backgroundImage != null ? "blur" : "none";
    }

    public String getPointEventFrame() {
        return "none";
    }

    public String getPointEventFilter() {
        return FilterManager.getInstance(getContext()).getFilter().getName();
    }

    public int getStickerCount() {
        return textView != null ? textView.getStickerCount() : 0;
    }

    // Whether a sticker or label was moved on the collage.
    public boolean isMoveImageUsed() {
        return textView != null && textView.isMoved();
    }
}
