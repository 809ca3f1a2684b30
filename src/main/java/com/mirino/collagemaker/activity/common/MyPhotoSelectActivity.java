/*
 * Extends a shared photo selector screen with a "remove all" control, a native banner ad and
 * analytics events. When the selector delivers the chosen photos, the launching intent is reused
 * and retargeted at either the main screen or the free collage screen, with the photo URIs added
 * as strings under "uris". The intent's "EXTRA_TASK" value picks the target, and any other extras
 * it already carries go along unchanged. Every analytics call goes through logEvent, which files
 * it under one fixed event id.
 */
package com.mirino.collagemaker.activity.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.mirino.collagemaker.R;
import com.mirino.collagemaker.activity.MainActivity;
import com.mirino.collagemaker.activity.free.FreeCollageActivity;
import com.umeng.analytics.MobclickAgent;
import com.melralin.libcmadvertisement.view.BusinessNativeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.photoart.lib.cache.ImageCache;
import org.photoart.lib.sysphotoselector.BMCommonPhotoSelectorActivity;
import org.photoart.lib.sysphotoselector.SelectedPhotoStore;

public class MyPhotoSelectActivity extends BMCommonPhotoSelectorActivity {
    private BusinessNativeView bannerAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.ly_removeall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the on-screen bar and the shared store are emptied so they stay in step,
                // then the adapter is refreshed so the grid redraws against the empty store.
                selectedBar.clear();
                SelectedPhotoStore.getInstance().clear();
                photoAdapter.notifyDataSetChanged();
                // The localized count template is filled with 0 to match the now-empty selection.
                String str = String.format(
                        MyPhotoSelectActivity.this.getResources()
                                .getString(R.string.photoselector_common_photo_selected_number),
                        Integer.valueOf(0));
                selectedCountText.setText(str);
            }
        });

        initBannerAd();
        logEvent(this, "backOrnext", "oncreat");
    }

    private void initBannerAd() {
        FrameLayout bannerAdContainer = (FrameLayout) findViewById(R.id.ly_banner_ad_container);
        bannerAd = new BusinessNativeView(this)
                .setAdContainer(bannerAdContainer);
        bannerAd.loadAd();
    }

    @Override
    public void onPhotosSelected(List<Uri> list) {
        dismissProcessDialog();

        ArrayList<String> uriStrList = new ArrayList<>();
        Intent currentIntent = getIntent();
        // Only the exact value "collage" routes to MainActivity; a missing extra (null) or any
        // other value goes to the free collage screen, and the constant-first equals keeps null
        // from throwing.
        if ("collage".equals(currentIntent.getStringExtra("EXTRA_TASK"))) {
            currentIntent.setClass(this, MainActivity.class);
        } else {
            currentIntent.setClass(this, FreeCollageActivity.class);
        }

        for (int i = 0; i < list.size(); i++) {
            uriStrList.add(list.get(i).toString());
        }
        // With no URIs nothing is launched or logged, so the user stays on this screen.
        if (uriStrList.size() != 0) {
            currentIntent.putStringArrayListExtra("uris", uriStrList);
            startActivity(currentIntent);
            logEvent(this, "backOrnext", "next");
            // The count is sent as a decimal string, e.g. three photos give "3".
            logEvent(this, "picsCount", list != null ? list.size() + "" : 0 + "");
        }
    }

    @Override
    public void onBackClicked() {
        dismissProcessDialog();
        super.onBackClicked();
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
    protected void onDestroy() {
        // Logged on every destruction of the screen, whichever way it is left.
        logEvent(this, "backOrnext", "back");
        if (bannerAd != null)
            bannerAd.destroy();
        // The shared image cache is emptied when the selector is torn down, releasing its images
        // before the next screen loads its own.
        ImageCache.getInstance().clear();
        super.onDestroy();
    }

    // Reports a multi-photo-select analytics event with a single key/value pair.
    private static void logEvent(Context c, String label, String extras) {
        // The label becomes the map key and extras its value; every event is filed under
        // "pointEventMultiPhotoSelect" with a value of 1.
        Map<String, String> map = new HashMap<>();
        map.put(label, extras);
        MobclickAgent.onEventValue(c, "pointEventMultiPhotoSelect", map, 1);
    }
}
