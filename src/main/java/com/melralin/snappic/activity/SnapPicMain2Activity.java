/*
 * Decodes the photo once, at middle-quality size, and keeps it as the source, so each filter
 * change recomputes filteredPhoto from it rather than stacking filters. The photo view draws the
 * stickers itself after the image, and setStickerCanvasView gives the overlay layer that view as
 * its canvas. Only one tool sits in toolLayout at a time, because each show method first calls
 * closeTool. Back closes an open tool before it leaves. Subclasses fill onSaveBitmap and may
 * override onExitEdit or use updateBannerLayout.
 */
package com.melralin.snappic.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.melralin.libfuncview.effect.onlinestore.data.EffectItem;
import com.mirino.collagemaker.R;
import com.mirino.libfilter.filterbar.SquareUILidowFilterView;
import com.mirino.libfreecollage.widget.label.ISShowTextStickerView;
import com.mirino.libstickercollage.stickervertical.VerStickerView;
import com.mirino.libstickercollage.stickervertical.data.StickerMaterial;
import com.mirino.libstickercollage.stickervertical.ui.MaterialLibraryActivity;
import com.mirino.libstickercollage.stickervertical.ui.StickerMaterialDetailActivity;

import java.util.Arrays;
import java.util.List;

import org.photoart.instafilter.resource.FilterResource;
import org.photoart.lib.activity.BMFragmentActivityTemplate;
import org.photoart.lib.bitmap.BitmapScaler;
import org.photoart.lib.resource.ImageResource;
import org.photoart.lib.resource.ResourceItem;
import org.photoart.lib.util.DensityUtils;

/**
 * Single photo editor: shows the photo from "uri" with a Filter tool (the filter bar; the effect
 * from "effect_home_select" starts chosen) and a Sticker tool (the sticker panel, open at once when
 * home sends a pack under "sticker_home"); save renders the filtered photo and its stickers into
 * resultBitmap.
 */
public class SnapPicMain2Activity extends BMFragmentActivityTemplate implements View.OnClickListener {

