/*
 * Hosts the collage editing screen. onCreate reads the collage style and photo URIs from the
 * launching intent and hands them to a MainTopBar. The top bar then receives every activity result
 * and sends save requests back through onSaveRequest. A saved PNG leads to an interstitial ad
 * whose listener opens ShareActivity, and the back key exits through AppUtils.exitWithAd with the
 * same ad object. The activity also observes an Observable whose notifications carry a View
 * visibility, and slides the top container in or out to match. Creation, saving and leaving are
 * reported as analytics events through recordEvent.
 */
package com.mirino.collagemaker.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mirino.collagemaker.application.AppUtils;
import com.mirino.collagemaker.R;
import com.mirino.collagemaker.application.CollageMakerApplication;
import com.mirino.collagemaker.widget.MainTopBar;
import com.mirino.libbecommoncollage.AnimConfig;
import com.umeng.analytics.MobclickAgent;
import com.melralin.libcmadvertisement.config.AdIds;
import com.melralin.libcmadvertisement.view.BusinessInterstitialView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.aurona.libcommoncollage.activity.CollageSettings;
import org.photoart.lib.bitmap.output.save.BitmapSaver;
import org.photoart.lib.bitmap.output.save.SaveCallback;
import org.photoart.lib.bitmap.output.save.StorageDirs;
import org.photoart.lib.activity.BMFragmentActivityTemplate;

public class MainActivity extends BMFragmentActivityTemplate implements MainTopBar.TopBarListener, Observer {

    private FrameLayout adContainer;
    private FrameLayout topContainer;
    private ViewGroup rootLayout;
    private MainTopBar topBar;
    /**
     * Style string from the "collage_style" extra, passed to the top bar's setMode.
     */
    private String collageStyle;
    /**
     * Photo URIs from the "uris" extra. This is null when the launching intent carried no such
     * extra, and it is handed to the top bar as it is.
     */
    private ArrayList<String> uris;

    /**
     * Interstitial shown both after a successful save and on exit. It is created and starts
     * loading during onCreate through initAds.
     */
    private BusinessInterstitialView adManager;
    private ImageView giftAnimView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The low-memory flag is copied before super.onCreate, so it is already set for anything
        // the superclass does during creation.
        CollageSettings.lowMemory = CollageMakerApplication.lowMemory;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Intent intent = getIntent();
        collageStyle = intent.getStringExtra("collage_style");
        uris = intent.getStringArrayListExtra("uris");
        initViews();
        initAds();

        recordEvent(this, "pointEventSaveBackCollage", "oncreate");

    }

    private void initViews() {
        topContainer = (FrameLayout) findViewById(R.id.main_top);
        adContainer = (FrameLayout) findViewById(R.id.collage_main_ad);
        topBar = new MainTopBar(this)
                .setContainerId(R.id.main)
                .setUris(uris)
                .setActivity(this)
                .setListener(this);
        topBar.setMode(collageStyle);
        topContainer.addView(topBar);

        rootLayout = (ViewGroup) findViewById(R.id.ly_root);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;

        // Back is consumed by returning true, so the default finish does not run and leaving goes
        // through the ad-aware exit instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitWithAd();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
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
       // The top bar is released and the "back" event recorded before the superclass teardown
       // runs.
       if (topBar != null) {
           topBar.destroy();
       }
        recordEvent(this, "pointEventSaveBackCollage", "back");

        super.onDestroy();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the top bar before the superclass sees it.
        topBar.onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void update(Observable observable, Object data) {
        // The notification data must be an Integer; a null or non-Integer value throws here.
        int visibility = (int) data;
        // GONE slides the top bar out of view, anything else brings it back
        if (visibility == View.GONE) {
            // Translating by minus the container's current height moves it fully above its resting
            // place; for example, a 150 px bar ends at translationY -150.
            topContainer.animate().translationY(-topContainer.getHeight())
                    .setDuration(AnimConfig.animDuration).start();
        } else {
            topContainer.animate().translationY(0).setDuration(AnimConfig.animDuration).start();
        }
    }

    @Override
    public void exitWithAd() {
        AppUtils.exitWithAd(this, adManager);
    }

    @Override
    public void onSaveRequest(Bitmap bitmap, final View mirrorView) {
        saveImage(bitmap, mirrorView);
    }

    private void saveImage(Bitmap bitmap, final View mirrorView) {

        // Without a window or decor view nothing is saved and neither callback runs. The failure
        // path needs the decor view for its snackbar.
        if (getWindow() != null && getWindow().getDecorView() != null) {
            BitmapSaver.save(MainActivity.this, bitmap, StorageDirs.PICTURESAPPDIR,
                    getResources().getString(R.string.app_name),
                    Bitmap.CompressFormat.PNG, new SaveCallback() {
                        @Override
                        public void onSaveDone(final String savePath, Uri uri) {
                            recordEvent(MainActivity.this, "pointEventSaveBackCollage", "save");
                            dismissProcessDialog();
                            // The share screen is opened only from onFallback, with the saved file
                            // path under "share_uri". The no-animation flag and
                            // overridePendingTransition(0, 0) remove the switch animation.
                            adManager.show(new BusinessInterstitialView.ShowFallbackListener() {
                                @Override
                                public void onFallback() {
                                    Intent shareIntent = new Intent(MainActivity.this, ShareActivity.class);
                                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    shareIntent.putExtra("share_uri",
                                            savePath);
                                    MainActivity.this.startActivity(shareIntent);
                                    overridePendingTransition(0, 0);
                                }
                            });
                        }

                        @Override
                        public void onSaveFailed(Exception e) {
                            dismissProcessDialog();
                            AppUtils.showSnackbar(MainActivity.this.getWindow().getDecorView(), R.string.photoSaveFail,
                                    -1);
                        }
                    });
        }

    }


    private void initAds() {

        // This instance is kept in adManager for saving and exit. The second instance below serves
        // the gift placement, is tied to giftAnimView through setCloseView, and is not kept in a
        // field.
        adManager = new BusinessInterstitialView(this)
                .setPlacementId(AdIds.interstitialPlacement);
        adManager.loadAd();

        giftAnimView = (ImageView) findViewById(R.id.image_gift_anim);
        giftAnimView.setBackgroundResource(R.drawable.ani_home_giftad_btn);

        new BusinessInterstitialView(this)
                .setPlacementId(AdIds.giftPlacement)
                .setCloseView(giftAnimView)
                .loadAd();
    }

    /**
     * Each call sends one map entry, mapping the event name to the label, under one fixed
     * analytics event id with value 1. For example, ("pointEventSaveBackCollage", "save") sends
     * {pointEventSaveBackCollage=save}.
     */
    private static void recordEvent(Context c, String event, String label) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(event, label);
        MobclickAgent.onEventValue(c, "pointEventSaveBackRadio", map, 1);
    }


}
