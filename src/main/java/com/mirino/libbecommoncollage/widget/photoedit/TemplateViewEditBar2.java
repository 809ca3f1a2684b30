/*
 * Builds a horizontal row of three text buttons whose clicks act on the collage view's selected
 * cell. Rotate and mirror each build a new Matrix and pass it to transformSelected. Close cancels
 * the selection, resets the bottom bar and removes the bar. All three setters return the bar so
 * they can be chained, and all must run before show or any click, because the listeners and show
 * read the fields they fill.
 */
package com.mirino.libbecommoncollage.widget.photoedit;

import android.content.Context;
import android.graphics.Matrix;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirino.libbecommoncollage.R;
import com.mirino.libbecommoncollage.view.CommonCollageView;
import com.mirino.libbecommoncollage.widget.collage.BestViewTemplateBottomBar;

/**
 * Edit bar of the selected cell, shown just above the bottom bar: rotate, mirror, close.
 */
public class TemplateViewEditBar2 extends LinearLayout {

    private CommonCollageView collageView;
    private FrameLayout container;
    private int barsHeight;
    private BestViewTemplateBottomBar bottomBar;

    public TemplateViewEditBar2(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(getResources().getColor(R.color.collage_bar_bg));
        addButton(R.string.collage_rotate, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new matrix on every click, holding only a 90-degree rotation about its origin,
                // so each tap hands over the same step.
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                collageView.transformSelected(matrix);
            }
        });
        addButton(R.string.collage_mirror, new OnClickListener() {
            @Override
            public void onClick(View v) {
                Matrix matrix = new Matrix();
                // Scaling x by -1 and y by 1 gives a left-right flip.
                matrix.postScale(-1, 1);
                collageView.transformSelected(matrix);
            }
        });
        addButton(R.string.collage_close, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is cancelled and the bottom bar reset before the bar takes itself
                // out of the container.
                collageView.cancelSelected();
                bottomBar.resetFunctionState();
                dismiss();
            }
        });
    }

    private void addButton(int textId, OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setText(textId);
        button.setTextColor(getResources().getColor(R.color.collage_bar_text));
        // Padding is in raw px, not dp, so the buttons' size varies with screen density.
        button.setPadding(40, 30, 40, 30);
        button.setOnClickListener(listener);
        addView(button);
    }

    public TemplateViewEditBar2 setCollageView(CommonCollageView collageView) {
        this.collageView = collageView;
        return this;
    }

    public TemplateViewEditBar2 setContainer(FrameLayout container, int barsHeight) {
        this.container = container;
        this.barsHeight = barsHeight;
        return this;
    }

    public TemplateViewEditBar2 setBottomBar(BestViewTemplateBottomBar bottomBar) {
        this.bottomBar = bottomBar;
        return this;
    }

    public void show() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // The margin lifts the bar above the bars at the container's bottom. For example, with
        // barsHeight 150 the bar's lower edge sits 150 px above the container's bottom edge.
        params.bottomMargin = barsHeight;
        // show must not run again before dismiss: a view that already has a parent cannot be added
        // again, and addView throws IllegalStateException.
        container.addView(this, params);
    }

    public void dismiss() {
        container.removeView(this);
    }
}
