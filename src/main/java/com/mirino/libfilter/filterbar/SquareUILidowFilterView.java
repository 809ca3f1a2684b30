/*
 * Builds a white vertical bar, 150 dp high, placed at the bottom of a FrameLayout parent. It holds
 * a 40 dp close row above a horizontal strip with one 80 dp item per entry of
 * FilterResource.NAMES, each item tagged with its index. Tapping an item highlights it and reports
 * a new FilterResource for that name. The index is passed both as idx and as filterindex, and path
 * is null. With no listener, or after dispose clears it, clicks only change the highlight.
 */
package com.mirino.libfilter.filterbar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirino.collagemaker.R;

import org.photoart.instafilter.resource.FilterResource;
import org.photoart.lib.resource.ResourceItem;
import org.photoart.lib.util.DensityUtils;

// The 150 dp filter bar: a close button and a strip of filters; selected is the filter marked at first.
public class SquareUILidowFilterView extends LinearLayout {
    private OnSquareUiFilterToolBarViewListener listener;
    private LinearLayout strip;

    public interface OnSquareUiFilterToolBarViewListener {
        void onClose();

        void onFilterSelected(ResourceItem res, int idx, int filterindex, String path);
    }

    public SquareUILidowFilterView(Context context, int selected) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // These layout params take effect when the parent is a FrameLayout.
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 150),
                Gravity.BOTTOM));
        TextView close = new TextView(context);
        close.setText(R.string.theme_tool_close);
        close.setGravity(Gravity.CENTER);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        addView(close, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 40)));
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        strip = new LinearLayout(context);
        scroll.addView(strip);
        // Height 0 with weight 1 gives the scrolling strip the 110 dp left under the close row.
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        for (int i = 0; i < FilterResource.NAMES.length; i++) {
            TextView item = new TextView(context);
            item.setText(FilterResource.NAMES[i]);
            item.setGravity(Gravity.CENTER);
            // The tag carries the item's index, read back as an Integer in the click listener.
            item.setTag(i);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select((Integer) v.getTag());
                }
            });
            strip.addView(item, new LayoutParams(DensityUtils.dip2px(context, 80), LayoutParams.MATCH_PARENT));
        }
        // The initial highlight follows selected; an index outside the list leaves every item
        // grey.
        mark(selected);
    }

    /**
     * Paints the item at index in the theme colour and every other item light grey, so exactly one
     * item, or none, is highlighted.
     */
    private void mark(int index) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            strip.getChildAt(i).setBackgroundColor(i == index ? getResources().getColor(R.color.app_theme_color)
                    : Color.LTGRAY);
        }
    }

    private void select(int index) {
        mark(index);
        if (listener != null) {
            // A new FilterResource is built on each tap from the name at index.
            listener.onFilterSelected(new FilterResource(FilterResource.NAMES[index]), index, index, null);
        }
    }

    public void setOnSquareUiFilterToolBarViewListener(OnSquareUiFilterToolBarViewListener listener) {
        this.listener = listener;
    }

    public void dispose() {
        listener = null;
    }
}
