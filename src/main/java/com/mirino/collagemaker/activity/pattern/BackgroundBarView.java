/*
 * initView builds the panel: a row with a gallery button, the asset images and the two-colour
 * gradients, above a ViewbgBar that fills the rest of the height. Every choice is reported through
 * one BackgroundListener: the tiles give an ImageResource, the bar gives a colour or a resource,
 * and the gallery button starts a pick. The hosting activity must pass that pick's result to
 * onActivityResult. Choices are dropped while no listener is set. initView must run before the
 * view is detached, because onDetachedFromWindow resets the bar that initView creates.
 */
package com.mirino.collagemaker.activity.pattern;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirino.collagemaker.R;

import meltavik.best.stylepattern.widget.bg.BgImageResource;
import meltavik.best.stylepattern.widget.bg.GradientBackground;
import meltavik.best.stylepattern.widget.bg.ViewbgBar;

import org.photoart.lib.resource.ColorResource;
import org.photoart.lib.resource.ImageResource;
import org.photoart.lib.resource.ResourceItem;
import org.photoart.lib.util.DensityUtils;

/**
 * Background panel: a photo from the gallery, the image and gradient backgrounds in a row, over
 * the colour pages of ViewbgBar.
 */
public class BackgroundBarView extends FrameLayout {
    /**
     * The request code for the gallery pick; onActivityResult ignores any other code.
     */
    private static final int REQUEST_PHOTO = 0x2F1;
    /**
     * Each asset path serves as both the tile's icon and the full background image.
     */
    private static final String[] IMAGES = {"bg/bg_1.png", "bg/bg_2.png", "bg/bg_3.png"};
    /**
     * Each pair holds the start and end colour resources of one gradient tile.
     */
    private static final int[][] GRADIENTS = {{R.color.bg_fresh3, R.color.bg_fresh15},
            {R.color.bg_fresh8, R.color.bg_fresh22}};

    public interface BackgroundListener {
        void onClose();

        void onColorChosen(int color);

        void onResourceChosen(ImageResource res);

        void onPhotoChosen(Uri uri);
    }

    private BackgroundListener listener;
    private ViewbgBar bgBar;

    public BackgroundBarView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
    }

    public void initView() {
        LinearLayout row = new LinearLayout(getContext());
        // 36 dp is the tile size, and the label's padding is a third and a quarter of it; at 3x
        // density that is 108 px, giving 36 px at the sides and 27 px at the top and bottom.
        int size = DensityUtils.dip2px(getContext(), 36);
        TextView photo = new TextView(getContext());
        photo.setText(R.string.pattern_bg_photo);
        photo.setPadding(size / 3, size / 4, size / 3, size / 4);
        photo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be an Activity, because the pick is started from it and the
                // result comes back to that activity.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                ((Activity) getContext()).startActivityForResult(intent, REQUEST_PHOTO);
            }
        });
        row.addView(photo);
        for (String name : IMAGES) {
            BgImageResource res = new BgImageResource();
            res.setContext(getContext());
            res.setIconFileName(name);
            res.setIconType(ResourceItem.LocationType.ASSERT);
            res.setImageFileName(name);
            res.setImageType(ResourceItem.LocationType.ASSERT);
            // The icon bitmap is loaded right away, while the panel is being built.
            addChoice(row, res, new BitmapDrawable(getResources(), res.getIconBitmap()));
        }
        for (int[] ends : GRADIENTS) {
            GradientBackground res = new GradientBackground();
            res.setContext(getContext());
            res.setColors(getResources().getColor(ends[0]), getResources().getColor(ends[1]));
            // A gradient is passed as an ImageResource too, so the listener receives it through
            // onResourceChosen.
            addChoice(row, res, res.createDrawable());
        }
        bgBar = new ViewbgBar(getContext(), null);
        bgBar.setBgOnClickListener(new ViewbgBar.BgListener() {
            @Override
            public void onBack() {
                if (listener != null) {
                    listener.onClose();
                }
            }

            @Override
            public void onResourceSelected(ResourceItem item, String path) {
                if (listener == null) {
                    return;
                }
                // Colour items give a plain int, and any other item is taken to be an
                // ImageResource.
                if (item instanceof ColorResource) {
                    listener.onColorChosen(((ColorResource) item).getColorValue());
                } else {
                    listener.onResourceChosen((ImageResource) item);
                }
            }
        });
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(row);
        // A height of 0 with weight 1 lets the bar take all the height left under the row.
        column.addView(bgBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(column);
    }

    private void addChoice(LinearLayout row, final ImageResource res, Drawable icon) {
        ImageView view = new ImageView(getContext());
        view.setImageDrawable(icon);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onResourceChosen(res);
                }
            }
        });
        int size = DensityUtils.dip2px(getContext(), 36);
        row.addView(view, new LinearLayout.LayoutParams(size, size));
    }

    public void setOnBackgroundBarViewListener(BackgroundListener listener) {
        this.listener = listener;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All four conditions must hold, so a cancelled pick, missing data or an unset listener
        // does nothing.
        if (requestCode == REQUEST_PHOTO && resultCode == Activity.RESULT_OK && data != null && listener != null) {
            listener.onPhotoChosen(data.getData());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Resets the bar's state when the panel leaves the window.
        bgBar.reset();
    }
}
