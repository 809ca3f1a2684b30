/*
 * Extends the pattern editor activity with ads, saving and sharing, photo replacement, and two
 * tool panels for stickers and backgrounds. It works on state inherited from PatternActivity:
 * sourceBitmap and patternBitmap hold the photo, imageView and bgImage show it and the background,
 * and toolbarLayout hosts the panels. A new photo, whether from the photo selector or from chosen
 * stickers, replaces sourceBitmap and is followed by refreshPattern and applyStyle(currentStyle).
 * jumpToShare saves a JPEG and opens ShareActivity through the interstitial's listener. Background
 * images are cropped or tiled to bgImage's measured size by fitBitmap and tileBitmap.
 */
package com.mirino.collagemaker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import meltavik.best.stylepattern.activity.PatternActivity;

import com.mirino.collagemaker.application.AppUtils;
import com.mirino.collagemaker.R;
import com.mirino.collagemaker.activity.pattern.BackgroundBarView;
import com.mirino.collagemaker.activity.theme.PhotoSelectView;
import com.mirino.libstickercollage.stickervertical.VerStickerView;
import com.mirino.libstickercollage.stickervertical.data.StickerMaterial;
import com.mirino.libstickercollage.stickervertical.ui.MaterialLibraryActivity;
import com.mirino.libstickercollage.stickervertical.ui.StickerMaterialDetailActivity;
import com.umeng.analytics.MobclickAgent;
import com.melralin.libcmadvertisement.config.AdIds;
import com.melralin.libcmadvertisement.view.BusinessInterstitialView;
import com.melralin.libcmadvertisement.view.BusinessNativeView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.photoart.lib.bitmap.BitmapScaler;
import org.photoart.lib.bitmap.output.save.BitmapSaver;
import org.photoart.lib.bitmap.output.save.SaveCallback;
import org.photoart.lib.bitmap.output.save.StorageDirs;
import org.photoart.lib.cache.BitmapCache;
import org.photoart.lib.util.DensityUtils;
import org.photoart.lib.resource.ImageResource;
import org.photoart.lib.resource.ResourceItem;

public class PatternMainActivity extends PatternActivity {



    /**
     * Disposed and cleared in onDestroy. Results with request code PhotoSelectView.REQUEST_PICK
     * are passed to it.
     */
    PhotoSelectView photoSelectView;

    /**
     * Set while the background panel is shown and cleared by removePanels. While it is non-null,
     * it receives every activity result in place of the superclass.
     */
    private BackgroundBarView backgroundBar;
    /**
     * Sticker panel, present between showSticker and removePanels. It is refreshed when one of the
     * two result codes checked in onActivityResult comes back.
     */
    private VerStickerView stickerView;

    /**
     * Interstitial kept for the exit path and for the step after a successful save.
     */
    private BusinessInterstitialView adManager;
    private ImageView giftAnimView;
    private BusinessNativeView bannerAd;
    private FrameLayout bannerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initAds looks up views by id, so it runs after super.onCreate.
        initAds();

