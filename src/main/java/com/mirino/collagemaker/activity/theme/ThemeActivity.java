/*
 * Runs a collage screen built from one template: it reads the template's PuzzleInfo.xml, lays the
 * user's photos into the cells of a MagView, and lets the user swap templates, apply filters, add
 * stickers and pick photos from panels that slide up into one shared tool container. Each
 * panel-showing method calls resetToolbar first, which empties that container, disposes the old
 * panel, restores the default margins and resets the tab icons and labels. The photo panel is
 * built once, on the first onResume, and reused, while the tool, filter and sticker panels are
 * rebuilt on each opening. Saving writes the collage as a JPEG, and the share screen is started
 * from the fallback callback handed to the interstitial ad. Analytics events record the tabs used
 * and whether the user saved or went back.
 */
package com.mirino.collagemaker.activity.theme;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baiwang.squaremaker.mag.puzzle.PuzzleInfo;
import com.baiwang.squaremaker.mag.puzzle.PuzzleInfoParser;
import com.baiwang.squaremaker.mag.res.model.MagTemplate;
import com.baiwang.squaremaker.mag.view.MagDrawView;
import com.baiwang.squaremaker.mag.view.MagOperateView;
import com.baiwang.squaremaker.mag.view.MagToolView;
import com.baiwang.squaremaker.mag.view.MagView;
import com.mirino.collagemaker.application.AppUtils;
import com.mirino.collagemaker.R;
import com.mirino.collagemaker.activity.ShareActivity;
import com.mirino.collagemaker.material.ui.MagMaterialLib;
import com.mirino.libbecommoncollage.AnimConfig;
import com.mirino.libfilter.filterbar.SquareUILidowFilterView;
import com.mirino.libfreecollage.widget.label.ISShowTextStickerView;
import com.mirino.libstickercollage.stickervertical.VerStickerView;
import com.mirino.libstickercollage.stickervertical.mag.data.MagLibrary;
import com.mirino.libstickercollage.stickervertical.data.StickerMaterial;
import com.mirino.libstickercollage.stickervertical.ui.MaterialLibraryActivity;
import com.mirino.libstickercollage.stickervertical.ui.StickerMaterialDetailActivity;
import com.umeng.analytics.MobclickAgent;
import com.melralin.libcmadvertisement.config.AdIds;
import com.melralin.libcmadvertisement.view.BusinessInterstitialView;
import com.melralin.libcmadvertisement.view.BusinessNativeView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.photoart.instafilter.resource.FilterResource;
import org.photoart.instatextview.textview.BMInstaTextView;
import org.photoart.instatextview.textview.InstaTextConfig;
import org.photoart.lib.activity.BMFragmentActivityTemplate;
import org.photoart.lib.bitmap.BitmapUtil;
import org.photoart.lib.bitmap.output.save.BitmapSaver;
import org.photoart.lib.bitmap.output.save.SaveCallback;
import org.photoart.lib.bitmap.output.save.StorageDirs;
import org.photoart.lib.file.FileLocation;
import org.photoart.lib.resource.ImageResource;
import org.photoart.lib.resource.ResourceItem;
import org.photoart.lib.util.DensityUtils;

/**
 * Screen holding one collage template plus the panels that edit it. The rectangle around the
 * collage (magViewParent) is re-measured whenever a panel opens or closes, so the collage always
 * fits above the open panel.
 */
public class ThemeActivity extends BMFragmentActivityTemplate
{
    /**
     * Horizontal list of templates. It is filled asynchronously by the template library in
     * initMaterialList.
     */
    private MagTemplateAdapter magAdapter;

    private MagView magView;

    /**
     * Created only on the first onResume and kept for the life of the activity, so code that runs
     * before then sees null here.
     */
    PhotoSelectView photoSelectView;
    /**
     * Its RelativeLayout margins and height are rewritten by every show method and by resetToolbar
     * so the collage fits the space left by the open panel.
     */
    RelativeLayout magViewParent;

    /**
     * Reset to null by resetToolbar, so showMagToolView always builds a new one.
     */
    private MagToolView magToolView;

    /**
     * Interstitial shown after a save and passed to the exit helper on back. It is loaded once in
     * initAds.
     */
    private BusinessInterstitialView interstitialAd;
    private ImageView giftImage;
    private FrameLayout bannerAdContainer;

    private BusinessNativeView bannerAd;

    private View nextButton;
    private View shareButton;

    private FrameLayout toolLayout;

    /**
     * Layout of the current template, parsed from its PuzzleInfo.xml. It must be non-null for the
     * screen to stay open, and the photo count of the photo panel follows it.
     */
    private PuzzleInfo puzzleInfo;

    private  FrameLayout rootLayout;

    /**
     * Bitmap of the flight currently in progress. The end-of-animation cleanup compares against it
     * to tell whether a newer flight has replaced it.
     */
    private Bitmap animBitmap;

    /**
     * Overlay view for the photo flight. It is created lazily, added to rootLayout, and then
     * reused for every later flight.
     */
    private ImageView animImage;

    private MagOperateView magOperateView;

    /**
     * Current sticker panel, or null when none is open. onActivityResult refreshes it when the
     * sticker library returns.
     */
    private VerStickerView stickerView;
    private SquareUILidowFilterView filterView;

    private BMInstaTextView instaTextView;

    private View themePanel;
    private ImageView themeIcon;
    private ImageView filterIcon;
    private ImageView stickerIcon;
    private ImageView photoSelIcon;
    private TextView themeLabel;
    private TextView filterLabel;
    private TextView stickerLabel;
    private TextView photoSelLabel;

    private FrameLayout topLayout;

