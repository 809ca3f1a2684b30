/*
 * Shows a saved image after export, with a small thumbnail, a share panel, a native ad card and a
 * tap-to-enlarge preview. onCreate reads the image path from the saved state or the launching
 * intent, and finishes with a toast when the path is empty. initViews then decodes the file once
 * into shareBitmap, which both the thumbnail and the enlarged preview use. Tapping the thumbnail
 * scales bigPreview up to fill the screen around a pivot computed on first use. Tapping the mask
 * or pressing Back scales it back down. Each visit also updates a stored counter that decides when
 * the rating dialog appears.
 */
package com.mirino.collagemaker.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.mirino.collagemaker.R;
import com.mirino.collagemaker.hometask.HomeActivity;
import com.mirino.collagemaker.rate.RateHelper;
import com.mirino.collagemaker.widget.share.ShareToView;
import com.umeng.analytics.MobclickAgent;
import com.melralin.libcmadvertisement.config.AdIds;
import com.melralin.libcmadvertisement.view.BusinessCardNativeView;

import org.photoart.lib.activity.BMFragmentActivityTemplate;
import org.photoart.lib.bitmap.BitmapScaler;
import org.photoart.lib.share.ShareHelper;
import org.photoart.lib.util.DensityUtils;
import org.photoart.lib.util.TimestampStore;

