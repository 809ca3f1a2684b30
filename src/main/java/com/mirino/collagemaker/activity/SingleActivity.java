/*
 * Editing screen for one photo, built on SnapPicMain2Activity, that adds interstitial, gift and
 * banner ads and hands the saved result to ShareActivity. onCreate loads the ads and logs an
 * event. When the base class hands back the edited bitmap, it is written as a JPEG, and
 * ShareActivity is opened with the saved path through the interstitial's fallback callback.
 * Exiting goes through AppUtils.exitWithAd with the same interstitial.
 */
package com.mirino.collagemaker.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mirino.collagemaker.application.AppUtils;
import com.mirino.collagemaker.R;
import com.umeng.analytics.MobclickAgent;
import com.melralin.libcmadvertisement.config.AdIds;
import com.melralin.libcmadvertisement.view.BusinessInterstitialView;
import com.melralin.libcmadvertisement.view.BusinessNativeView;
import com.melralin.snappic.activity.SnapPicMain2Activity;

import java.util.HashMap;
import java.util.Map;

import org.photoart.lib.bitmap.output.save.BitmapSaver;
import org.photoart.lib.bitmap.output.save.SaveCallback;
import org.photoart.lib.bitmap.output.save.StorageDirs;

/**
 * 图片保存、分享
 * 插屏广告
 */

public class SingleActivity extends SnapPicMain2Activity {

	//view
	private BusinessInterstitialView adLoader;
	private FrameLayout bannerContainer;
	private BusinessNativeView bannerAd;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initAds must run before onResume, which starts the AnimationDrawable that initAds
		// assigns to giftAdView's background.
		initAds();
		logEvent(this, "pointEventSaveBackSingle", "oncreate");
	}

	@Override
	public void onSaveBitmap(Bitmap bitmap) {
		super.onSaveBitmap(resultBitmap);
		saveAndShare(bitmap);
	}

	private void saveAndShare(Bitmap bitmap){
		logEvent(this, "pointEventSaveBackSingle", "save");
		// Without a window or decor view there is no context to save with and nowhere to show a
		// failure snackbar, so the save is skipped.
		if(getWindow() == null || getWindow().getDecorView() == null){
			return;
		}
		// Saved under the app's pictures directory, in a folder named after the app_name string.
		BitmapSaver.save(getWindow().getContext(), bitmap , StorageDirs.PICTURESAPPDIR,
				getResources().getString(R.string.app_name), Bitmap.CompressFormat.JPEG, new SaveCallback() {
					@Override
					public void onSaveDone(final String path, Uri uri) {
						// The interstitial gets the first chance to show. The share screen is
						// opened from the fallback callback, with the saved file path passed as
						// share_uri, the key ShareActivity reads.
						adLoader.show(new BusinessInterstitialView.ShowFallbackListener() {
							@Override
							public void onFallback() {
								Intent intent = new Intent(SingleActivity.this, ShareActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
								intent.putExtra("share_uri", path);
								startActivity(intent);
								// Zero enter and exit animations pair with
								// FLAG_ACTIVITY_NO_ANIMATION for an instant switch.
								overridePendingTransition(0,0);
							}
						});
					}

					@Override
					public void onSaveFailed(Exception e) {
						// On failure only a snackbar is shown and the user stays on the editor.
						AppUtils.showSnackbar(getWindow().getDecorView(), R.string.photoSaveFail, -1);
					}
				});
	}

	@Override
	public void onExitEdit() {
		AppUtils.exitWithAd(SingleActivity.this, adLoader);
	}

	@Override
	protected void onResume() {
		super.onResume();
		((AnimationDrawable) giftAdView.getBackground()).start();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initAds(){
		//interstitialAd
		adLoader = new BusinessInterstitialView(this).setPlacementId(AdIds.interstitialPlacement);
		adLoader.loadAd();
		giftAdView = (ImageView) findViewById(R.id.image_gift_anim);
		giftAdView.setBackgroundResource(R.drawable.ani_home_giftad_btn);
		BusinessInterstitialView giftAds = new BusinessInterstitialView(this);
		giftAds.setPlacementId(AdIds.giftPlacement).setCloseView(giftAdView).loadAd();
		//banner ad
		bannerContainer = (FrameLayout) findViewById(R.id.ly_banner_ad_container);
		// When the banner is ready, the inherited bannerHeight is set to 50 and the base layout is
		// updated to make room for it.
		bannerAd = new BusinessNativeView(this).setAdContainer(bannerContainer).setPrepareListener(new BusinessNativeView.PrepareListener() {
			@Override
			public void onPrepared() {
				bannerHeight = 50;
				updateBannerLayout();
			}
		});
		bannerAd.loadAd();
	}

	@Override
	protected void onDestroy() {
		if(bannerAd != null) {
			bannerAd.destroy();
			Log.d("SingleActivity", "onDestroy: banner_dispose");
		}
		logEvent(this, "pointEventSaveBackSingle", "back");
		super.onDestroy();
	}

	/**
	 * All three calls share one analytics event id. The step name goes in as the map's key and the
	 * stage (oncreate, save, back) as its value, with a count of 1.
	 */
	private static void logEvent(Context context, String event, String value) {
		Map<String, String> param = new HashMap<String, String>();
		param.put(event, value);
		MobclickAgent.onEventValue(context, "pointEventSaveBackRadio", param, 1);
	}
}
