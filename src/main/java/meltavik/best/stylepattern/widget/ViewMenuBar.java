/*
 * Inflates a horizontal menu of five image buttons and turns each click into one MenuItem
 * constant. The constant goes to the single MenuBarListener set on the bar. Each click handler
 * reads the listener field when it fires, so a listener set later still gets clicks from buttons
 * bound earlier, and a null listener makes clicks do nothing.
 */
package meltavik.best.stylepattern.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import meltavik.best.stylepattern.R;

/**
 * Both constructors run init, so the bar works whether it is created in code or inflated from XML.
 */
public class ViewMenuBar extends LinearLayout {
    MenuBarListener listener;

    /**
     * Read at click time, not copied into the handlers, so replacing or clearing it takes effect
     * on the next click.
     */
    public void setOnMenuBarItemClickListener(MenuBarListener listener) {
        this.listener = listener;
    }

    public ViewMenuBar(Context context) {
        super(context);
        init();
    }

    public ViewMenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflates view_menubar into this layout, then gives each button a handler that sends its
     * fixed MenuItem.
     */
    protected void init() {
        LayoutInflater mInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_menubar, this, true);

        stickerButton = findViewById(R.id.img_sticker);
        stickerButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMenuItemClick(MenuItem.Sticker);
                }
            }
        });

        styleButton = findViewById(R.id.img_style);
        styleButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMenuItemClick(MenuItem.Style);
                }
            }
        });

        adjustButton = findViewById(R.id.img_adjust);
        adjustButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMenuItemClick(MenuItem.Adjust);
                }
            }
        });

        photoButton = findViewById(R.id.img_photo);
        photoButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMenuItemClick(MenuItem.Photo);
                }
            }
        });

        backgroundButton = findViewById(R.id.img_background);
        backgroundButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMenuItemClick(MenuItem.Background);
                }
            }
        });
    }

    /**
     * Receives one MenuItem per click. Which button was tapped can be told only from this value.
     */
    public interface MenuBarListener {
        void onMenuItemClick(MenuItem item);
    }

    /**
     * Sticker, Style, Adjust, Photo and Background map to img_sticker, img_style, img_adjust,
     * img_photo and img_background.
     */
    public enum MenuItem {
        Sticker,
        Style,
        Adjust,
        Photo,
        Background
    }

    /**
     * Kept only to hold the button views found in init.
     */
    private View stickerButton;
    private View styleButton;
    private View adjustButton;
    private View photoButton;
    private View backgroundButton;
}
