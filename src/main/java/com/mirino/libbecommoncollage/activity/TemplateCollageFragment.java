/*
 * Collage editing screen that loads the chosen images, lays them out in a template and hands the
 * rendered result to a callback. The arguments give the image URIs and an ad flag. onViewCreated
 * sizes a square collage area, wires the tag views and starts bitmap loading with this fragment as
 * the listener. onBitmapsLoaded picks a template manager, applies the first template and caches a
 * small blurred thumbnail for each image. onStart configures the bottom bar once the layouts
 * exist, and onDestroy recycles the bitmaps and resets CollageParams.
 */
package com.mirino.libbecommoncollage.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.mirino.libbecommoncollage.CollageParams;
import com.mirino.libbecommoncollage.R;
import com.mirino.libbecommoncollage.SizeUtils;
import com.mirino.libbecommoncollage.view.CommonCollageView;
import com.mirino.libbecommoncollage.widget.blur.BlurBarView;
import com.mirino.libbecommoncollage.widget.collage.BestViewTemplateBottomBar;
import com.mirino.libbecommoncollage.widget.filter.FilterManager;
import com.mirino.libbecommoncollage.widget.photoedit.TemplateViewEditBar2;
import com.mirino.libbecommoncollage.widget.snap.BestDragSnapView;
import com.mirino.libbecommoncollage.widget.snap.BestKeyboardLayout;
import com.mirino.libbecommoncollage.widget.text.ISInstaTextView;
import com.umeng.analytics.MobclickAgent;
import com.melralin.libcmadvertisement.view.BusinessNativeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aurona.libcommoncollage.activity.CollageSettings;
import org.aurona.libcommoncollage.loader.BitmapsLoader;
import org.aurona.libcommoncollage.view.TemplateView;
import org.aurona.libcommoncollage.widget.template.TemplateManager;
import org.photoart.instatextview.textview.TextViewManager;
import org.photoart.lib.bitmap.BitmapScaler;
import org.photoart.lib.cache.BitmapCache;
import org.photoart.lib.collagelib.res.TemplateRes;
import org.photoart.lib.filter.effect.blur.FastBlur;
import org.photoart.lib.util.DensityUtils;

public class TemplateCollageFragment extends BaseCollageFragment implements BitmapsLoader.OnBitmapsLoadListener {

    private CommonCollageView collageView;
    private BestViewTemplateBottomBar bottomBar;
    private List<Uri> uris = new ArrayList<>();
    private int maxWidth, maxHeight;
    /**
     * Default only; onViewCreated replaces it with CollageSettings.imageSize before loading
     * starts.
     */
    private int targetSize = 960;
    private List<Bitmap> bitmaps;
    private TemplateManager templateManager;
    /**
     * Maps an image index to the BitmapCache key of its blurred thumbnail, such as 0 to
     * "iconBlurBitmap0".
     */
    private Map<Integer, String> bitmapKeys = new HashMap<Integer, String>();

    private FrameLayout subFunctionLayout;
    private FrameLayout stickerLayout;
    private FrameLayout photoEditorLayout;
    private FrameLayout tagLayout;
    private TemplateViewEditBar2 editBar;
    /**
     * Set in onStart; until then it is 0, and it is passed to the edit bar as the height reserved
     * for the bars.
     */
    private int barsHeight;
    private BusinessNativeView adManager;
    private FrameLayout adContainer;
    private boolean hasAd = false;
    /**
     * Counts how many times an edit bar was created, and is reported as the single-photo-bar event
     * when the collage is saved.
     */
    private int editBarShowCount = 0;

