/*
 * Bottom-aligned white bar of five equal-width text buttons. Each button's tag is its position in
 * LABELS, and onClick maps that tag to the matching listener method. Clicks that come before a
 * listener is set are ignored.
 */
package com.baiwang.squaremaker.mag.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirino.collagemaker.R;

import org.photoart.lib.util.DensityUtils;

// The 150 dp bar for one cell: filter, rotate, replace, mirror, close.
public class MagToolView extends LinearLayout implements View.OnClickListener {
    /**
     * Order is significant: onClick's switch uses these positions, 0 for filter to 4 for close, so
     * reordering one means changing both.
     */
    private static final int[] LABELS = {R.string.theme_tool_filter, R.string.theme_tool_rotate,
            R.string.theme_tool_replace, R.string.theme_tool_mirror, R.string.theme_tool_close};
    private OnMagToolItemClickListener listener;

    public interface OnMagToolItemClickListener {
        void onFilterClick();

        void onRotateClick();

        void onReplaceClick();

        void onMirrorClick();

        void onCloseClick();
    }

    public MagToolView(Context context) {
        super(context);
        // FrameLayout params, so the bar expects a FrameLayout parent and sits at its bottom; the
        // 150 dp height is converted to pixels for this device.
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 150),
                Gravity.BOTTOM));
        setBackgroundColor(Color.WHITE);
        for (int i = 0; i < LABELS.length; i++) {
            TextView item = new TextView(context);
            item.setText(LABELS[i]);
            item.setGravity(Gravity.CENTER);
            item.setTextColor(getResources().getColor(R.color.app_main_color));
            // The index tag is how onClick tells the items apart.
            item.setTag(i);
            item.setOnClickListener(this);
            // Width 0 with weight 1 splits the bar's width evenly among the five items.
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setOnMagToolItemClickListener(OnMagToolItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        switch ((Integer) v.getTag()) {
            case 0: listener.onFilterClick(); break;
            case 1: listener.onRotateClick(); break;
            case 2: listener.onReplaceClick(); break;
            case 3: listener.onMirrorClick(); break;
            // default catches tag 4, the close item.
            default: listener.onCloseClick(); break;
        }
    }
}