    /**
     * Extra space in dp added below the collage whenever a panel is open. For example, the theme
     * panel gives a bottom margin of 20 + 150 = 170 dp.
     */
    private int bottomOffset = 20;
    /**
     * Time in ms of the last accepted tap on a photo cell. Taps within 500 ms of it are ignored.
     */
    private long lastClickTime = 0;
    /**
     * Breadcrumb of the tabs used, starting at "null". Every bottom tab tap appends to it; for
     * example, theme then filter gives "null_theme_filter". It is logged when the user saves.
     */
    private String sourceTag = "null";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The window feature must be requested before setContentView, so this order is required.
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_theme);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Order matters: initViews binds magView, which initMaterialList needs, and initAds binds
        // giftImage, whose background onResume starts animating.
        initViews();
        initMaterialList();
        initAds();

        logSaveBackEvent(ThemeActivity.this,  "pointEventSaveBackTheme", "oncreate");
    }

    /**
     * Creates and loads three ads: the interstitial kept for save and exit, a gift interstitial
     * tied to the animated gift button, and a native banner placed in its container.
     */
    private void initAds() {

        interstitialAd = new BusinessInterstitialView(this).setPlacementId(AdIds.interstitialPlacement);
        interstitialAd.loadAd();

        giftImage = (ImageView) findViewById(R.id.image_gift_anim);
        // onResume casts this background to AnimationDrawable and starts it, so the resource must
        // stay an animation list.
        giftImage.setBackgroundResource(R.drawable.ani_home_giftad_btn);
        // Only a local reference to this ad is kept. The gift image is passed in as its close
        // view.
        BusinessInterstitialView businessInterstitialView = new BusinessInterstitialView(this).setPlacementId(
                AdIds.giftPlacement).setCloseView(giftImage);
        businessInterstitialView.loadAd();

        bannerAdContainer = (FrameLayout) findViewById(R.id.ly_banner_ad_container);
        bannerAd = new BusinessNativeView(this).setAdContainer(bannerAdContainer);
        bannerAd.loadAd();
    }

    /**
     * Binds the views and sets every click handler. Tap, back and tab handlers share one rule: if
     * a panel is open, clear the cell selection and reset the toolbar before doing anything else.
     */
    private void initViews() {
        magView = (MagView) findViewById(R.id.mag_view);
        magViewParent = (RelativeLayout) findViewById(R.id.rl_magview_parent);

        toolLayout = (FrameLayout) findViewById(R.id.fl_tool);

        magView.setOnMagContentChangeListener(new MagView.OnMagContentChangeListener() {
            @Override
            public void onContentChanged() {
            }

            // a tap on a cell either closes an open panel or opens the matching tool
            @Override
            public void onContentClick(boolean isNone, int index, Rect position) {
                // isNone path: close whichever panel is open (photo or cell tool); if neither is
                // open, open the cell tool for this index and position.
                if (isNone){
                    if (toolLayout.indexOfChild(photoSelectView) != -1){
                        if (magView != null && magView.getDrawView() != null)
                            magView.getDrawView().clearSelection();
                        resetToolbar();
                    }
                    else if (magToolView != null  && toolLayout.indexOfChild(magToolView) != -1 ){
                        if (magView != null && magView.getDrawView() != null)
                            magView.getDrawView().clearSelection();
                        resetToolbar();
                    }else{
                        showMagToolView(index, position);
                    }
                }
                else{
                    // Other path: debounced to one accepted tap per 500 ms. For example, taps at
                    // 1000 and 1300 ms leave only the first acted on, while a third tap at 1600 ms
                    // passes because it is 600 ms after the last accepted one.
                    long cur = Calendar.getInstance().getTimeInMillis();
                    if ((cur - lastClickTime) > 500) {
                        lastClickTime = cur;

                        // Closes an open cell tool first, so the photo-panel check below sees a
                        // clean toolbar.
                        if (magToolView != null  && toolLayout.indexOfChild(magToolView) != -1) {
                            if (magView != null && magView.getDrawView() != null)
                                magView.getDrawView().clearSelection();
                            resetToolbar();
                        }
                        // Toggles the photo panel: opens it if absent, otherwise clears the
                        // selection and closes it.
                        if (toolLayout.indexOfChild(photoSelectView) == -1){
                            showPhotoSelectTool();
                        }
                        else {
                            if (magView != null && magView.getDrawView() != null)
                                magView.getDrawView().clearSelection();
                            resetToolbar();
                        }
                    }
                }
            }

            @Override
            public void onContentIndexChanged(int index, int count) {
                // Passes the cell index and count on to the photo panel.
                photoSelectView.updateContentIndex(index, count);
            }

            @Override
            public void onContentSizeChanged(int width, int height) {
                // Keeps the text and sticker overlay the same size as the collage content. The new
                // size is applied through post, so it takes effect after the current layout pass.
                if(instaTextView!=null){
                    final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) instaTextView.getLayoutParams();
                    params.width = width;
                    params.height = height;
                    instaTextView.post(new Runnable() {
                        @Override
                        public void run() {
                            instaTextView.setLayoutParams(params);
                        }
                    });
                }
            }
        });

        nextButton = this.findViewById(R.id.vNext);
        shareButton = this.findViewById(R.id.vShare);
        shareButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.VISIBLE);

        // The Next button only closes the open panel. resetToolbar then hides it and shows Share
        // in its place.
        findViewById(R.id.vNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetToolbar();
            }
        });
        findViewById(R.id.vShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShareClicked();
            }
        });

        findViewById(R.id.vBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back: a non-empty tool container means a panel is open, and that panel is closed
                // first.
                if (toolLayout.getChildCount() != 0) {

                    if (magView != null && magView.getDrawView() != null)
                        magView.getDrawView().clearSelection();
                    resetToolbar();
                } else {
                    // With no tool panel open, an open theme panel is hidden and the top bar
                    // slides back in. Only when both are closed does the screen leave.
                    if (themePanel.getVisibility() == View.VISIBLE) {
                        AnimConfig.slideDownIn(topLayout, DensityUtils.dip2px(ThemeActivity.this, 50f), null, null);
                        themePanel.setVisibility(View.GONE);
                    } else {
                        handleBack();
                    }
                }
            }
        });

        findViewById(R.id.lib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent( ThemeActivity.this, MagMaterialLib.class );
                // Request code 1 comes back to onActivityResult, which applies the chosen
                // template.
                startActivityForResult( intent.putExtra("theme_activity", true), 1 );
            }
        });

        findViewById(R.id.btn_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logBottomFuncEvent(ThemeActivity.this, "filter");
                // Each tab appends its own suffix to the breadcrumb before opening its panel.
                setSourceTag(getSourceTag() + "_filter");

                showFilterTool();
                highlightTab(filterIcon);
            }
        });
        findViewById(R.id.btn_sticker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logBottomFuncEvent(ThemeActivity.this, "sticker");
                setSourceTag(getSourceTag() + "_sticker");

                showStickerTool();
                highlightTab(stickerIcon);
            }
        });

        findViewById(R.id.btn_theme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logBottomFuncEvent(ThemeActivity.this, "theme");
                setSourceTag(getSourceTag() + "_theme");

                // Clears any open panel. The theme panel is shown outside toolLayout, so
                // resetToolbar hides it and it is made visible again on the next line.
                resetToolbar();

                themePanel.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) magViewParent
                        .getLayoutParams();
                // 150 dp for the theme panel plus bottomOffset. With density 3 and a 1920 px
                // screen, the bottom margin is 510 px and the height is 1920 − 0 − 510 = 1410 px.
                params.bottomMargin = DensityUtils.dip2px(ThemeActivity.this, bottomOffset + 150);
                params.topMargin = DensityUtils.dip2px(ThemeActivity.this, 0);
                params.height = DensityUtils.getScreenHeight(ThemeActivity.this) - params.topMargin
                        - params.bottomMargin;
                magViewParent.setLayoutParams(params);

                nextButton.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.GONE);

                AnimConfig.slideUpIn(themePanel,
                        DensityUtils.dip2px(ThemeActivity.this, 150)
                        , null);
                highlightTab(themeIcon);

            }
        });

        findViewById(R.id.iv_theme_down).setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick( View view )
            {
                if (magView != null && magView.getDrawView() != null)
                    magView.getDrawView().clearSelection();
                resetToolbar();
            }
        });

        findViewById(R.id.btn_photosel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logBottomFuncEvent(ThemeActivity.this, "photo");
                setSourceTag(getSourceTag() + "_photo");

                showPhotoSelectTool();
            }
        });

        instaTextView = (BMInstaTextView)findViewById(R.id.instaTextView);
        // Text config is initialised before the text view's sticker view is wired to the collage.
        InstaTextConfig.init(ThemeActivity.this);

        // Links the overlay's sticker view and the collage both ways, so stickers draw on the
        // collage's canvas view and the collage knows the text view.
        instaTextView.getShowTextView().setStickerCanvasView(magView.getSfcView_faces());
        magView.setTextView(instaTextView.getShowTextView());
        // These tab views are bound after the listeners above, which is fine because they are only
        // read when a click arrives.
        themePanel = findViewById(R.id.view_theme);
        themeIcon = (ImageView)findViewById(R.id.iv_theme);
        filterIcon = (ImageView)findViewById(R.id.iv_filter);
        stickerIcon = (ImageView)findViewById(R.id.iv_sticker);
        photoSelIcon = (ImageView)findViewById(R.id.iv_photosel);
        themeLabel = (TextView)findViewById(R.id.tv_theme);
        filterLabel = (TextView)findViewById(R.id.tv_filter);
        stickerLabel = (TextView)findViewById(R.id.tv_sticker);
        photoSelLabel = (TextView)findViewById(R.id.tv_photosel);
        topLayout = (FrameLayout)findViewById(R.id.fl_top);
    }
    /**
     * Returns a same-size ARGB copy of the icon filled with the theme colour. SRC_IN keeps the
     * source's alpha, so only the icon's opaque shape is coloured. The source bitmap is recycled
     * and must not be used by the caller afterwards; a null or recycled source gives null.
     */
    public Bitmap tintBitmap(Bitmap source) {
        Bitmap result;
        result = null;
        if (source == null || source.isRecycled()) {
            result = null;
        } else {
            if (source == null || source.isRecycled() == true) {
                result = null;
            } else {
                result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas tempCanvas = new Canvas(result);
                tempCanvas.drawBitmap(source, 0, 0, null);
                tempCanvas.drawColor(getResources().getColor(R.color.app_theme_color), PorterDuff.Mode.SRC_IN);
                source.recycle();
            }
        }
        return result;
    }

    /**
     * Marks one tab as active: the top bar slides out, all four icons are reloaded from assets
     * with only the chosen one tinted, and its label gets the theme colour while the others get
     * the main colour. An icon that matches none of the four only slides the top bar.
     */
    private void highlightTab(ImageView icon){
        AnimConfig.slideUpOut(topLayout, DensityUtils.dip2px(ThemeActivity.this, 50f), null, null);

        if(icon == themeIcon){
            themeIcon.setImageBitmap(tintBitmap(BitmapUtil.getImageFromAssetsFile(this.getResources(),
                    "bottom_iv/img_theme_template.png")));
            filterIcon.setImageBitmap(BitmapUtil.getImageFromAssetsFile(this.getResources(),
                    "bottom_iv/img_theme_filter.png"));
            stickerIcon.setImageBitmap(BitmapUtil.getImageFromAssetsFile(this.getResources(),
                    "bottom_iv/img_theme_sticker.png"));
            photoSelIcon.setImageBitmap(BitmapUtil.getImageFromAssetsFile(this.getResources(),
                    "bottom_iv/img_theme_image.png"));

            themeLabel.setTextColor(this.getResources().getColor(R.color.app_theme_color));
            filterLabel.setTextColor(this.getResources().getColor(R.color.app_main_color));
            stickerLabel.setTextColor(this.getResources().getColor(R.color.app_main_color));
            photoSelLabel.setTextColor(this.getResources().getColor(R.color.app_main_color));
        }
        if(icon == filterIcon){
            filterIcon.setImageBitmap(tintBitmap(BitmapUtil.getImageFromAssetsFile(this.getResources(),
                    "bottom_iv/img_theme_filter.png")));
            themeIcon.setImageBitmap(BitmapUtil.getImageFromAssetsFile(this.getResources(),
                    "bottom_iv/img_theme_template.png"));
            stickerIcon.setImageBitmap(BitmapUtil.getImageFromAssetsFile(this.getResources(),
                    "bottom_iv/img_theme_sticker.png"));
            photoSelIcon.setImageBitmap(BitmapUtil.getImageFromAssetsFile(this.getResources(),
                    "bottom_iv/img_theme_image.png"));

            themeLabel.setTextColor(this.getResources().getColor(R.color.app_main_color));
            filterLabel.setTextColor(this.getResources().getColor(R.color.app_theme_color));
            stickerLabel.setTextColor(this.getResources().getColor(R.color.app_main_color));
            photoSelLabel.setTextColor(this.getResources().getColor(R.color.app_main_color));
        }
        if(icon == stickerIcon){
            stickerIcon.setImageBitmap(tintBitmap(BitmapUtil.getImageFromAssetsFile(this.getResources(),
                    "bottom_iv/img_theme_sticker.png")));
            filterIcon.setImageBitmap(BitmapUtil.getImageFromAssetsFile(this.getResources(),
                    "bottom_iv/img_theme_filter.png"));
            themeIcon.setImageBitmap(BitmapUtil.getImageFromAssetsFile(this.getResources(),
                    "bottom_iv/img_theme_template.png"));
            photoSelIcon.setImageBitmap(BitmapUtil.getImageFromAssetsFile(this.getResources(),
                    "bottom_iv/img_theme_image.png"));

            themeLabel.setTextColor(this.getResources().getColor(R.color.app_main_color));
            filterLabel.setTextColor(this.getResources().getColor(R.color.app_main_color));
            stickerLabel.setTextColor(this.getResources().getColor(R.color.app_theme_color));
            photoSelLabel.setTextColor(this.getResources().getColor(R.color.app_main_color));
        }

        if(icon == photoSelIcon){
            photoSelIcon.setImageBitmap(tintBitmap(BitmapUtil.getImageFromAssetsFile(this.getResources(),
                    "bottom_iv/img_theme_image.png")));
            filterIcon.setImageBitmap(BitmapUtil.getImageFromAssetsFile(this.getResources(),
                    "bottom_iv/img_theme_filter.png"));
            stickerIcon.setImageBitmap(BitmapUtil.getImageFromAssetsFile(this.getResources(),
                    "bottom_iv/img_theme_sticker.png"));
            themeIcon.setImageBitmap(BitmapUtil.getImageFromAssetsFile(this.getResources(),
                    "bottom_iv/img_theme_template.png"));

            themeLabel.setTextColor(this.getResources().getColor(R.color.app_main_color));
            filterLabel.setTextColor(this.getResources().getColor(R.color.app_main_color));
            stickerLabel.setTextColor(this.getResources().getColor(R.color.app_main_color));
            photoSelLabel.setTextColor(this.getResources().getColor(R.color.app_theme_color));
        }
    }
    /**
     * Share button handler. It only delegates to goShare.
     */
    private void onShareClicked()
    {
        goShare();
    }
    private void goShare() {

        // Both events are logged before saving, including the breadcrumb of tabs used.
        logSaveBackEvent(ThemeActivity.this,  "pointEventSaveBackTheme", "save");
        logSavePathEvent(ThemeActivity.this, "pointEventSavePathTheme", getSourceTag());

        Log.d("ThemeActivity", "goShareAct: " + getSourceTag());
        // Without a window or decor view there is nowhere to show the failure snackbar, so the
        // save is not started.
        if(getWindow() == null || getWindow().getDecorView() == null)
            return;

        // Saves the collage bitmap as a JPEG under the app's pictures directory. Both callbacks
        // dismiss the progress dialog.
        BitmapSaver.save(magView.getContext(), magView.getResultBitmap(),
                StorageDirs.PICTURESAPPDIR, this.getResources().getString(R.string.app_name), Bitmap.CompressFormat.JPEG, new SaveCallback() {
                    @Override
                    public void onSaveDone(String path, Uri uri) {

                        dismissProcessDialog();

                        if (interstitialAd != null) {
                            // The share screen, carrying the saved path as share_uri, is started
                            // from the fallback callback handed to the interstitial. When
                            // interstitialAd is null, nothing follows the save.
                            interstitialAd.show(new BusinessInterstitialView.ShowFallbackListener() {
                                @Override
                                public void onFallback() {
                                    Intent intent = new Intent(ThemeActivity.this, ShareActivity.class);
                                    intent.putExtra("share_uri", path);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    startActivity(intent);
                                    overridePendingTransition(0, 0);
                                }
                            });
                        }
                    }

                    @Override
                    public void onSaveFailed(Exception e) {
                        dismissProcessDialog();
                        AppUtils.showSnackbar(getWindow().getDecorView(), R.string.photoSaveFail, -1);
                    }
                });
    }

    /**
     * Loads the template passed in the intent extra "magres", then fills the template strip from
     * the library. The screen closes when no template came in or it could not be parsed.
     */
    public void initMaterialList() {
        MagTemplate defaultMagMaterial = (MagTemplate) getIntent().getSerializableExtra("magres");
        if (defaultMagMaterial == null) {
            finish();
        }

        // A failed load is only logged; with no template read, the screen closes.
        try {
            loadPuzzleInfo(defaultMagMaterial);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (puzzleInfo == null) {
            finish();
        }

        magAdapter = new MagTemplateAdapter(this, new MagTemplateAdapter.OnTemplateItemClickListener() {
            @Override
            public void onTemplateClick(MagTemplate res) {
                onMagResSelected(res);
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(ThemeActivity.this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(magAdapter);

        MagLibrary.getInstance().loadMagList(new MagLibrary.OnMagListLoadedListener() {
            @Override
            public void onLoaded(List<MagTemplate> magMaterialList) {
                // Replaces the adapter's list each time the library reports a loaded template
                // list.
                magAdapter.setTemplates(magMaterialList);
            }
        });
    }

    /**
     * A template whose file cannot be opened or read leaves the current template and photo count
     * as they are. Otherwise the photo panel's count follows the new template.
     */
    public void onMagResSelected(MagTemplate res) {
        // Keeps the current layout so that it can be restored when loading fails.
        PuzzleInfo current = puzzleInfo;
        loadPuzzleInfo(res);
        // A null result means the parse gave nothing. An unchanged reference means loadPuzzleInfo
        // threw before assigning. In both cases the old layout is restored and nothing is redrawn.
        if (puzzleInfo == null || puzzleInfo == current) {
            puzzleInfo = current;
            return;
        }
        // Redraws the collage with the new layout, then resizes the photo panel to the new cell
        // count.
        magView.setPuzzleInfo(puzzleInfo, true);
        photoSelectView.setPhotosCount(puzzleInfo.getPhotoCount());
    }

    /**
     * Opens the per-cell tool for the tapped cell. index is captured final, so rotate and mirror
     * act on that cell even after the tool is open.
     */
    public void showMagToolView(final int index, Rect pos){
        resetToolbar();

        AnimConfig.slideUpOut(topLayout, DensityUtils.dip2px(ThemeActivity.this, 50f), null, null);

        // resetToolbar has just set magToolView to null, so a new tool is built and added here
        // every time.
        if (magToolView == null)
        {
            magToolView = new MagToolView(this);
            toolLayout.addView(magToolView);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) magViewParent
                .getLayoutParams();
        params.bottomMargin = DensityUtils.dip2px(ThemeActivity.this, bottomOffset + 150);
        params.topMargin = DensityUtils.dip2px(ThemeActivity.this, 0);
        params.height = DensityUtils.getScreenHeight(ThemeActivity.this) - params.topMargin
                - params.bottomMargin;
        magViewParent.setLayoutParams(params);

        nextButton.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.GONE);

        AnimConfig.slideUpIn(magToolView, DensityUtils.dip2px(ThemeActivity.this, 150f), null);

        magToolView.setOnMagToolItemClickListener(new MagToolView.OnMagToolItemClickListener(){

            @Override
            public void onFilterClick() {
                showFilterTool();
                highlightTab(filterIcon);
            }

            @Override
            public void onRotateClick() {
                // Rotates only this cell, by 90 degrees per tap.
                magView.rotate(90, index);
            }

            @Override
            public void onReplaceClick() {
                // Replace goes through the photo panel, which resets the toolbar and so closes
                // this tool.
                showPhotoSelectTool();
            }

            @Override
            public void onMirrorClick() {
                magView.setMirror(index);
            }

            @Override
            public void onCloseClick() {
                if (magToolView != null  && toolLayout.indexOfChild(magToolView) != -1) {
                    if (magView != null && magView.getDrawView() != null)
                        magView.getDrawView().clearSelection();
                    resetToolbar();
                }
            }
        });
    }

    /**
     * Parses PuzzleInfo.xml for the template into puzzleInfo and records its path prefix and file
     * location. Asset templates append the name directly to the prefix, while cache templates add
     * a slash. Any exception is only printed and leaves puzzleInfo as it was; other location types
     * leave it unchanged too.
     */
    private void loadPuzzleInfo(MagTemplate magRes) {
        if (magRes.getLocationType() == ResourceItem.LocationType.ASSERT)
        {
            try {
                String filePrefix = magRes.getFilePath();
                InputStream inputStream = this.getResources().getAssets().open(
                        filePrefix + "PuzzleInfo.xml");
                // A successful parse replaces the field even if it returns null, which
                // onMagResSelected then treats as a failure.
                puzzleInfo = PuzzleInfoParser.parse(inputStream);
                if (puzzleInfo != null) {
                    puzzleInfo.setFilePrefix(filePrefix);
                    puzzleInfo.setFileLocation(FileLocation.ASSERT);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (magRes.getLocationType() == ResourceItem.LocationType.CACHE)
        {
            try {
                String filePrefix = magRes.getFilePath();
                FileInputStream fis = new FileInputStream(new File(
                        filePrefix + "/PuzzleInfo.xml"));
                puzzleInfo = PuzzleInfoParser.parse(fis);
                if (puzzleInfo != null) {
                    puzzleInfo.setFilePrefix(filePrefix);
                    puzzleInfo.setFileLocation(FileLocation.SDCARD);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, final Intent data ) {

        // RESULT_OK handles the template library (request 1) and the photo picker. Result codes
        // 1638 or 1640 refresh the sticker panel whatever the request code was.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case (1): {
                    MagTemplate res = (MagTemplate) data.getSerializableExtra("magres" );
                    if (res != null) {
                        final MagTemplate r = res;
                        // A zero delay still defers the template switch to a later pass of the
                        // main message queue instead of running it inside this callback.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onMagResSelected(r);
                            }
                        }, 0);
                    }

                    break;
                }

                case PhotoSelectView.REQUEST_PICK:
                    // Photo picker results are handled by the photo panel itself.
                    photoSelectView.handleActivityResult(requestCode, resultCode, data);
                    break;
            }
        }else if(resultCode == 1638 || resultCode == 1640){
            // Stickers are refreshed only while a sticker panel is open.
            if(stickerView!=null){
                stickerView.setNormalShow(false);
                stickerView.refreshStickers();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the gift button animation on every resume.
        AnimationDrawable anim = (AnimationDrawable) giftImage.getBackground();
        anim.start();
        MobclickAgent.onResume(this);
        // The photo panel is set up only on the first resume. Later resumes only refresh the
        // template list.
        if (photoSelectView == null) {
            // Posted before the panel is created, but it runs 200 ms later on the main thread, by
            // which time photoSelectView has been assigned below.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    photoSelectView.setPhotosCount(puzzleInfo.getPhotoCount());
                }
            }, 200);
            photoSelectView = new PhotoSelectView(this);
            // The panel is 300 dp tall. showPhotoSelectTool reads this height for the collage
            // margin and the slide distance.
            int height = DensityUtils.dip2px(this, 300);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height);
            photoSelectView.setLayoutParams(params);
            photoSelectView.setOnPhotoSelectViewClickListener(new PhotoSelectView.OnPhotoSelectViewClickListener(){
                @Override
                public void onPhotosChanged(List<Uri> bitmapUris,
                              List<Bitmap> bitmaps, View item, int index) {

                    // New photos go to the collage, and the layout is re-applied so every cell
                    // redraws. An index of -1 (no thumbnail view) means there is no flight
                    // animation.
                    magView.setImages(bitmaps, bitmapUris);
                    int anmidrawIndex = index;
                    if (item == null)
                        anmidrawIndex = -1;
                    magView.setAnmidrawIndex(anmidrawIndex);
                    magView.setPuzzleInfo(puzzleInfo, true);
                    if (item != null && anmidrawIndex != -1){

                        animatePhotoToMag(magView.getDrawView(), item, index, bitmaps);
                    }
                }

                @Override
                public void onClose(){
                    if (magView != null && magView.getDrawView() != null)
                        magView.getDrawView().clearSelection();
                    resetToolbar();
                }
            });

            showPhotoSelectTool();

            // rootLayout is bound here, so animatePhotoToMag depends on this first resume having
            // run.
            rootLayout = (FrameLayout) findViewById(R.id.root);

        }
        if(magAdapter!=null){
            magAdapter.notifyDataSetChanged();
        }
    }

    // flies the chosen thumbnail, cut to its cell's mask, into the cell
    public void animatePhotoToMag(final MagDrawView drawView, View thumbImg, int index, List<Bitmap> originalResList){

        Bitmap mask = drawView.getMaskBitmap(index);
        Rect picPos = drawView.getImageRect(index);
        // A mutable ARGB copy is used, so the list's bitmap is not touched.
        Bitmap originalRes = originalResList.get(index).copy(Bitmap.Config.ARGB_8888, true);
        Bitmap pic = Bitmap.createBitmap(originalRes, picPos.left, picPos.top, picPos.width(), picPos.height());
        // start with same dimensions
        Bitmap result = Bitmap.createBitmap(pic.getWidth(), pic.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas resultCanvas = new Canvas(result);

        Paint paint = new Paint();
        paint.setAntiAlias( true );

        // saveLayer will create a temporary bitmap for us to work on
        int sc = resultCanvas.saveLayer( 0, 0, resultCanvas.getWidth(),resultCanvas.getHeight(), paint, Canvas.ALL_SAVE_FLAG );

        // draw in our overlay
        RectF dst = new RectF();
        dst.left = 0;
        dst.top = 0;
        dst.right = resultCanvas.getWidth();
        dst.bottom = resultCanvas.getHeight();;
        resultCanvas.drawBitmap( pic, null, dst, paint );
        // keep only the part of the photo covered by the mask
        paint.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.DST_IN ) );

        if (mask != null)
            resultCanvas.drawBitmap( mask, null, dst, paint );

        // free up resources
        paint.setXfermode( null );
        // Restoring the layer composites the masked photo into result.
        resultCanvas.restoreToCount( sc );

        animBitmap = result;

        if (animBitmap != null){

            if (animImage == null){
                animImage = new ImageView(this);
                rootLayout.addView(animImage);
            }

            Rect animPos = drawView.getDrawRect(index);

            int w = thumbImg.getWidth();
            // Height keeps the cell's aspect ratio at the thumbnail's width. For example, a 120 px
            // wide thumbnail and a 300×200 cell give h = 120 × 200 / 300 = 80.
            int h = (int) (1.0f * w * animPos.height()/animPos.width());

            int[] location = new int[2];
            drawView.getLocationOnScreen(location);
            // These are the cell's screen coordinates, where the image ends up.
            int endLeft = location[0]+animPos.left;
            int endTop = location[1]+animPos.top;

            int[] thumbLocation = new int[2];
            thumbImg.getLocationOnScreen(thumbLocation);

            animImage.setVisibility(View.VISIBLE);
            // The previous flight's bitmap is detached and recycled before the new one is set.
            // This is why the delayed cleanup below checks which flight it belongs to.
            BitmapDrawable drawable =(BitmapDrawable) animImage.getDrawable();
            if( drawable != null )
            {
                drawable.setCallback( null );
                animImage.setImageBitmap( null );
                Bitmap bitmap = drawable.getBitmap();
                if( bitmap != null && !bitmap.isRecycled() )
                {
                    bitmap.recycle();
                }
            }
            animImage.setImageBitmap(animBitmap);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
            // The image starts exactly over the thumbnail, positioned with screen coordinates as
            // margins inside rootLayout.
            params.leftMargin = thumbLocation[0];
            params.topMargin = thumbLocation[1];
            animImage.setLayoutParams(params);

            // Moves by the screen-space offset between the thumbnail and the cell.
            TranslateAnimation translate = new TranslateAnimation(0, endLeft-thumbLocation[0], 0, endTop-thumbLocation[1]);
            translate.setDuration(500);
            // Scales about the top-left corner up to the cell size. With the numbers above, x goes
            // to 300/120 = 2.5 and y to 200/80 = 2.5.
            ScaleAnimation scale= new ScaleAnimation(1.0f, 1.0f*animPos.width()/w, 1.0f, 1.0f*animPos.height()/h);
            scale.setDuration(500);
            AnimationSet set =new AnimationSet(false);
            // setFillAfter holds the last frame until the delayed cleanup hides the view.
            set.setFillAfter(true);
            set.addAnimation(scale);
            set.addAnimation(translate);
            set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A later flight has taken over animImage and animBitmap, and its
                            // start already recycled this flight's bitmap.
                            if (animBitmap != result)
                                return;

                            animImage.setVisibility(View.GONE);
                            animImage.setImageBitmap(null);
                            if (animBitmap != null && !animBitmap.isRecycled()){
                                animBitmap.recycle();
                                animBitmap = null;
                            }
                        }
                    },50);

                    // Redraws the collage as the flight ends, while the overlay still covers the
                    // cell for 50 ms.
                    drawView.invalidate();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            animImage.startAnimation(set);
        }
    }

    /**
     * Opens a new filter panel, built fresh each time. A chosen filter is applied to every cell at
     * once.
     */
    public void showFilterTool(){
        resetToolbar();

        filterView = new SquareUILidowFilterView(this, 0);
        filterView.setOnSquareUiFilterToolBarViewListener(new SquareUILidowFilterView.OnSquareUiFilterToolBarViewListener() {
            @Override
            public void onClose() {
                if (filterView != null) {
                    if (magView != null && magView.getDrawView() != null)
                        magView.getDrawView().clearSelection();
                    resetToolbar();
                }
            }

            @Override
            public void onFilterSelected(ResourceItem res, int idx, int filterindex, String path) {
                magView.setAllFilters((FilterResource) (res));
            }
        });
        // The panel is added before the margins change and slides up by 150 dp, the same space
        // reserved below the collage.
        toolLayout.addView(filterView);

        AnimConfig.slideUpIn(filterView, DensityUtils.dip2px(ThemeActivity.this, 150f), null);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) magViewParent
                .getLayoutParams();
        params.bottomMargin = DensityUtils.dip2px(ThemeActivity.this, bottomOffset + 150);
        params.topMargin = DensityUtils.dip2px(ThemeActivity.this, 0);
        params.height = DensityUtils.getScreenHeight(ThemeActivity.this) - params.topMargin
                - params.bottomMargin;
        magViewParent.setLayoutParams(params);

        nextButton.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        // Back key follows the same order as the back button: close a panel, else hide the theme
        // panel, else leave. It is always consumed.
        if ( keyCode==KeyEvent.KEYCODE_BACK )
        {
            if (toolLayout.getChildCount() != 0)
            {

                if (magView != null && magView.getDrawView() != null)
                    magView.getDrawView().clearSelection();
                resetToolbar();
            } else {


                if(themePanel.getVisibility() == View.VISIBLE) {
                    AnimConfig.slideDownIn(topLayout, DensityUtils.dip2px(ThemeActivity.this, 50f), null, null);
                    themePanel.setVisibility(View.GONE);
                }else {
                    handleBack();
                }

            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Logs the back event and hands the exit to the helper together with the interstitial.
     */
    protected void handleBack() {
        logSaveBackEvent(ThemeActivity.this,   "pointEventSaveBackTheme", "back");
        AppUtils.exitWithAd(ThemeActivity.this, interstitialAd);
    }

    /**
     * Opens a new sticker panel 220 dp tall and reserves bottomOffset + 220 dp under the collage.
     * Chosen stickers are added to the text overlay's sticker view.
     */
    private void showStickerTool(){

        resetToolbar();

        stickerView = new VerStickerView(this, true);
        toolLayout.addView(stickerView);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) magViewParent
                .getLayoutParams();
        params.bottomMargin = DensityUtils.dip2px(ThemeActivity.this, bottomOffset + 220);
        params.topMargin = DensityUtils.dip2px(ThemeActivity.this, 0);
        params.height = DensityUtils.getScreenHeight(ThemeActivity.this) - params.topMargin
                - params.bottomMargin;
        magViewParent.setLayoutParams(params);
        nextButton.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.GONE);

        AnimConfig.slideUpIn(stickerView, DensityUtils.dip2px(ThemeActivity.this, 220f), null);
        stickerView.setOnStickerNewChooseListener(new VerStickerView.StickerChooseListener() {

            @Override
            public void onStickersChosen(List<ResourceItem> materiallist) {
                // An empty choice closes the panel and shows the text overlay. The count check
                // below still runs afterwards.
                if(materiallist.size()==0) {
                    resetToolbar();
                    instaTextView.setVisibility(View.VISIBLE);
                }
                final ISShowTextStickerView textSticker = instaTextView.getShowTextView();
                // At more than 10 stickers on the overlay, a toast with the limit is shown and
                // none of the choice is added.
                if(textSticker.getStickerCount()>10){
                    String cntStr=String.format(getResources().getString(R.string.max_selected_sticker_cnt), 10);
                    Toast.makeText(ThemeActivity.this, cntStr, Toast.LENGTH_SHORT).show();
                }
                else{
                    for(ResourceItem item:materiallist){
                        ImageResource sticker = (ImageResource)item;
                        // Each bitmap loads asynchronously and is added only if the overlay and
                        // its sticker view still exist when it arrives.
                        sticker.getImageBitmap(ThemeActivity.this, new ImageResource.ImageLoadListener() {
                            @Override
                            public void onImageLoaded(Bitmap bitmap) {
                                if (instaTextView != null && textSticker != null) {
                                    textSticker.addSticker(bitmap);
                                }
                            }

                            @Override
                            public void onImageLoadFailed() {
                                Toast.makeText(ThemeActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }

            }

            @Override
            public void onOpenLibrary() {
                Intent intent = new Intent(ThemeActivity.this, MaterialLibraryActivity.class);
                intent.putExtra("for_result", true);
                // Request 1638 matches the result code that onActivityResult uses to refresh
                // stickers.
                startActivityForResult(intent, 1638);
            }

            @Override
            public void onClose() {
                if (magView != null && magView.getDrawView() != null)
                    magView.getDrawView().clearSelection();
                resetToolbar();
                instaTextView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onOpenMaterialDetail(StickerMaterial stickerMaterial) {
                Intent intent = new Intent(ThemeActivity.this, StickerMaterialDetailActivity.class);
                intent.putExtra("sticker", stickerMaterial);
                intent.putExtra("for_result", true);
                startActivityForResult(intent, 1911);
            }
        });


    }

    /**
     * Reuses the one photoSelectView created in onResume, so it must not be called before the
     * first resume. The bottom margin is the panel's pixel height plus bottomOffset dp.
     */
    private void showPhotoSelectTool(){

        // The panel is removed by resetToolbar and added back here, so adding it twice cannot
        // happen.
        resetToolbar();

        toolLayout.addView(photoSelectView);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) magViewParent
                .getLayoutParams();
        // For example, with density 3 the margin is 900 + 60 = 960 px.
        params.bottomMargin = photoSelectView.getLayoutParams().height
                + DensityUtils.dip2px(ThemeActivity.this, bottomOffset);
        params.topMargin = DensityUtils.dip2px(ThemeActivity.this, 0);
        params.height = DensityUtils.getScreenHeight(ThemeActivity.this) - params.topMargin
                - params.bottomMargin;
        magViewParent.setLayoutParams(params);
        nextButton.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.GONE);

        AnimConfig.slideUpIn(photoSelectView, photoSelectView.getLayoutParams().height, null);

        highlightTab(photoSelIcon);
    }

    /**
     * Returns to the plain layout: hides the theme panel, sets a 50 dp top and 60 dp bottom
     * margin, shows Share instead of Next, empties toolLayout and disposes the panels, then resets
     * the tab icons and labels and slides the top bar back in. With density 3 and a 1920 px
     * screen, the collage height becomes 1920 − 150 − 180 = 1590 px.
     */
    void resetToolbar() {

        themePanel.setVisibility(View.GONE);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) magViewParent
                .getLayoutParams();
        params.bottomMargin = DensityUtils.dip2px(ThemeActivity.this, 60);
        params.topMargin = DensityUtils.dip2px(ThemeActivity.this, 50);
        params.height = DensityUtils.getScreenHeight(ThemeActivity.this) - params.topMargin
                - params.bottomMargin;
        magViewParent.setLayoutParams(params);
        nextButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.VISIBLE);

        // Removes every panel view. The references are then released so the next show builds a new
        // panel, except the photo panel, which is kept.
        toolLayout.removeAllViews();
        if (magOperateView != null) {
            magOperateView.dispose();
            magOperateView = null;
        }

        // The tool view is only dropped, so showMagToolView creates a new one.
        if (magToolView != null ){
            magToolView = null;
        }

        if (filterView != null){
            filterView.dispose();
            filterView = null;
        }

        if (stickerView != null) {
            stickerView.dispose();
            stickerView = null;
        }
        themeIcon.setImageBitmap(BitmapUtil.getImageFromAssetsFile(this.getResources(),
                "bottom_iv/img_theme_template.png"));
        filterIcon.setImageBitmap(BitmapUtil.getImageFromAssetsFile(this.getResources(),
                "bottom_iv/img_theme_filter.png"));
        stickerIcon.setImageBitmap(BitmapUtil.getImageFromAssetsFile(this.getResources(),
                "bottom_iv/img_theme_sticker.png"));
        photoSelIcon.setImageBitmap(BitmapUtil.getImageFromAssetsFile(this.getResources(),
                "bottom_iv/img_theme_image.png"));
        themeLabel.setTextColor(this.getResources().getColor(R.color.app_main_color));
        filterLabel.setTextColor(this.getResources().getColor(R.color.app_main_color));
        stickerLabel.setTextColor(this.getResources().getColor(R.color.app_main_color));
        photoSelLabel.setTextColor(this.getResources().getColor(R.color.app_main_color));

        AnimConfig.slideDownIn(topLayout, DensityUtils.dip2px(ThemeActivity.this, 50f), null, null);
    }

    @Override
    protected void onDestroy()
    {
        // The banner is destroyed before the superclass teardown. The photo panel and collage are
        // disposed after it.
        if(bannerAd!=null)
            bannerAd.destroy();

        super.onDestroy();
        if ( photoSelectView != null ) {
            photoSelectView.dispose();
            photoSelectView = null;
        }

        magView.dispose();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    /**
     * Sends one bottom-tab event, with the tab name under the key theme_bottom_event.
     */
    private static void  logBottomFuncEvent(Context context, String value)
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put("theme_bottom_event", value);
        MobclickAgent.onEventValue(context, "bottom_func_click", map, 1);
    }
    /**
     * Sends one event with the given id as key and the action (oncreate, save or back) as value.
     */
    private static void  logSaveBackEvent(Context context, String id, String value)
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put(id, value);
        MobclickAgent.onEventValue(context, "pointEventSaveBackRadio", map, 1);
    }

    public String getSourceTag() {
        return sourceTag;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    /**
     * Sends the tab breadcrumb under the given key when the user saves.
     */
    private static void  logSavePathEvent(Context context, String id, String value)
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put(id, value);
        MobclickAgent.onEventValue(context, "pointEventThemeSavePath", map, 1);
    }
}
