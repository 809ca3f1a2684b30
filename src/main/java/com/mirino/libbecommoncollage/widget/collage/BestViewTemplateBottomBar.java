package com.mirino.libbecommoncollage.widget.collage;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirino.libbecommoncollage.CollageParams;
import com.mirino.libbecommoncollage.R;
import com.mirino.libbecommoncollage.view.CommonCollageView;
import com.mirino.libbecommoncollage.widget.snap.BestDragSnapView;
import com.mirino.libbecommoncollage.widget.snap.BestKeyboardLayout;
import com.mirino.libbecommoncollage.widget.text.ISInstaTextView;

import org.aurona.libcommoncollage.widget.template.TemplateManager;

/**
 * Bottom bar of the grid collage: its button puts the next template of the manager on the collage.
 */
public class BestViewTemplateBottomBar extends LinearLayout {

    private CommonCollageView collageView;
    private TemplateManager templateManager;
    private int templateIndex;

    public BestViewTemplateBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        TextView templateButton = new TextView(context);
        templateButton.setText(R.string.collage_template);
        templateButton.setTextColor(getResources().getColor(R.color.collage_bar_text));
        templateButton.setPadding(40, 20, 40, 20);
        templateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextTemplate();
            }
        });
        addView(templateButton);
    }

    private void showNextTemplate() {
        if (templateManager == null || collageView == null || templateManager.getCount() == 0) {
            return;
        }
        templateIndex = (templateIndex + 1) % templateManager.getCount();
        collageView.setTemplate(templateManager.getTemplate(templateIndex),
                CollageParams.getOuterWidth(), CollageParams.getInnerWidth());
    }

    public void setTemplateManager(TemplateManager templateManager) {
        this.templateManager = templateManager;
        templateIndex = 0;
    }

    public BestViewTemplateBottomBar setCollageView(CommonCollageView collageView) {
        this.collageView = collageView;
        return this;
    }

    // The bar opens no function panel, so the panels and tag views it is handed stay unused.
    public BestViewTemplateBottomBar setSubFunctionLayout(FrameLayout layout, int barsHeight) {
        return this;
    }

    public BestViewTemplateBottomBar setStickerLayout(FrameLayout layout, int screenWidth) {
        return this;
    }

    public BestViewTemplateBottomBar setMaxSize(int maxHeight, int maxWidth) {
        return this;
    }

    public BestViewTemplateBottomBar setFragment(Fragment fragment) {
        return this;
    }

    public BestViewTemplateBottomBar setTagLayout(FrameLayout layout) {
        return this;
    }

    public BestViewTemplateBottomBar setTextView(ISInstaTextView textView) {
        return this;
    }

    public void setTagViews(FrameLayout rootLayout, BestKeyboardLayout keyboardLayout, BestDragSnapView snapView,
                            EditText editText, ImageView imageView, ImageView promptView) {
    }

    public void init() {
    }

    public void resetFunctionState() {
    }

    public boolean isFunctionBarShowing() {
        return false;
    }

    public void stop() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public String getPointEventSavePath() {
        return "template" + templateIndex;
    }
}