    /**
     * Replaced on each save; it is null when no photo was loaded.
     */
    protected Bitmap resultBitmap;
    protected ImageView giftAdView;
    protected int bannerHeight;
    private Bitmap photo;
    private Bitmap filteredPhoto;
    /**
     * An index into FilterResource.NAMES; it is also given to the filter bar so the bar opens on
     * the current choice.
     */
    private int filterIndex;
    private ImageView photoView;
    private ISShowTextStickerView stickerLayer;
    private ViewGroup toolLayout;
    private VerStickerView stickerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snap_pic_main2);
        // Every tool panel is added here, and closeTool removes them all together.
        toolLayout = (ViewGroup) findViewById(R.id.ly_tool);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_filter).setOnClickListener(this);
        findViewById(R.id.btn_sticker).setOnClickListener(this);
        // The stickers lie on the photo as fractions of its size, so the photo view draws them at
        // any size; the layer above it moves them.
        photoView = new ImageView(this) {
            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                stickerLayer.drawStickers(canvas, getWidth(), getHeight());
            }
        };
        // With adjustViewBounds and wrap_content the view keeps the photo's aspect ratio, and the
        // sticker layer then copies that size.
        photoView.setAdjustViewBounds(true);
        // the layer takes the photo view's size, so that the frame fits the photo and both cover it alone
        stickerLayer = new ISShowTextStickerView(this) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // This relies on photoView being measured first, which holds because it is added
                // to the frame before this layer and FrameLayout measures its children in order.
                setMeasuredDimension(photoView.getMeasuredWidth(), photoView.getMeasuredHeight());
            }
        };
        stickerLayer.setStickerCanvasView(photoView);
        ViewGroup photoFrame = (ViewGroup) findViewById(R.id.ly_photo);
        // Added before the layer, so it measures first and draws underneath.
        photoFrame.addView(photoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        photoFrame.addView(stickerLayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        Uri uri = getIntent().getParcelableExtra("uri");
        if (uri != null) {
            // Without a uri, photo stays null, so applyFilter shows nothing and save returns no
            // bitmap.
            photo = BitmapScaler.decodeFromUri(this, uri, ImageSizeConfig.getImageSize(this, "middle"));
        }
        EffectItem effect = (EffectItem) getIntent().getSerializableExtra("effect_home_select");
        // A missing or unknown filter name makes indexOf return -1, which Math.max turns into 0,
        // the original; a name found at position 3 of NAMES starts on index 3.
        applyFilter(effect == null ? 0 : Math.max(0, Arrays.asList(FilterResource.NAMES).indexOf(effect.getFilter())));
        // Only the presence of this extra matters; its value is never read.
        if (getIntent().getSerializableExtra("sticker_home") != null) {
            showStickerTool();
        }
    }

    /** Shows the photo with the filter at this index of the filter bar; 0 is the original. */
    private void applyFilter(int index) {
        filterIndex = index;
        if (photo != null) {
            // Always filters the untouched photo, so switching from index 2 to index 5 gives
            // filter 5 alone, not both filters.
            filteredPhoto = new FilterResource(FilterResource.NAMES[index]).apply(photo);
            photoView.setImageBitmap(filteredPhoto);
        }
    }

    private void showFilterTool() {
        closeTool();
        // Opening on filterIndex keeps the bar's selection in step with the photo on screen.
        SquareUILidowFilterView filterView = new SquareUILidowFilterView(this, filterIndex);
        filterView.setOnSquareUiFilterToolBarViewListener(new SquareUILidowFilterView.OnSquareUiFilterToolBarViewListener() {
            @Override
            public void onClose() {
                closeTool();
            }

            @Override
            public void onFilterSelected(ResourceItem res, int idx, int filterindex, String path) {
                // Only idx is used, as the NAMES index; the other arguments are ignored.
                applyFilter(idx);
            }
        });
        toolLayout.addView(filterView);
    }

    private void showStickerTool() {
        closeTool();
        stickerView = new VerStickerView(this, true);
        stickerView.setOnStickerNewChooseListener(new VerStickerView.StickerChooseListener() {
            @Override
            public void onStickersChosen(List<ResourceItem> items) {
                for (ResourceItem item : items) {
                    ((ImageResource) item).getImageBitmap(SnapPicMain2Activity.this, new ImageResource.ImageLoadListener() {
                        @Override
                        public void onImageLoaded(Bitmap bitmap) {
                            stickerLayer.addSticker(bitmap);
                        }

                        @Override
                        public void onImageLoadFailed() {
                            Toast.makeText(SnapPicMain2Activity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

            @Override
            public void onOpenLibrary() {
                Intent intent = new Intent(SnapPicMain2Activity.this, MaterialLibraryActivity.class);
                intent.putExtra("for_result", true);
                startActivityForResult(intent, 0x666);
            }

            @Override
            public void onClose() {
                closeTool();
            }

            @Override
            public void onOpenMaterialDetail(StickerMaterial material) {
                Intent intent = new Intent(SnapPicMain2Activity.this, StickerMaterialDetailActivity.class);
                intent.putExtra("sticker", material);
                intent.putExtra("for_result", true);
                startActivityForResult(intent, 0x777);
            }
        });
        toolLayout.addView(stickerView);
    }

    private void closeTool() {
        if (stickerView != null) {
            // The panel is disposed and the field cleared, so onActivityResult does not refresh a
            // panel that is gone.
            stickerView.dispose();
            stickerView = null;
        }
        // Also removes the filter bar, which has no separate dispose step here.
        toolLayout.removeAllViews();
    }

    // A pack used (1638) or fetched (1640) in the sticker library shows in the open panel.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests 0x666 and 0x777 are not told apart; only the result code, and whether a sticker
        // panel is still open, decide the refresh.
        if ((resultCode == 1638 || resultCode == 1640) && stickerView != null) {
            stickerView.setNormalShow(false);
            stickerView.refreshStickers();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            onExitEdit();
        } else if (v.getId() == R.id.btn_save) {
            // With no photo loaded, resultBitmap is null and onSaveBitmap receives null.
            resultBitmap = renderResult();
            onSaveBitmap(resultBitmap);
        } else if (v.getId() == R.id.btn_filter) {
            showFilterTool();
        } else if (v.getId() == R.id.btn_sticker) {
            showStickerTool();
        }
    }

    /** The filtered photo with the stickers where they lie, at the photo's own size. */
    private Bitmap renderResult() {
        if (filteredPhoto == null) {
            return null;
        }
        // A mutable copy, so drawing stickers on it leaves filteredPhoto, which is still on
        // screen, unchanged.
        Bitmap result = filteredPhoto.copy(Bitmap.Config.ARGB_8888, true);
        // Passing the bitmap's own size places the stickers where they appear on screen, but at
        // the photo's full resolution.
        stickerLayer.drawStickers(new Canvas(result), result.getWidth(), result.getHeight());
        return result;
    }

    public void onSaveBitmap(Bitmap bitmap) {
    }

    public void onExitEdit() {
        finish();
    }

    // An open tool closes first.
    @Override
    public void onBackPressed() {
        // A non-empty toolLayout means a tool is open.
        if (toolLayout.getChildCount() != 0) {
            closeTool();
        } else {
            onExitEdit();
        }
    }

    protected void updateBannerLayout() {
        View banner = findViewById(R.id.ly_banner_ad_container);
        // bannerHeight is in dp and is converted to pixels here.
        banner.getLayoutParams().height = DensityUtils.dip2px(this, bannerHeight);
        banner.requestLayout();
    }
}
