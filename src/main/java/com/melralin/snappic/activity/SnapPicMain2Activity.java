package com.melralin.snappic.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.mirino.collagemaker.R;

import org.photoart.lib.bitmap.BitmapScaler;
import org.photoart.lib.util.DensityUtils;

/** Single photo editor: shows the photo from "uri"; save renders it into resultBitmap. */
public class SnapPicMain2Activity extends AppCompatActivity implements View.OnClickListener {

    protected Bitmap resultBitmap;
    protected ImageView giftAdView;
    protected int bannerHeight;
    private Bitmap photo;
    private View photoFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snap_pic_main2);
        photoFrame = findViewById(R.id.ly_photo);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        Uri uri = getIntent().getParcelableExtra("uri");
        if (uri != null) {
            photo = BitmapScaler.decodeFromUri(this, uri, ImageSizeConfig.getImageSize(this, "middle"));
        }
        ((ImageView) findViewById(R.id.img_photo)).setImageBitmap(photo);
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