    /**
     * Stores the values under "srcUris" and "hasAd", the keys that readArguments reads back.
     */
    public static TemplateCollageFragment newInstance(ArrayList<String> uris, boolean hasAd) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("srcUris", uris);
        bundle.putBoolean("hasAd", hasAd);
        TemplateCollageFragment fragment = new TemplateCollageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void readArguments() {
        // getArguments() is null when the fragment is built without newInstance, and this line
        // would then throw.
        List<String> srcUris = getArguments().getStringArrayList("srcUris");
        hasAd = getArguments().getBoolean("hasAd");
        // With no URI list the user sees a warning and removal is posted, but view creation still
        // goes on, so loading later runs with an empty uris list.
        if (srcUris == null) {
            Toast.makeText(getContext(), R.string.warning_no_image, Toast.LENGTH_SHORT).show();
            removeSelf();
        } else {
            for (String uri : srcUris) {
                this.uris.add(Uri.parse(uri));
            }
        }
    }

    @Override
    protected void createLayout() {
        inflateLayout(R.layout.collage_fragment_template);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // This override replaces BaseCollageFragment's version, so onViewsReady is only reached
        // through the super call near the end, after loading has been started.
        subFunctionLayout = (FrameLayout) findView(R.id.ly_sub_function);
        stickerLayout = (FrameLayout) findView(R.id.ly_sticker_function);
        photoEditorLayout = (FrameLayout) findView(R.id.ly_photoeditor);
        tagLayout = (FrameLayout) findView(R.id.ly_tag_function);

        collageView = (CommonCollageView) findView(R.id.templateView);
        ViewGroup imageContainer = (ViewGroup) findView(R.id.collage_image_container);
        collageView.setContainer(imageContainer);
        // Selecting a cell opens the single-image edit bar; unselecting resets the bottom bar's
        // function state, clears the selection and dismisses the edit bar if it is showing.
        collageView.itemSelectListener = new TemplateView.OnItemSelectListener() {
            @Override
            public void onItemSelected() {
                showEditBar();
                Log.d("TemplateCollageFragment", "addEditorBar: singleeditorbar__Add");
            }

            @Override
            public void onItemUnselected() {
                Log.d("TemplateCollageFragment", "addEditorBar: singleeditorbar__Remove");
                bottomBar.resetFunctionState();
                collageView.cancelSelected();
                if (editBar != null && editBar.isShown()) {
                    editBar.dismiss();
                }
            }
        };
        bottomBar = (BestViewTemplateBottomBar) findView(R.id.viewTemplateBottomBar1);
        // Must run after collageView is looked up, because it rewrites that view's layout params.
        computeLayoutSize();
        setupTagViews();
        targetSize = CollageSettings.imageSize;
        // SizeUtils derives the per-image load size from the target size and the number of URIs.
        int loadSize = SizeUtils.getLoadSize(targetSize, uris.size());
        // Results come back through this fragment's listener methods: onTemplateReady, then either
        // onBitmapsLoaded or onLoadFailed.
        BitmapsLoader.loadBitmaps(getContext(), uris, loadSize, this);
        super.onViewCreated(view, savedInstanceState);

        adContainer = (FrameLayout) findView(R.id.ly_banner_ad_container);
        // The banner is created and loaded whatever the value of hasAd; that flag only shrinks the
        // collage height in computeLayoutSize.
        adManager = new BusinessNativeView(getContext()).setAdContainer(adContainer);
        adManager.loadAd();
    }

    private void showEditBar() {
        // A new edit bar is built only when none is currently shown and the bottom bar has no
        // function panel open, so repeated selections do not stack bars.
        if ((editBar == null || !editBar.isShown()) && (bottomBar == null || !bottomBar.isFunctionBarShowing())) {

            editBar = new TemplateViewEditBar2(getContext());
            // The bar is placed in photoEditorLayout with barsHeight, which is only correct after
            // onStart has run.
            editBar.setCollageView(collageView).setContainer(photoEditorLayout, barsHeight).setBottomBar(bottomBar).show();

            editBarShowCount++;
        }
    }

