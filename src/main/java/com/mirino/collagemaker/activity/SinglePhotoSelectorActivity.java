/*
 * Photo picker that routes one chosen image by mode: to ClipActivity for a pattern flow, to the
 * SingleActivity editor, or back to its caller as a result. The mode comes from the function extra
 * and defaults to 1. A banner ad is loaded in onCreate and destroyed in onDestroy, where the
 * shared image cache is also cleared.
 */
package com.mirino.collagemaker.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.mirino.collagemaker.R;
import com.mirino.collagemaker.clip.ClipActivity;
import com.umeng.analytics.MobclickAgent;
import com.melralin.libcmadvertisement.view.BusinessNativeView;
import com.melralin.snappic.activity.SquarePhotoSelectorActivity;

import org.photoart.lib.cache.ImageCache;
import org.photoart.lib.sysphotoselector.BMPagerSlidingTabStrip;

public class SinglePhotoSelectorActivity extends SquarePhotoSelectorActivity {

    /**
     * Set on the first selection and never reset, so any pick after the first is ignored.
     */
    private boolean handled = false;

    private BusinessNativeView bannerAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mode 1 opens the editor and mode 2 returns the uri with result code 2; any other value
        // makes a selection do nothing.
        functionMode = getIntent().getIntExtra("function", 1);

        BMPagerSlidingTabStrip pagerSlidingTabStrip = (BMPagerSlidingTabStrip) findViewById(R.id.tabs);
        pagerSlidingTabStrip.setTextColor(Color.BLACK);
        initBannerAd();
    }

    private void initBannerAd() {
        FrameLayout adContainer = (FrameLayout) findViewById(R.id.ly_banner_ad_container);
        bannerAd = new BusinessNativeView(this).setAdContainer(adContainer);
        bannerAd.loadAd();
    }

    @Override
    protected void onPhotoSelected(Uri uri) {
        if (handled){
            return;
        }
        handled = true;
        if (uri != null) {
            // Only the presence of isFromPattern matters. The uri is forwarded under the same key,
            // and request code 273 links the reply in onActivityResult.
            if (getIntent().getStringExtra("isFromPattern") != null) {
                Intent intent = new Intent(SinglePhotoSelectorActivity.this, ClipActivity.class);
                intent.putExtra("isFromPattern", uri);
                startActivityForResult(intent, 273);
                return;
            }

            if (functionMode == 1) {
                Intent intent = new Intent(this, SingleActivity.class);
                intent.putExtra("uri", uri);
                // The home-screen effect and sticker choices are passed through unchanged to the
                // editor.
                intent.putExtra("effect_home_select", getIntent().getSerializableExtra("effect_home_select"));
                intent.putExtra("sticker_home", getIntent().getSerializableExtra("sticker_home"));
                startActivity(intent);
                finish();
            } else if (functionMode == 2) {
                Intent intent = new Intent();
                intent.putExtra("uri", uri);
                setResult(2, intent);
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result finishes this picker. For request 273 the caller gets RESULT_OK or
        // RESULT_CANCELED to match the clip screen's outcome; other requests leave the result
        // unset.
        if (resultCode == RESULT_OK) {
            if (requestCode == 273) {
                setResult(RESULT_OK);
            }
        } else if (requestCode == 273) {
            setResult(RESULT_CANCELED);
        }
        finish();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        if(bannerAd != null) {
            bannerAd.destroy();
            Log.d("SingleActivity", "onDestroy: banner_dispose");
        }
        super.onDestroy();
        ImageCache.getInstance().clear();
    }
}