        recordEvent(this, "pointEventSaveBackPattern", "oncreate");
    }



    private void initAds() {

        adManager = new BusinessInterstitialView(this)
                .setPlacementId(AdIds.interstitialPlacement);
        adManager.loadAd();

        giftAnimView = (ImageView) findViewById(R.id.image_gift_anim);
        giftAnimView.setBackgroundResource(R.drawable.ani_home_giftad_btn);

        // The gift placement ad is not stored in a field. It is tied to giftAnimView, whose
        // animated background is started in onResume.
        new BusinessInterstitialView(this)
                .setPlacementId(AdIds.giftPlacement)
                .setCloseView(giftAnimView)
                .loadAd();

        // The native banner fills this container and is released with destroy in onDestroy.
        bannerContainer = (FrameLayout) findViewById(R.id.ly_banner_ad_container);
        bannerAd = new BusinessNativeView(this)
                .setAdContainer(bannerContainer);
        bannerAd.loadAd();

    }



    @Override
    public void confirmExit(Activity context) {
        // "back" is recorded before the exit, and whatever ad it brings, runs.
        recordEvent(this, "pointEventSaveBackPattern", "back");
        AppUtils.exitWithAd(this, adManager);
    }

    @Override
    public void jumpToShare(Bitmap bitmap) {
        // The superclass handling runs first, then the bitmap is saved.
        super.jumpToShare(bitmap);
        saveImage(bitmap);
    }

    private void saveImage(Bitmap bitmap) {
        // The event is recorded before the save starts, so it is counted even when the save fails
        // or no window is present.
        recordEvent(this, "pointEventSaveBackPattern", "save");

        if (getWindow() != null && getWindow().getDecorView() != null) {
            // Saved as JPEG. On success the dialog is dismissed and the interstitial shown; the
            // share screen, carrying the saved path under "share_uri", is opened from onFallback.
            BitmapSaver.save(getWindow().getContext(), bitmap, StorageDirs.PICTURESAPPDIR,
                    getResources().getString(R.string.app_name),
                    Bitmap.CompressFormat.JPEG, new SaveCallback() {
                        @Override
                        public void onSaveDone(final String savePath, Uri uri) {
                            dismissProcessDialog();
                            adManager.show(new BusinessInterstitialView.ShowFallbackListener() {
                                @Override
                                public void onFallback() {
                                    Intent shareIntent = new Intent(PatternMainActivity.this, ShareActivity.class);
                                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                                    shareIntent.putExtra("share_uri",
                                            savePath);
                                    startActivity(shareIntent);
                                    overridePendingTransition(0, 0);
                                }
                            });
                        }

                        @Override
                        public void onSaveFailed(Exception e) {
                            dismissProcessDialog();
                            AppUtils.showSnackbar(PatternMainActivity.this.getWindow().getDecorView(), R.string.photoSaveFail,
                                    -1);
                        }
                    });
        }
    }


    @Override
    public void showPhoto() {
        super.showPhoto();

        Intent intent = new Intent(PatternMainActivity.this,SinglePhotoSelectorActivity.class);
        intent.putExtra("isFromPattern","isFromPattern");
        // Request code 273 is matched in onActivityResult, which reads the chosen photo from
        // BitmapCache rather than from the result intent.
        startActivityForResult(intent, 273);
    }

    @Override
    protected void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
        if (photoSelectView != null) {
            photoSelectView.dispose();
            photoSelectView = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode){
                case 273:{
                    // The photo is read from the bitmap cache under this key. A missing or
                    // recycled entry leaves the current photo untouched.
                    Bitmap bitmap = BitmapCache.get("p_s_c_p");
                    if (bitmap != null && !bitmap.isRecycled()){
                        // The old source is recycled before the reference is replaced.
                        // refreshPattern and applyStyle therefore run on the new photo, with
                        // currentStyle reapplied.
                        if (sourceBitmap != null && !sourceBitmap.isRecycled()){
                            sourceBitmap.recycle();
                            sourceBitmap = null;
                        }
                        sourceBitmap = bitmap;
                        imageView.setColorFilterHueValue(-255.0f);
                        imageView.setColorFilterParams(0.7f,200.0f);
                        refreshPattern();
                        applyStyle(currentStyle);
                    }
                }
                    break;
                case PhotoSelectView.REQUEST_PICK:
                    photoSelectView.handleActivityResult(requestCode, resultCode, data);

                    break;

                default:

                    break;

            }
        } else {
            // Results that are not RESULT_OK are compared with these two values. Either one
            // refreshes an existing sticker panel.
            if ((resultCode == 0X666 || resultCode == 0x668) && stickerView != null) {
                stickerView.setNormalShow(false);
                stickerView.refreshStickers();
            }
        }

        // Whichever branch ran above, the result is then passed on exactly once. It goes to the
        // background panel if one is open; otherwise it goes to the superclass, which does not see
        // it while the panel exists.
        if (backgroundBar != null) {
            backgroundBar.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void showSticker() {


        // removePanels after super.showSticker drops any sticker or background panel this class
        // added, so the new sticker view is the only one of them in toolbarLayout.
        super.showSticker();
        removePanels();
        stickerView = new VerStickerView(this, true);
        toolbarLayout.addView(stickerView);
        stickerView
                .setOnStickerNewChooseListener(new VerStickerView.StickerChooseListener() {

                    @Override
                    public void onOpenLibrary() {

                        Intent intent = new Intent(PatternMainActivity.this, MaterialLibraryActivity.class);
                        intent.putExtra("for_result", true);
                        // The library is started for a result with request code 0X666 and the
                        // "for_result" extra set.
                        startActivityForResult(intent, 0X666);


                    }

                    @Override
                    public void onClose() {
                        // Closing slides the content view by 50 dp, then drops the panels and
                        // disposes the sticker view.
                        slideOutPanel((ViewGroup) contentView,
                                DensityUtils.dip2px(PatternMainActivity.this, 50), null, null);
                        removePanels();
                    }

                    @Override
                    public void onOpenMaterialDetail(StickerMaterial material) {
                        Intent intent = new Intent(PatternMainActivity.this, StickerMaterialDetailActivity.class);
                        intent.putExtra("sticker", material);
                        intent.putExtra("for_result", true);
                        startActivityForResult(intent, 0X777);
                    }

                    @Override
                    public void onStickersChosen(List<ResourceItem> resourceItems) {
                        // Every chosen item must be an ImageResource, or the cast throws. Each
                        // finished load replaces the photo, so with several items the one whose
                        // load completes last is what remains.
                        for (ResourceItem resourceItem : resourceItems) {
                            ((ImageResource) resourceItem).getImageBitmap(PatternMainActivity.this, new ImageResource.ImageLoadListener() {
                                @Override
                                public void onImageLoaded(Bitmap bitmap) {
                                    // The styled, source and pattern bitmaps are recycled and
                                    // nulled before the new image is installed, so no old bitmap
                                    // stays referenced.
                                    recycleStyledBitmap();
                                    if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                                        sourceBitmap.recycle();
                                    }
                                    sourceBitmap = null;
                                    if (PatternMainActivity.this.patternBitmap != null && !PatternMainActivity.this.patternBitmap.isRecycled()) {
                                        PatternMainActivity.this.patternBitmap.recycle();
                                    }
                                    PatternMainActivity.this.patternBitmap = null;
                                    sourceBitmap = bitmap;
                                    // patternBitmap becomes a separate mutable ARGB_8888 copy of
                                    // the new source rather than the same Bitmap object.
                                    PatternMainActivity.this.patternBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888,true);

                                    imageView.setColorFilterHueValue(-255.0f);
                                    refreshPattern();
                                    applyStyle(currentStyle);
                                }

                                @Override
                                public void onImageLoadFailed() {
                                    Toast.makeText(PatternMainActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                });
    }
    @Override
    protected void showBackground() {
        super.showBackground();
        backgroundBar = new BackgroundBarView(this);


        backgroundBar.initView();
        ViewGroup.LayoutParams params = backgroundBar.getLayoutParams();
        // The panel is 150 dp tall, and the same height is used for its default layout params and
        // for slideViewIn.
        int height = DensityUtils.dip2px(this, 150);
        // Params are created only when the view has none, at full width and the panel height.
        if (params == null) {
            params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        backgroundBar.setLayoutParams(params);
        toolbarLayout.addView(backgroundBar);

        backgroundBar
                .setOnBackgroundBarViewListener(new BackgroundBarView.BackgroundListener() {
                    @Override
                    public void onClose() {
                        slideOutPanel((ViewGroup) contentView,
                                DensityUtils.dip2px(PatternMainActivity.this, 50), null, null);
                        removePanels();
                    }

                    @Override
                    public void onColorChosen(int color) {
                        bgImage.setImageDrawable(new ColorDrawable(color));
                    }

                    @Override
                    public void onResourceChosen(ImageResource imgResource) {
                        imageResource = imgResource;
                        // FitType.TITLE selects tiling. Any other fit type is cropped and
                        // stretched to bgImage's measured size.
                        if(imgResource.getFitType() == ImageResource.FitType.TITLE){
                            bgImage.setImageBitmap(fitBitmap(bgImage.getMeasuredWidth(),
                                    bgImage.getMeasuredHeight(),
                                    imgResource.getLocalImageBitmap(),true));
                        }else{
                            bgImage.setImageBitmap(fitBitmap(bgImage.getMeasuredWidth(),
                                    bgImage.getMeasuredHeight(),
                                    imgResource.getLocalImageBitmap(),false));
                        }
                    }

                    @Override
                    public void onPhotoChosen(Uri uri) {
                        // A photo background clears imageResource, so no resource stays recorded
                        // as the current background.
                        imageResource = null;
                        // The photo is decoded through BitmapScaler from the chosen URI, then
                        // crop-fitted like a non-tiled resource.
                        Bitmap fileBitmap = BitmapScaler.decodeFromUri(PatternMainActivity.this, uri,480);
                        bgImage.setImageBitmap(fitBitmap(bgImage.getMeasuredWidth(),
                                bgImage.getMeasuredHeight(),
                                fileBitmap,false));
                    }
                });
        slideViewIn(backgroundBar, height);
    }
    @Override
    protected void removePanels() {
        super.removePanels();
        // The sticker panel is removed and disposed. The background bar is only removed from the
        // layout, with no dispose call.
        if (stickerView != null) {

            toolbarLayout.removeView(stickerView);
            stickerView.dispose();
            stickerView = null;
        }
        if (backgroundBar != null) {
            toolbarLayout.removeView(backgroundBar);
            backgroundBar = null;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        ((AnimationDrawable) giftAnimView.getBackground()).start();
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Example: target 1080x720 and source 800x600. The source is taller than the target's aspect,
     * so the crop is 800 x 800*720/1080 = 533 (integer division), which is then stretched to
     * 1080x720. A wider source keeps its height instead: 1600x900 gives 1350x900.
     */
    private Bitmap fitBitmap(int width, int height, Bitmap bitmap, boolean tile) {
        Bitmap result;
        if (tile) {
            result = tileBitmap(width, height, bitmap);
        } else {
            Bitmap temp;
            // Cross-multiplying compares aspect ratios without division, and equal aspects take
            // this branch and crop nothing. For example, a 1600x900 source into a 1600x900 target
            // crops to 1600 x 1600*900/1600 = 900.
            if (bitmap.getWidth() * height <= bitmap.getHeight() * width) {
                temp = BitmapScaler.cropBitmap(bitmap, bitmap.getWidth(),
                        bitmap.getWidth() * height / width);
            } else {
                temp = BitmapScaler.cropBitmap(bitmap,
                        bitmap.getHeight() * width / height,
                        bitmap.getHeight());
            }
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas cv = new Canvas(result);
            // A null source rectangle draws the whole cropped bitmap, scaled into the full target
            // size.
            cv.drawBitmap(temp, null, new Rect(0, 0, width, height), null);
        }
       return result;
    }
    private Bitmap tileBitmap(int width, int height, Bitmap bitmap) {
        int tileWidth = bitmap.getWidth();
        int tileHeight = bitmap.getHeight();
        // Ceiling division makes the last partial tile count. For example, a width of 1080 with
        // 400 px tiles gives (1080+399)/400 = 3 columns, and the last column is clipped at the
        // result's edge.
        int columns = (width + tileWidth - 1) / tileWidth;
        int rows = (height + tileHeight - 1) / tileHeight;
        Bitmap result = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(result);
        // Each column draws row 0 and then rows 1 to rows-1. Tiles sit at multiples of the tile
        // size from the top-left corner.
        for (int i = 0; i < columns; i++) {
            float left = i * tileWidth;
            cv.drawBitmap(bitmap, left, 0.0f, null);
            for (int j = 1; j < rows; j++) {
                float top = j * tileHeight;
                cv.drawBitmap(bitmap, left, top, null);
            }
        }
        return result;
    }




    /**
     * Sends one map entry, mapping the event name to the label, under one fixed analytics event id
     * with value 1. For example, ("pointEventSaveBackPattern", "back") sends
     * {pointEventSaveBackPattern=back}.
     */
    private static void recordEvent(Context c, String event, String label) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(event, label);
        MobclickAgent.onEventValue(c, "pointEventSaveBackRadio", map, 1);
    }

}
