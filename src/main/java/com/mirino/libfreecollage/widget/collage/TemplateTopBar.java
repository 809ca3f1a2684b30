/*
 * Inflates template_top_bar into itself and turns clicks on its top_back and tv_save views into
 * TOP_BACK and TOP_SHARE events for one optional listener; with no listener set, clicks do
 * nothing.
 */
package com.mirino.libfreecollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.mirino.collagemaker.R;

/**
 * Top bar of the collage screens: back on the left, the screen's name in the middle, save on the right.
 */
public class TemplateTopBar extends FrameLayout {

    /**
     * TOP_SHARE is what the save view sends.
     */
    public enum EventType {
        TOP_BACK, TOP_SHARE
    }

    public interface OnTemplateTopBarListener {
        void onTopBarClick(EventType eventType);
    }

    /**
     * Only one listener is held; setting another replaces the first.
     */
    private OnTemplateTopBarListener listener;

    public TemplateTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inflated layout must hold views with ids top_back and tv_save, since the lines below
        // use them without a null check.
        inflate(context, R.layout.template_top_bar, this);
        findViewById(R.id.top_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTopBarClick(EventType.TOP_BACK);
                }
            }
        });
        findViewById(R.id.tv_save).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTopBarClick(EventType.TOP_SHARE);
                }
            }
        });
    }

    public void setOnTemplateTopBarListener(OnTemplateTopBarListener listener) {
        this.listener = listener;
    }
}
