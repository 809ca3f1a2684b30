/*
 * Inflates a selector with seven style buttons and a back button. Each tap is reported to one
 * StyleBarListener: a style tap sends its StyleItem, and back sends onBack. The handlers read the
 * listener field when they fire, so the listener can be set or replaced after inflation without
 * binding again.
 */
package meltavik.best.stylepattern.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import meltavik.best.stylepattern.R;

/**
 * Offers only the (Context, AttributeSet) constructor, so it is built by layout inflation and not
 * by code alone.
 */
public class ViewStyleBar extends LinearLayout {
    View backButton;

    StyleBarListener listener;

    /**
     * The listener is checked on each click, so passing null silences the bar.
     */
    public void setStyleBarListener(StyleBarListener listener) {
        this.listener = listener;
    }

    public ViewStyleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Every handler set up here depends on the layout having ids img_style1 to img_style7 and
     * vBack. If one is absent, findViewById returns null and the next setOnClickListener call
     * fails.
     */
    protected void init() {
        LayoutInflater mInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this layout places the children inside the bar so that findViewById can
        // locate them.
        mInflater.inflate(R.layout.view_selector_style, this, true);

        // Button n sends StyleItem.Stylen. The number is fixed here, not read from the view.
        style1Button = findViewById(R.id.img_style1);
        style1Button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStyleSelected(StyleItem.Style1);
                }
            }
        });

        style2Button = findViewById(R.id.img_style2);
        style2Button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStyleSelected(StyleItem.Style2);
                }
            }
        });

        style3Button = findViewById(R.id.img_style3);
        style3Button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStyleSelected(StyleItem.Style3);
                }
            }
        });

        style4Button = findViewById(R.id.img_style4);
        style4Button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStyleSelected(StyleItem.Style4);
                }
            }
        });

        style5Button = findViewById(R.id.img_style5);
        style5Button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStyleSelected(StyleItem.Style5);
                }
            }
        });

        style6Button = findViewById(R.id.img_style6);
        style6Button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStyleSelected(StyleItem.Style6);
                }
            }
        });

        style7Button = findViewById(R.id.img_style7);
        style7Button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStyleSelected(StyleItem.Style7);
                }
            }
        });

        // Back goes through the same listener as the style taps, so one listener handles both.
        backButton = findViewById(R.id.vBack);
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBack();
                }
            }
        });
    }

    /**
     * onStyleSelected gets one of seven constants. onBack has no arguments.
     */
    public interface StyleBarListener {
        void onStyleSelected(StyleItem item);

        void onBack();
    };

    /**
     * Constant order follows the buttons img_style1 to img_style7.
     */
    public enum StyleItem {
        Style1,
        Style2,
        Style3,
        Style4,
        Style5,
        Style6,
        Style7
    }

    /**
     * These fields only keep references to the views bound in init.
     */
    private View style1Button;
    private View style2Button;
    private View style3Button;
    private View style4Button;
    private View style5Button;
    private View style6Button;
    private View style7Button;
}