    /**
     * Makes the collage area a square. For example, with a 1920 screen height and top, bottom and
     * common bars of 144, 168 and 120, maxHeight is 1488, or 1338 with a 150 ad. With a 1080
     * width, 1338 > 1080 gives 1080 by 1080; a maxHeight of 900 would give 900 by 900.
     */
    private void computeLayoutSize() {
        float topBarHeight = getResources().getDimension(R.dimen.top_bar_height);
        float bottomBarHeight = getResources().getDimension(R.dimen.bottom_bar_height);
        float adHeight = getResources().getDimension(R.dimen.ad_height);
        float commonBarHeight = getResources().getDimension(R.dimen.collage_common_bar_height);
        maxHeight = (int) (DensityUtils.getScreenHeight(getContext()) - topBarHeight - bottomBarHeight - commonBarHeight);
        if (hasAd) {
            maxHeight = (int) (maxHeight - adHeight);
        }
        maxWidth = DensityUtils.getScreenWidth(getContext());
        // adjust width&height of the collage view
        FrameLayout.LayoutParams collageParams = (FrameLayout.LayoutParams) collageView.getLayoutParams();
        collageParams.gravity = Gravity.CENTER;
        if (maxHeight > (int) (maxWidth + 0.5f)) {
            collageParams.width = maxWidth;
            collageParams.height = (int) (maxWidth + 0.5f);
        } else {
            collageParams.width = (int) (maxHeight + 0.5f);
            collageParams.height = maxHeight;
        }
        // Note the argument order: height first, then width.
        CollageParams.setCollageSize(collageParams.height, collageParams.width);
    }

    @Override
    protected void onViewsReady() {
    }

    @Override
    public void onTemplateReady() {
        // The progress dialog opened here is closed by onBitmapsLoaded or onLoadFailed.
        showProcessDialog();
    }

    @Override
    public void onBitmapsLoaded(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
        // A null or empty result leaves the collage unset; it only shows a toast and closes the
        // dialog.
        if (this.bitmaps == null || this.bitmaps.size() < 1) {
            Toast.makeText(getContext(), "Image is not exist!", Toast.LENGTH_LONG).show();
            dismissProcessDialog();
            return;
        }
        // For one image, the template manager gets that image's size when it is valid; for several
        // images, setupCollage later creates it from the count alone.
        if (this.bitmaps.size() == 1) {
            if (bitmaps.get(0) != null && bitmaps.get(0).getWidth() > 0) {
                templateManager = new TemplateManager(getContext(), this.bitmaps.size(), bitmaps.get(0).getWidth(), bitmaps.get(0).getHeight());
            } else {
                templateManager = new TemplateManager(getContext(), this.bitmaps.size());
            }
        }
        setupCollage();
        // Each image, even a null or recycled one, gets a 100x100 thumbnail cached as
        // "iconBlurBitmap" plus its index, and that key is recorded in bitmapKeys.
        for (int i = 0; i < this.bitmaps.size(); i++) {
            Bitmap bitmap = this.bitmaps.get(i);
            Bitmap bitmapBlur = createBlurBitmap(bitmap);
            if (bitmapBlur != null) {
                BitmapCache.putBitmap("iconBlurBitmap" + i, bitmapBlur);
                if (bitmapBlur != null && bitmapBlur != bitmap && !bitmapBlur.isRecycled()) {
                    bitmapBlur.recycle();
                }
                bitmapKeys.put(i, "iconBlurBitmap" + i);
            }
        }
        dismissProcessDialog();
    }

    @Override
    public void onLoadFailed() {
        dismissProcessDialog();
    }

    private void setupCollage() {
        // Reached with a manager already set only in the single-image case above.
        if (templateManager == null) {
            templateManager = new TemplateManager(getContext(), bitmaps.size());
        }
        bottomBar.setTemplateManager(templateManager);
        // Template 0 is the initial layout; if it is null, no images are placed, but the blur is
        // still applied below.
        TemplateRes template = templateManager.getTemplate(0);
        if (template == null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("TemplateResIsNull", "TemplateResIsNull_" + bitmaps.size());
        }
        if (template != null && bitmaps.size() > 0) {
            collageView.imageCount = bitmaps.size();
            collageView.setTemplate(template, CollageParams.getOuterWidth(), CollageParams.getInnerWidth());
            collageView.setBitmapList(bitmaps);
            collageView.updateImages(bitmaps, true);
        }
        // Applies the blur level currently held in CollageParams to the view.
        BlurBarView.setBlur(collageView, 0, CollageParams.getBlurProgress());
    }