public class ShareActivity extends BMFragmentActivityTemplate
		implements View.OnClickListener{
	//function class
	private ShareHelper shareHelper;
	//business variable
	private String shareUri = null;  //当前activity被销毁时, 要本地化保存的字符串
	/**
	 * Decoded from the file with 900, 900 limits passed to BitmapScaler. Its aspect ratio sets the
	 * enlarged preview's height, and a 300-scaled copy of it becomes the thumbnail.
	 */
	private Bitmap shareBitmap;
	/**
	 * When true, back and home leave at once; when false, leaveScreen asks for confirmation in a
	 * dialog first.
	 */
	private boolean finishDirectly = true;

	//view
	private FrameLayout shareContainer;
	private View backButton;
	private View homeButton;

	/**
	 * Holds the last confirmation dialog built by leaveScreen.
	 */
	private AlertDialog dialog;

	//big preview
	private ImageView bigPreview;
	private float previewScale;   //此初始view较真实View的缩放倍数:fittingViewWidth/真实的View的Width
	private float[] previewOffset;   //缩放动画焦点
	private View touchMask;  //接收触摸事件的view

	//bottom ad container
	private ViewGroup bottomAdContainer;

	@Override
	protected void onCreate(@Nullable final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		// A restored instance takes the path it stored under save_uri in onSaveInstanceState; a
		// fresh start reads share_uri, the key SingleActivity puts in its intent.
		if (savedInstanceState != null){
			shareUri = savedInstanceState.getString("save_uri");
		} else {
			shareUri = getIntent().getStringExtra("share_uri");
		}
		// A null or empty path leaves nothing to show, so the screen closes; returning here keeps
		// initViews from decoding a missing file.
		if (TextUtils.isEmpty(shareUri)){
			Toast.makeText(this, R.string.photoSaveFail, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		initViews(shareUri);
		// Share helper setup failures are only logged, so the screen still opens without it.
		try {
			shareHelper = new ShareHelper(this);
			shareHelper.init();
		} catch (Exception e) {
			e.printStackTrace();
		}
		updateShareCount();

	}

	/**
	 * Drives the rating prompt from a stored string counter. An absent value is stored as "0", and
	 * 0 or below is raised by one. Any positive value other than 100 is reset to "0" and the
	 * rating dialog is posted one second later, while 100 leaves everything as is. Traced from no
	 * value: the first visit stores 0, the second stores 1, and the third resets to 0 and shows
	 * the dialog, so the dialog appears on every second visit after the first.
	 */
	private void updateShareCount() {
		String countStr = TimestampStore.get(this, "collage_maker_plus_share", "collage_maker_plus_share_into_num");
		if(countStr != null) {
			int count = Integer.parseInt(countStr);
			Log.d("ShareActivity", "initRate: "+count);
			if(count == 100) {
				return;
			} else if(count > 0) {
				TimestampStore.put(this, "collage_maker_plus_share","collage_maker_plus_share_into_num", "0");
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// The delayed task can fire after the user has left, so no dialog is shown
						// on a finishing activity.
						if(!isFinishing()){
							new RateHelper().showRateDialog(ShareActivity.this);
						}
					}
				}, 1000);
			} else {
				count++;
				TimestampStore.put(this, "collage_maker_plus_share", "collage_maker_plus_share_into_num", count+"");
			}
		} else {
			TimestampStore.put(this, "collage_maker_plus_share","collage_maker_plus_share_into_num", "0");
		}
	}

	//load view from layout xml
	private void initViews(String filePath){
		//load big preview bitmap
		shareBitmap = BitmapScaler.decodeFile(filePath, 900, 900);
		//initParams
		shareContainer = (FrameLayout) findViewById(R.id.ly_share);
		backButton = findViewById(R.id.share_back);
		homeButton = findViewById(R.id.share_home);
		//touchMask
		bigPreview = (ImageView)findViewById(R.id.iv_share_big_bmp_preview);
		touchMask = findViewById(R.id.touch_event_mask_view);
		touchMask.setOnClickListener(this);
		//bottom Ad view
		bottomAdContainer = (ViewGroup) findViewById(R.id.ly_bottomad_container);
		// The thumbnail gets a copy scaled to 300, while the full decoded bitmap is kept for the
		// enlarged view.
		ImageView previewOfBigBmp = (ImageView)findViewById(R.id.iv_share_bmp_preview);
		//缩小生成的bitmap
		previewOfBigBmp.setImageBitmap(BitmapScaler.scaleBitmap(shareBitmap, 300));
		previewOfBigBmp.setOnClickListener(this);
		backButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);
		//setup share View
		setupShareView(filePath);
		//init ad
		BusinessCardNativeView adCardView = new BusinessCardNativeView(this);
		// The ad card is created in code, starts loading, and is appended to the bottom container.
		adCardView.loadAd(AdIds.shareCardPlacement);
		bottomAdContainer.addView(adCardView);
	}

	/**
	 * Adds a ShareToView for the saved file to the share container; the view receives both this
	 * activity and the file path.
	 */
	private void setupShareView(String bitmapPath) {
		ShareToView shareToView = new ShareToView(this);
		shareToView.setActivity(this);
		shareToView.setShareBitmap(bitmapPath);
		shareContainer.addView(shareToView);
	}

	@Override
	public void onClick(View v) {
		// Only the four views wired in initViews reach here; any other id falls through with no
		// action.
		int id = v.getId();
		switch (id) {
			case R.id.share_back:
				leaveScreen(true);
				break;

			case R.id.share_home:
				leaveScreen(false);
				break;

			case R.id.iv_share_bmp_preview:
				showBigPreview();
				break;

			case R.id.touch_event_mask_view:
				hideBigPreview();
				break;
		}
	}

	/**
	 *
	 * @param backOrHome  true 返回上一页, false 回到首页
	 */
	private void leaveScreen(final boolean backOrHome){
		if(finishDirectly){
			if(backOrHome)
				finish();
			else
				goHome();

			return;
		}
		// Otherwise the message depends on the target, and only the positive button leaves the
		// screen; the negative one just closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (backOrHome){
			builder.setMessage(getResources().getString(R.string.com_back_message));
		} else {
			builder.setMessage(getResources().getString(R.string.back_home_message));
		}
		builder.setPositiveButton(R.string.com_back_yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						if (backOrHome)
							finish();
						else
							goHome();
					}
				});
		builder.setNegativeButton(R.string.com_back_canel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		dialog = builder.create();
		dialog.show();
	}


	/**
	 * With FLAG_ACTIVITY_CLEAR_TOP, if HomeActivity is already in the task, the activities above
	 * it, this one included, are finished and it comes to the front.
	 */
	private void goHome(){
		startActivity( new Intent().setClass(this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the call in onPause for analytics session tracking.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the path so onCreate can restore it when the activity is recreated.
		outState.putString("save_uri", shareUri);
		super.onSaveInstanceState(outState);
	}

	//预览
	private void computePreviewLayout(){
        /*big preview*/
		//更正大预览图的大小
		int previewHeight = (int) (bigPreview.getWidth() * (shareBitmap.getHeight() * 1.0f/shareBitmap.getWidth()));
		// previewHeight comes from the view's current width and the bitmap's aspect ratio. For
		// example, width 300 and a 900x600 bitmap give 300*600/900 = 200. The view must already be
		// laid out, since getWidth is 0 before layout.
		ViewGroup.LayoutParams params = bigPreview.getLayoutParams();
		params.height = previewHeight;
		bigPreview.setLayoutParams(params);
		bigPreview.setImageBitmap(shareBitmap);

		//原始预览图缩放
		float screenWidth = DensityUtils.getScreenWidth(this);
		float screenHeight = DensityUtils.getScreenHeight(this);

		float bigPreviewWidth = bigPreview.getWidth();
		float bigPreviewHeight = previewHeight;

		// This is the largest scale that keeps the whole preview on screen. For a 300x200 preview
		// on a 1080x1920 screen it is min(3.6, 9.6) = 3.6.
		previewScale = Math.min(screenWidth/bigPreviewWidth, screenHeight/bigPreviewHeight);

		// Top-left corner where the scaled preview would sit when centered on screen. For the
		// example above it is (1080-1080)/2 = 0 and (1920-720)/2 = 600.
		float fittingPreviewPositionX = Math.round((screenWidth - bigPreviewWidth * previewScale) * 0.5f);
		float fittingPreviewPositionY = Math.round((screenHeight - bigPreviewHeight * previewScale)* 0.5f);
		int[] positionOfBig = new int[2];
		bigPreview.getLocationOnScreen(positionOfBig);
		// Converted to offsets from the view's own on-screen position, because the animation pivot
		// is given in the view's local coordinates.
		float[] fittingPoint = new float[]{fittingPreviewPositionX - positionOfBig[0],
				fittingPreviewPositionY - positionOfBig[1]};
		// The pivot is chosen so that the view's local point (0,0) lands on that fitting point
		// after scaling.
		previewOffset = computeOrigin(new float[]{0, 0}, fittingPoint, previewScale);
	}

	/**
	 * Scale and pivot are computed on the first show, after layout, and then reused. The mask
	 * becomes visible first, so the next tap goes to it and calls hideBigPreview.
	 */
	private void showBigPreview(){
		//大预览状态
		touchMask.setVisibility(View.VISIBLE);
		bigPreview.setVisibility(View.VISIBLE);
		if (previewOffset == null)
			computePreviewLayout();
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, previewScale, 1.0f, previewScale,
				previewOffset[0], previewOffset[1]);
		scaleAnimation.setDuration(300);
		// Keeps the enlarged state after the 300 ms animation ends; without it the view would snap
		// back to its layout size.
		scaleAnimation.setFillAfter(true);
		bigPreview.setAnimation(scaleAnimation);
		scaleAnimation.start();

	}

	/**
	 * Reverses the show animation around the same pivot. The mask is hidden at once so taps reach
	 * the screen again, while the view stays visible until the shrink finishes.
	 */
	private void hideBigPreview(){
		touchMask.setVisibility(View.GONE);

		if (previewOffset == null)
			computePreviewLayout();
		ScaleAnimation scaleAnimation = new ScaleAnimation(previewScale, 1.0f, previewScale, 1.0f,
				previewOffset[0], previewOffset[1]);
		scaleAnimation.setDuration(300);
		scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationEnd(Animation animation) {
				// The view becomes invisible only after shrinking, which also stops onKeyDown from
				// intercepting Back.
				bigPreview.setVisibility(View.INVISIBLE);
			}
		});
		bigPreview.setAnimation(scaleAnimation);
		scaleAnimation.start();
	}

	/**
	 * Solves for the pivot p in p + (source - p) * scale = target, giving p = (target - scale *
	 * source) / (1 - scale). Example: source (0,0), target (-100,-200) and scale 2 give (100,200);
	 * check: 100 + (0-100)*2 = -100. With scale exactly 1 no pivot moves the point, and (0,0) is
	 * returned.
	 */
	private float[] computeOrigin(float[] source, float[] target, float scale){
		float[] origin = new float[2];
		if (scale != 1.0f){
			origin[0] = (target[0] - source[0]*scale)/(1.0f - scale);
			origin[1] = (target[1] - source[1]*scale)/(1.0f - scale);
		}
		return origin;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while the enlarged preview is shown only closes the preview and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && bigPreview.getVisibility() == View.VISIBLE){
			hideBigPreview();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
