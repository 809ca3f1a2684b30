/*
 * Free-form collage editor built on a library template activity. It hands the application's
 * low-memory flag to the library before the template sets up, then loads an exit interstitial, a
 * gift interstitial tied to an animated gift button, and a native banner. When the template
 * delivers the rendered collage bitmap, it is saved as a JPEG under the app's pictures folder; on
 * success the interstitial is offered and the share screen opens with the saved path, and on
 * failure a message is shown. Pressing back logs the event and leaves through AppUtils.exitWithAd
 * with the same interstitial.
 */
package com.mirino.collagemaker.activity.free;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mirino.collagemaker.application.AppUtils;
import com.mirino.collagemaker.R;
import com.mirino.collagemaker.activity.ShareActivity;
import com.mirino.collagemaker.application.CollageMakerApplication;
import com.mirino.libfreecollage.Application.CollageMakerPhotoArtApplication;
import com.mirino.libfreecollage.activity.TemplateFreeCollageActivity;
import com.umeng.analytics.MobclickAgent;
import com.melralin.libcmadvertisement.config.AdIds;
import com.melralin.libcmadvertisement.view.BusinessInterstitialView;
import com.melralin.libcmadvertisement.view.BusinessNativeView;

import java.util.HashMap;
import java.util.Map;

import org.photoart.lib.bitmap.output.save.BitmapSaver;
import org.photoart.lib.bitmap.output.save.SaveCallback;
import org.photoart.lib.bitmap.output.save.StorageDirs;

public class FreeCollageActivity extends TemplateFreeCollageActivity {
    private BusinessInterstitialView interstitialAd;

    private BusinessNativeView bannerAd;
    private ImageView giftAnimView;
    private FrameLayout bannerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate so the template sees the flag during its own setup.
        CollageMakerPhotoArtApplication.setLowMemory(CollageMakerApplication.lowMemory);
        super.onCreate(savedInstanceState);

        initAds();

        logEvent(this, "pointEventSaveBackFree", "oncreate");
    }

    private void initAds() {
        // This single interstitial serves both the back exit and the post-save show, so it is
        // loaded once here and kept in a field.
        interstitialAd = new BusinessInterstitialView(this)
                .setPlacementId(AdIds.interstitialPlacement);
        interstitialAd.loadAd();

        giftAnimView = (ImageView) findViewById(R.id.image_gift_anim);
        // The cast in onResume relies on this resource being an AnimationDrawable; its animation
        // starts there, not here.
        giftAnimView.setBackgroundResource(R.drawable.ani_home_giftad_btn);

        // The gift interstitial is not kept in a field; giftAnimView is passed to it through
        // setCloseView.
        new BusinessInterstitialView(this)
                .setPlacementId(AdIds.giftPlacement)
                .setCloseView(giftAnimView)
                .loadAd();

        bannerContainer = (FrameLayout) findViewById(
                R.id.ly_banner_ad_container);
        bannerAd = new BusinessNativeView(this)
                .setAdContainer(bannerContainer);
        bannerAd.loadAd();
    }

    @Override
    protected void onCollageBack() {
        logEvent(this, "pointEventSaveBackFree", "back");

        AppUtils.exitWithAd(this, interstitialAd);
    }

    @Override
    public void onCollageBitmapReady(Bitmap bitmap) {
        super.onCollageBitmapReady(bitmap);
        // The template's own handling runs first, then the bitmap is saved.
        saveCollage(bitmap);
    }

    private void saveCollage(final Bitmap bitmap) {
        logEvent(this, "pointEventSaveBackFree", "save");

        // Without a window or decor view the save is skipped; the decor view is needed later to
        // anchor the failure message.
        if (getWindow() == null || getWindow().getDecorView() == null)
            return;

        BitmapSaver.save(getWindow().getContext(), bitmap, StorageDirs.PICTURESAPPDIR,
                getResources().getString(R.string.app_name),
                Bitmap.CompressFormat.JPEG, new SaveCallback() {
            @Override
            public void onSaveDone(final String path, Uri uri) {
                dismissProcessDialog();

                // The share screen opens only from onFallback, so navigation waits until the
                // interstitial is done.
                interstitialAd.show(new BusinessInterstitialView.ShowFallbackListener() {
                    @Override
                    public void onFallback() {
                        Intent intent = new Intent(FreeCollageActivity.this, ShareActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        // The saved file path, not the content Uri, is passed under "share_uri".
                        intent.putExtra("share_uri", path);
                        startActivity(intent);
                        // Zero transitions together with FLAG_ACTIVITY_NO_ANIMATION make the
                        // switch to the share screen instant.
                        overridePendingTransition(0, 0);
                    }
                });
            }

            @Override
            public void onSaveFailed(Exception e) {
                dismissProcessDialog();
                // The failure message is anchored to the decor view, which was checked before
                // saving began.
                AppUtils.showSnackbar(getWindow().getDecorView(), R.string.photoSaveFail, -1);
            }
        });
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

    @Override
    protected void onDestroy() {
        if (bannerAd != null)
            bannerAd.destroy();
        super.onDestroy();
    }

    // Reports a save/back analytics event with a single key/value pair.
    private static void logEvent(Context c, String label, String extras) {
        // Every event is filed under "pointEventSaveBackRadio" with value 1; callers here always
        // pass "pointEventSaveBackFree" as the key with "oncreate", "back" or "save" as the value.
        Map<String, String> map = new HashMap<>();
        map.put(label, extras);
        MobclickAgent.onEventValue(c, "pointEventSaveBackRadio", map, 1);
    }
}