    /**
     * Scales the source to 100x100 and blurs it with radius 11. If the source is null or recycled,
     * or the blur gives nothing usable, it fills a 100x100 RGB_565 bitmap with the main collage
     * color instead, so a bitmap is returned on every path.
     */
    private Bitmap createBlurBitmap(final Bitmap srcBitmap) {
        Bitmap bitmapBlur = null;
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            bitmapBlur = Bitmap.createBitmap(100, 100, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmapBlur);
            canvas.drawColor(getResources().getColor(R.color.common_collage_main_color));
        } else {
            int width = 100;
            int height = 100;
            Bitmap dstBitmap = BitmapScaler.scaleBitmap(srcBitmap, width, height);
            bitmapBlur = FastBlur.blur(dstBitmap, 11, true);
            if (bitmapBlur == null || bitmapBlur.isRecycled()) {
                bitmapBlur = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmapBlur);
                canvas.drawColor(getResources().getColor(R.color.common_collage_main_color));
            }
        }
        return bitmapBlur;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The space taken by the common bar plus the bottom bar, used as the height of the
        // sub-function and edit panels.
        barsHeight = (int) (getResources().getDimension(R.dimen.collage_common_bar_height) + getResources().getDimension(R.dimen.bottom_bar_height));
        // Bottom bar setup waits until onStart so the layouts, the collage view and the size
        // limits from onViewCreated already exist; note that setMaxSize takes height before width.
        bottomBar.
                setSubFunctionLayout(subFunctionLayout, barsHeight).setStickerLayout(stickerLayout, DensityUtils.getScreenWidth(getContext())).
                setCollageView(collageView).setMaxSize(maxHeight, maxWidth).setFragment(this).setTagLayout(tagLayout).setTextView((ISInstaTextView) findView(R.id.show_text_view)).init();

        // Empty hook that subclasses can override to run after the bottom bar is initialized.
        onPostStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the current template on resume so that outer and inner widths changed in
        // CollageParams take effect.
        if (collageView.currentTemplate != null) {
            collageView.setTemplate(collageView.currentTemplate,
                    CollageParams.getOuterWidth(), CollageParams.getInnerWidth());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the init call in onStart.
        bottomBar.stop();
    }

    @Override
    public void onDestroy() {
        // The ad view is destroyed before the fragment's own teardown.
        if (adManager != null) {
            adManager.destroy();
        }
        super.onDestroy();
        // Cleanup runs only if images were loaded. It removes the background cache entries,
        // releases the view, recycles the view's images and the loaded bitmaps, then resets
        // CollageParams so the next collage starts from defaults.
        if (bitmaps != null && bitmaps.size() >= 1) {
            BitmapCache.removeBitmap("backgroundSrc");
            BitmapCache.removeBitmap("backgroundBitmap");
            if (collageView != null) {
                collageView.release();
                collageView.clearImages();
                if (collageView.imageBitmaps != null) {
                    for (int i = 0; i < collageView.imageBitmaps.size(); i++) {
                        Bitmap bitmap = collageView.imageBitmaps.get(i);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                }
            }
            if(bitmaps != null) {
                for(int i = 0;i < bitmaps.size();i++) {
                    if(bitmaps.get(i) != null && !bitmaps.get(i).isRecycled()) {
                        bitmaps.get(i).recycle();
                    }
                }
                bitmaps.clear();
                bitmaps = null;
            }
            CollageParams.reset();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is passed to the bottom bar without checking the request code.
        bottomBar.onActivityResult(requestCode, resultCode, data);
    }

    private void setupTagViews() {
        FrameLayout rootLayout = (FrameLayout) findView(R.id.root_layout);
        BestKeyboardLayout rootTagText = (BestKeyboardLayout) findView(R.id.root_tag_text);
        BestDragSnapView dragSnapView = (BestDragSnapView) findView(R.id.drag_snap_view);
        EditText editTagText = (EditText) findView(R.id.edit_tag_text);
        ImageView editTagImageView = (ImageView) findView(R.id.edit_tag_imageView);
        ImageView imgSnapPrompt = (ImageView) findView(R.id.img_snap_prompt);
        if (bottomBar != null)
            bottomBar.setTagViews(rootLayout, rootTagText, dragSnapView, editTagText,
                    editTagImageView, imgSnapPrompt);
        // TextViewManager needs an Activity, so this relies on getContext returning the host
        // activity.
        TextViewManager.init((Activity) getContext());
    }

    protected void onPostStart() {

    }

    @Override
    public void captureBitmap(final BitmapCallback callback) {
        // The output size comes from SizeUtils for the "middle" preset.
        int saveSize = SizeUtils.getSaveSize("middle");
        collageView.outputImage(saveSize, new TemplateView.OnImageOutputListener() {
            @Override
            public void onImageOutput(final Bitmap bitmap) {
                // If the output is null, the callback is never called and no save events are sent.
                if (bitmap != null) {
                    callback.onBitmapReady(bitmap);
                    reportSaveEvents();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        FilterManager.getInstance(getContext()).release();
        super.onDestroyView();
    }

    private void reportSaveEvents() {
        if (collageView != null) {
            // Builds one string of the collage settings, for example
            // "template(a)scale(b)bg(c)frame(d)filter(e)" with the values taken from the view.
            String event = "template(" + collageView.getPointEventTemplate() + ")" +
                    "scale(" + collageView.getPointEventScale() + ")" +
                    "bg(" + collageView.getPointEventBg() + ")" +
                    "frame(" + collageView.getPointEventFrame() + ")" +
                    "filter(" + collageView.getPointEventFilter() + ")";
            postSaveEvent(getContext(), "pointEventCollageSaveMode1", event);
            postAdjustEvent(getContext(), "template", collageView.getPointEventTemplate());
            String adjustEvent = "out(" + collageView.getOuterWidth() + ")" +
                    "inner(" + collageView.getInnerWidth() + ")" +
                    "corner(" + collageView.getRadius() + ")";
            postAdjustEvent(getContext(), "adjust", adjustEvent);
            postAdjustEvent(getContext(), "blur", CollageParams.getBlurProgress() + "");
            postAdjustEvent(getContext(), "sticker", collageView.getStickerCount() + "");
            postAdjustEvent(getContext(), "scale", collageView.getPointEventScale());
            postAdjustEvent(getContext(), "bg", collageView.getPointEventBg());
            postAdjustEvent(getContext(), "frame", collageView.getPointEventFrame());
            postAdjustEvent(getContext(), "filter", collageView.getPointEventFilter());
            postSavePathEvent(getContext(), "pointEventSavePathCollage", bottomBar.getPointEventSavePath());
            postSingleModeEvent(getContext(), "useMoveImage", collageView.isMoveImageUsed() + "");
            postSingleModeEvent(getContext(), "singlephotobar", editBarShowCount + "");
            Log.d("TemplateCollageFragment", "umengPointEvent: " + editBarShowCount);
        }
    }

    /**
     * The eventId only becomes the map key; the event is always sent under the name
     * "pointEventCollageSaveMode1" with value 1, and the other helpers below work the same way
     * under their own fixed names.
     */
    private static void postSaveEvent(Context context, String eventId, String value) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(eventId, value);
        MobclickAgent.onEventValue(context, "pointEventCollageSaveMode1", map, 1);
    }

    private static void postAdjustEvent(Context context, String key, String value) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(key, value);
        MobclickAgent.onEventValue(context, "pointEventCollageSaveMode2", map, 1);
    }

    private static void postSavePathEvent(Context context, String key, String value) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(key, value);
        MobclickAgent.onEventValue(context, "pointEventCollageSaveMode3", map, 1);
    }

    private static void postSingleModeEvent(Context context, String key, String value) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(key, value);
        MobclickAgent.onEventValue(context, "pointEventCollageSingleMode", map, 1);
    }
}
