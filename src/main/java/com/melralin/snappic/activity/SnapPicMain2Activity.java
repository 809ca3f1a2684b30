package com.melralin.snappic.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melralin.libfuncview.effect.onlinestore.data.EffectItem;
import com.mirino.collagemaker.R;
import com.mirino.libstickercollage.stickervertical.data.StickerMaterial;

import org.photoart.instafilter.resource.FilterResource;
import org.photoart.lib.bitmap.BitmapScaler;
import org.photoart.lib.bitmap.BitmapUtil;
import org.photoart.lib.resource.ResourceItem;
import org.photoart.lib.util.DensityUtils;

/**
 * Single photo editor: shows the photo from "uri" with the effect from "effect_home_select" applied
 * and the pack from "sticker_home" offered; save renders it into resultBitmap.
 */
public class SnapPicMain2Activity extends AppCompatActivity implements View.OnClickListener {

    protected Bitmap resultBitmap;
    protected ImageView giftAdView;
    protected int bannerHeight;
    private Bitmap photo;
    private ViewGroup photoFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snap_pic_main2);
        photoFrame = (ViewGroup) findViewById(R.id.ly_photo);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        Uri uri = getIntent().getParcelableExtra("uri");
        if (uri != null) {
            photo = BitmapScaler.decodeFromUri(this, uri, ImageSizeConfig.getImageSize(this, "middle"));
        }
        EffectItem effect = (EffectItem) getIntent().getSerializableExtra("effect_home_select");
        if (effect != null && photo != null) {
            photo = new FilterResource(effect.getFilter()).apply(photo);
        }
        ((ImageView) findViewById(R.id.img_photo)).setImageBitmap(photo);
        StickerMaterial pack = (StickerMaterial) getIntent().getSerializableExtra("sticker_home");
        if (pack != null && pack.getStickers() != null) {
            showStickerPack(pack);
        }
    }

    private void showStickerPack(StickerMaterial pack) {
        findViewById(R.id.sticker_bar).setVisibility(View.VISIBLE);
        LinearLayout bar = (LinearLayout) findViewById(R.id.ly_stickers);
        int size = DensityUtils.dip2px(this, 64);
        for (String name : pack.getStickers()) {
            String path = pack.getFilePath() + "/" + name;
            final Bitmap sticker = pack.getLocationType() == ResourceItem.LocationType.ASSERT
                    ? BitmapUtil.getImageFromAssetsFile(getResources(), path) : BitmapFactory.decodeFile(path);
            if (sticker == null) {
                continue;
            }
            ImageView item = new ImageView(this);
            item.setImageBitmap(sticker);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addSticker(sticker);
                }
            });
            bar.addView(item, new LinearLayout.LayoutParams(size, size));
        }
    }

    /** Puts a sticker in the middle of the photo; it can be dragged. */
    private void addSticker(Bitmap sticker) {
        ImageView view = new ImageView(this);
        view.setImageBitmap(sticker);
        int size = photoFrame.getWidth() / 3;
        photoFrame.addView(view, new FrameLayout.LayoutParams(size, size));
        view.setTranslationX((photoFrame.getWidth() - size) / 2f);
        view.setTranslationY((photoFrame.getHeight() - size) / 2f);
        view.setOnTouchListener(new View.OnTouchListener() {
            private float lastX, lastY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    v.setTranslationX(v.getTranslationX() + event.getRawX() - lastX);
                    v.setTranslationY(v.getTranslationY() + event.getRawY() - lastY);
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            onExitEdit();
        } else if (v.getId() == R.id.btn_save) {
            resultBitmap = renderResult();
            onSaveBitmap(resultBitmap);
        }
    }

    /** Draws the photo frame (photo and what lies on it) at the photo's own size. */
    private Bitmap renderResult() {
        if (photo == null || photoFrame.getWidth() == 0) {
            return photo;
        }
        Bitmap result = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.scale(photo.getWidth() / (float) photoFrame.getWidth(), photo.getHeight() / (float) photoFrame.getHeight());
        photoFrame.draw(canvas);
        return result;
    }

    public void onSaveBitmap(Bitmap bitmap) {
    }

    public void onExitEdit() {
        finish();
    }

    @Override
    public void onBackPressed() {
        onExitEdit();
    }

    protected void updateBannerLayout() {
        View banner = findViewById(R.id.ly_banner_ad_container);
        banner.getLayoutParams().height = DensityUtils.dip2px(this, bannerHeight);
        banner.requestLayout();
    }
}
