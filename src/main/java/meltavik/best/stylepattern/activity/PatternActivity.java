/*
 * Turns one bitmap into a repeating-pattern preview and lets the user restyle it. The source
 * bitmap goes to refreshPattern, which pads it by spaceValue and turns it by rotateValue minus 30
 * degrees into patternBitmap. applyStyle then lays patternBitmap out in one of seven 2x2
 * arrangements into styledBitmap, which imageView shows. Every style reads patternBitmap, so
 * refreshPattern must run before applyStyle whenever the source or the adjust values change. Menu
 * taps open one panel at a time in toolbarLayout and lift contentView, and back closes an open
 * panel before it offers to quit.
 */
package meltavik.best.stylepattern.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import meltavik.best.stylepattern.R;
import meltavik.best.stylepattern.imagezoom.PatterImageViewTouch;
import meltavik.best.stylepattern.widget.ViewAdjustBar;
import meltavik.best.stylepattern.widget.ViewMenuBar;
import meltavik.best.stylepattern.widget.ViewStyleBar;
import meltavik.best.stylepattern.widget.bg.ViewbgBar;

import com.mirino.libcollage.ImageQuality;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.photoart.lib.activity.BMFragmentActivityTemplate;
import org.photoart.lib.bitmap.BitmapUtil;
import org.photoart.lib.resource.ImageResource;
import org.photoart.lib.util.DensityUtils;

/**
 * The activity holds the source, pattern and styled bitmaps itself and recycles each one when it
 * is replaced and in onDestroy. The MobclickAgent hooks in onResume and onPause pair with the two
 * event helpers at the end of the class.
 */
public class PatternActivity extends BMFragmentActivityTemplate {

    /**
     * Preview frame that onCreate resizes to the largest 3:4 box fitting the screen after the
     * reserved margins.
     */
    protected View mainView;

    /**
     * Holds whichever panel is open; removePanels clears every child from it.
     */
    protected FrameLayout toolbarLayout;
    protected ImageResource imageResource;
    protected Bitmap sourceBitmap;
    protected Bitmap patternBitmap;
    protected ImageView bgImage;
    protected PatterImageViewTouch imageView;
    protected View clickView;
    protected View contentView;
    ViewMenuBar menuBar;
    protected ImageView photoIcon;
    protected ImageView stickerIcon;
    protected ImageView adjustIcon;
    protected ImageView borderIcon;
    protected ImageView styleIcon;
    protected TextView  photoLabel;
    protected TextView  stickerLabel;
    protected TextView  adjustLabel;
    protected TextView  borderLabel;
    protected TextView  styleLabel;
    /**
     * True while a panel opened from the menu is showing; confirmExit reads it to choose between
     * closing the panel and showing the quit dialog.
     */
    protected boolean   menuShown = false;
    public  ViewbgBar   bgBar;

    /**
     * Non-null only while that panel sits in toolbarLayout; removePanels nulls both.
     */
    ViewStyleBar styleBar;
    ViewAdjustBar adjustBar;

    /**
     * Bitmap shown by imageView, rebuilt by applyStyle and freed through recycleStyledBitmap.
     */
    Bitmap styledBitmap;
    /**
     * Transparent padding, in pixels, that refreshPattern adds on each side of the source; the
     * adjust bar holds twice this value.
     */
    int spaceValue = 50;
    /**
     * Rotation setting where 30 means none: refreshPattern turns the tile by rotateValue - 30
     * degrees, and the bar's percentage is mapped onto 0..60.
     */
    int rotateValue = 30;
    /**
     * Milliseconds used by both the panel slide and the content lift animations.
     */
    int animDuration = 300;
    /**
     * Set by refreshPattern just before rotateBitmap reads it.
     */
    private float  rotationAngle = 0.0f;    // 旋转角度
    /**
     * Written by computeRotationScale as a side effect and read by rotateBitmap, so these hold
     * valid offsets only right after that call.
     */
    private int    offsetX;
    private int    offsetY;
    private float  zoomScale = 1.0f;  // 缩放比例

    // 当前选择的样式
    protected ViewStyleBar.StyleItem currentStyle = ViewStyleBar.StyleItem.Style4;
    /**
     * Analytics trail that starts as the text null and grows by one suffix per menu tap.
     */
    private String currentPage = "null";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pattern);

        imageView = (PatterImageViewTouch) findViewById(R.id.img_pattern);
        bgImage = (ImageView) findViewById(R.id.img_bg);


        // Share renders the current pattern at output size over whatever the background view
        // holds, then hands the result to jumpToShare.
        findViewById(R.id.img_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int height = ImageQuality.getOutputSize("high");
                // Width is three quarters of the output height, rounded, so a height of 1600 gives
                // 1200 and the output is 3:4 like the preview frame.
                int width = (int) (height * 3 / 4.0f + 0.5f);
                Bitmap bgBitmap = null;
                // Stays -2 unless the background drawable is a ColorDrawable; with a
                // BitmapDrawable, bgBitmap is set instead. onCreate puts a white ColorDrawable
                // there, so by default the color branch runs and bgBitmap stays null.
                int bgColor = -2;
                Drawable drawable = bgImage.getDrawable();
                if (drawable instanceof BitmapDrawable) {
                    bgBitmap = ((BitmapDrawable) (drawable)).getBitmap();
                } else if (drawable instanceof ColorDrawable) {
                    bgColor = ((ColorDrawable) (drawable)).getColor();
                }
                Bitmap bitmap = imageView.getDisplayImage(width, height, bgColor, bgBitmap, imageResource);
                jumpToShare(bitmap);
            }
        });

        menuBar = (ViewMenuBar) findViewById(R.id.menubar);
        menuBar.setOnMenuBarItemClickListener(new ViewMenuBar.MenuBarListener() {
            @Override
            public void onMenuItemClick(ViewMenuBar.MenuItem item) {
                // Each branch opens its panel, tints its icon, logs the tap and appends a suffix
                // to the trail, so tapping Style then Adjust leaves currentPage as
                // null_style_adjust.
                if (item == ViewMenuBar.MenuItem.Sticker) {
                    showSticker();
                    highlightSelected(stickerIcon);
                    recordBottomEvent(PatternActivity.this, "sticker");
                    setCurrentPage(getCurrentPage() + "_sticker");
                } else if (item == ViewMenuBar.MenuItem.Style) {
                    showStyleBar();
                    highlightSelected(styleIcon);
                    recordBottomEvent(PatternActivity.this, "style");
                    setCurrentPage(getCurrentPage() + "_style");
                } else if(item == ViewMenuBar.MenuItem.Adjust) {
                    showAdjustBar();
                    highlightSelected(adjustIcon);
                    recordBottomEvent(PatternActivity.this, "adjust");
                    setCurrentPage(getCurrentPage() + "_adjust");
                } else if(item == ViewMenuBar.MenuItem.Photo){
                    showPhoto();
                    highlightSelected(photoIcon);
                    recordBottomEvent(PatternActivity.this, "photo");
                    setCurrentPage(getCurrentPage() + "_photo");
                } else if(item == ViewMenuBar.MenuItem.Background) {
                    showBackground();
                    highlightSelected(borderIcon);
                    recordBottomEvent(PatternActivity.this, "bg");
                    setCurrentPage(getCurrentPage() + "_bg");
                }

                // Photo is the one item that does not count as an open panel. menuShown is set
                // after the show call because removePanels, which the style, adjust and background
                // openers call, resets it to false.
                if (item != ViewMenuBar.MenuItem.Photo) {
                    menuShown = true;
                    // clickView and contentView are looked up further down onCreate, which
                    // finishes before any tap can reach this handler.
                    clickView.setVisibility(View.VISIBLE);

                    slideInPanel((ViewGroup) contentView, DensityUtils.dip2px(PatternActivity.this, 50), null, null);
                }
            }
        });

        // The starting tile comes from the assets. patternBitmap starts as a mutable copy, so it
        // never shares an instance with sourceBitmap.
        sourceBitmap = BitmapUtil.getImageFromAssetsFile(getResources(), "sticker/emoji/2.png");
        patternBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // refreshPattern frees that copy and rebuilds it with the default 50 px padding and no
        // rotation, then applyStyle draws the default brick style; both need imageView, which is
        // already found above.
        refreshPattern();
        applyStyle(currentStyle);
        toolbarLayout = (FrameLayout) findViewById(R.id.toolbar);
        bgImage.setImageDrawable(new ColorDrawable(Color.WHITE));
        imageView.setScaleRange(0.650f, 100);
        // Leaves out 170 dp of screen height and 20 dp of width before fitting the preview frame.
        int availableHeight = DensityUtils.getScreenHeight(this) - DensityUtils.dip2px(this, 170);
        int availableWidth = DensityUtils.getScreenWidth(this) - DensityUtils.dip2px(this, 20);

        mainView = findViewById(R.id.mainView);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mainView.getLayoutParams();
        // This fits a 3:4 frame. With availableWidth = 1000 the frame's height would be 1333. If
        // availableHeight exceeds that, the frame is 1000x1333; otherwise the height is
        // availableHeight and the width is availableHeight * 3 / 4.
        if (availableHeight > (availableWidth * 4 / 3.0f + 0.5f)) { // 高适应
            params.width = availableWidth;
            params.height = (int) (availableWidth * 4 / 3.0f + 0.5f);
        } else { // 宽适应
            params.width = (int) (availableHeight * 3 / 4.0f + 0.5f);
            params.height = availableHeight;
        }
        mainView.setLayoutParams(params);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit(PatternActivity.this);
            }
        });

        clickView = findViewById(R.id.view_click);
        clickView.setVisibility(View.GONE);
        findViewById(R.id.btnRandom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nextInt(7) gives 0 to 6, so only the first seven StyleItem constants can be
                // chosen, and at least seven must exist. The current patternBitmap is reused
                // without calling refreshPattern.
                applyStyle(ViewStyleBar.StyleItem.values()[new Random().nextInt(7)]);
            }
        });

        contentView = findViewById(R.id.view_content);
        // bindViews must follow setContentView, and the icons it caches have to exist before any
        // menu tap or slideOutPanel, since both restyle them.
        bindViews();


    }

    public void showSticker(){

    }

    public void showPhoto(){

    }

    public void jumpToShare(Bitmap bitmap) {
        // Sends the accumulated page trail to analytics under pointEventSavePathPattern and writes
        // it to the log.
        recordSavePath(PatternActivity.this, "pointEventSavePathPattern", getCurrentPage());
        Log.d("PatternActivity", "jumpToShare: "+getCurrentPage());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below for analytics session tracking.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each bitmap is checked before recycle, so one already recycled, or the same instance as
        // a field freed earlier in this method, is skipped. The fields are nulled so later code
        // sees no bitmap.
        if (patternBitmap != null && !patternBitmap.isRecycled()) {
            patternBitmap.recycle();
        }
        patternBitmap = null;
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        sourceBitmap = null;
        if (styledBitmap != null && !styledBitmap.isRecycled()) {
            styledBitmap.recycle();
        }
        styledBitmap = null;
    }

    public void recycleStyledBitmap() {
        // The view is cleared before the recycle so it never draws a recycled bitmap, and a
        // styledBitmap that is the same instance as patternBitmap is left alive. The field is
        // nulled either way, so applyStyle always starts from null.
        if (styledBitmap != null && !styledBitmap.isRecycled() && styledBitmap != patternBitmap) {
            imageView.setImageBitmapWithStatKeep(null);
            styledBitmap.recycle();
        }
        styledBitmap = null;
    }

    /**
     * The result is twice the tile's width and height, so a 100x80 tile gives 200x160.
     */
    private Bitmap createTiledBitmap() {
        int tileWidth = patternBitmap.getWidth();
        int tileHeight = patternBitmap.getHeight();
        Bitmap result = Bitmap.createBitmap(2 * tileWidth, 2 * tileHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Four copies at (0,0), (w,0), (0,h) and (w,h) fill the canvas exactly with no overlap.
        canvas.drawBitmap(patternBitmap, 0, 0, null);
        canvas.drawBitmap(patternBitmap, tileWidth, 0, null);
        canvas.drawBitmap(patternBitmap, 0, tileHeight, null);
        canvas.drawBitmap(patternBitmap, tileWidth, tileHeight, null);
        return result;
    }

    // 水平镜像
    private Bitmap createMirroredBitmap() {
        int tileWidth = patternBitmap.getWidth();
        int tileHeight = patternBitmap.getHeight();
        Bitmap result = Bitmap.createBitmap(2 * tileWidth, 2 * tileHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Matrix matrix = new Matrix();
        // Scaling y by -1 and then turning 180 degrees maps (x, y) to (-x, y), a left-right
        // mirror; createBitmap shifts the result back into a w by h bitmap.
        matrix.postScale(1, -1);
        matrix.postRotate(180);
        Bitmap rotated = Bitmap.createBitmap(patternBitmap, 0, 0, tileWidth, tileHeight, matrix, true);
        // The left column is the tile as it is and the right column is its mirror, so each row is
        // symmetric about x = w and both rows match.
        canvas.drawBitmap(patternBitmap, 0, 0, null);
        canvas.drawBitmap(rotated, tileWidth, 0, null);
        canvas.drawBitmap(patternBitmap, 0, tileHeight, null);
        canvas.drawBitmap(rotated, tileWidth, tileHeight, null);
        // rotated is only a drawing source, so it is freed once it has been copied into result.
        rotated.recycle();
        return result;
    }

    // 竖直镜像
    private Bitmap createHalfMirrorBitmap() {
        int tileWidth = patternBitmap.getWidth();
        int tileHeight = patternBitmap.getHeight();
        Bitmap result = Bitmap.createBitmap(2 * tileWidth, 2 * tileHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(patternBitmap, 0, 0, null);
        canvas.drawBitmap(patternBitmap, tileWidth, 0, null);
        Matrix matrix = new Matrix();
        // A y scale of -1 alone turns the tile upside down: the top row keeps the original and the
        // bottom row holds the flipped copy.
        matrix.postScale(1, -1);
        Bitmap rotated = Bitmap.createBitmap(patternBitmap, 0, 0, tileWidth, tileHeight, matrix, true);
        canvas.drawBitmap(rotated, 0, tileHeight, null);
        canvas.drawBitmap(rotated, tileWidth, tileHeight, null);
        rotated.recycle();
        return result;
    }

    // 砖墙
    // scale 为砖头的比例，0-1。
    private Bitmap createBrickBitmap(float scale) {
        int width = patternBitmap.getWidth();
        int height = patternBitmap.getHeight();
        Bitmap result = Bitmap.createBitmap(2 * width, 2 * height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The left column sits on the grid and the right column is shifted down by scale * h. With
        // h = 100 and scale 0.5, the right copies land at y = -50, 50 and 150, so the copies
        // poking past the top and bottom fill the strips the shifted column would otherwise leave
        // empty within 0..200.
        canvas.drawBitmap(patternBitmap, 0, 0, null);
        canvas.drawBitmap(patternBitmap, width, (scale - 1) * height, null);
        canvas.drawBitmap(patternBitmap, 0, height, null);
        canvas.drawBitmap(patternBitmap, width, height * scale, null);
        canvas.drawBitmap(patternBitmap, width, height * (scale + 1), null);
        return result;
    }

    private Bitmap createOffsetMirrorBitmap() {
        int tileWidth = patternBitmap.getWidth();
        int tileHeight = patternBitmap.getHeight();
        Bitmap result = Bitmap.createBitmap(2 * tileWidth, 2 * tileHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Matrix matrix = new Matrix();
        // The right column holds upside-down copies shifted by half a tile. tileHeight / 2 is
        // integer division, and with h = 100 the copies go at y = -50, 50 and 150, so three are
        // needed to cover 0..200.
        matrix.postScale(1, -1);
        Bitmap rotated = Bitmap.createBitmap(patternBitmap, 0, 0, tileWidth, tileHeight, matrix, true);
        canvas.drawBitmap(patternBitmap, 0, 0, null);// 位置1
        canvas.drawBitmap(rotated, tileWidth, - tileHeight / 2, null);//位置2
        canvas.drawBitmap(patternBitmap, 0, tileHeight, null);// 位置3
        canvas.drawBitmap(rotated, tileWidth, tileHeight / 2, null);// 位置4
        canvas.drawBitmap(rotated, tileWidth, tileHeight / 2 + tileHeight, null);// 位置5
        rotated.recycle();
        return result;
    }

    private Bitmap createStaggeredBitmap() {
        int tileWidth = patternBitmap.getWidth();
        int tileHeight = patternBitmap.getHeight();
        Bitmap result = Bitmap.createBitmap(2 * tileWidth, 2 * tileHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(patternBitmap, 0, 0, null); // 1
        canvas.drawBitmap(patternBitmap, tileWidth, 0, null); // 2
        // The bottom row is shifted left by half a tile: with w = 100 the copies go at x = -50, 50
        // and 150, and the canvas edges clip the outer two.
        canvas.drawBitmap(patternBitmap, -tileWidth / 2, tileHeight, null); // 3
        canvas.drawBitmap(patternBitmap, tileWidth / 2, tileHeight, null); // 4
        canvas.drawBitmap(patternBitmap, tileWidth + tileWidth / 2, tileHeight, null); // 5
        return result;
    }

    private Bitmap createStaggeredMirrorBitmap() {
        int tileWidth = patternBitmap.getWidth();
        int tileHeight = patternBitmap.getHeight();
        Bitmap result = Bitmap.createBitmap(2 * tileWidth, 2 * tileHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Matrix matrix = new Matrix();
        matrix.postScale(1, -1);
        Bitmap rotated = Bitmap.createBitmap(patternBitmap, 0, 0, tileWidth, tileHeight, matrix, true);
        canvas.drawBitmap(patternBitmap, 0, 0,null); // 1
        canvas.drawBitmap(patternBitmap, tileWidth, 0, null); // 2
        // Same half-tile shift as the staggered style, but the bottom row uses the upside-down
        // copy.
        canvas.drawBitmap(rotated, -tileWidth / 2, tileHeight, null); // 3
        canvas.drawBitmap(rotated, tileWidth / 2, tileHeight, null); // 4
        canvas.drawBitmap(rotated, tileWidth / 2 + tileWidth, tileHeight, null); // 5
        rotated.recycle();
        return result;
    }

    // 完成图案旋转
    private Bitmap rotateBitmap(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        // The output keeps the source size; instead of growing the bitmap, the tile is shrunk so
        // its rotated bounding box matches the output in the shorter dimension.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        // This call must come before translate because it writes offsetX and offsetY as a side
        // effect.
        float scale = computeRotationScale(rotationAngle, width, height);
        // Canvas transforms act on the drawing in reverse order: the source is moved by the
        // offsets, then scaled from the origin, then turned about the output centre. For a 100x100
        // tile at 30 degrees the scale is about 0.735 and both offsets are 18, which places the
        // shrunk tile at roughly 13..87, centred before it is turned.
        canvas.rotate(rotationAngle, width / 2, height / 2);

        canvas.scale(scale, scale);
        canvas.translate(offsetX, offsetY);

        computeRotationScale(rotationAngle, width, height);
        canvas.drawBitmap(source, 0, 0, null);
        return result;
    }

    // 从A点旋转到B点
    private Point rotatePoint(PointF aPoint, PointF bPoint, double angle) {
        // Rotates aPoint about bPoint by angle degrees, in the same sense as Canvas.rotate, and
        // truncates the result toward zero to whole pixels.
        angle = Math.toRadians(angle);
        float x =
                (aPoint.x - bPoint.x) * (float) Math.cos(angle) - (aPoint.y - bPoint.y) * (float) Math.sin(angle) + bPoint.x;
        float y =
                (aPoint.x - bPoint.x) * (float) Math.sin(angle) + (aPoint.y - bPoint.y) * (float) Math.cos(angle) + bPoint.y;
        return new Point((int) x, (int) y);
    }

    private float computeRotationScale(float rotationAngle, float originWidth, float originHeight) {
        // Turns the four corners of a width by height box about its centre and then measures how
        // far the turned box extends.
        PointF a = new PointF(0, 0);
        PointF b = new PointF(originWidth, 0);
        PointF c = new PointF(originWidth, originHeight);
        PointF d = new PointF(0, originHeight);
        PointF center = new PointF(originWidth / 2, originHeight / 2);
        Point a_ = rotatePoint(a, center, rotationAngle);
        Point b_ = rotatePoint(b, center, rotationAngle);
        Point c_ = rotatePoint(c, center, rotationAngle);
        Point d_ = rotatePoint(d, center, rotationAngle);

        float scale;

        // Boxes wider than tall are fitted by their vertical extent, and all others, squares
        // included, by their horizontal extent. Example: a 100x100 box at 30 degrees has its
        // corners at x = 31, 118, 68 and -18, so lengthX is 136, scale is 100 / 136, about 0.735,
        // and offsetX = offsetY = (int)(36 / 2 + 0.5) = 18.
        if (originWidth > originHeight) {
            float lengthY = Math.max(Math.max(a_.y, b_.y), Math.max(c_.y, d_.y)) - Math.min(Math.min(a_.y, b_.y), Math.min(c_.y, d_.y));
            scale = originHeight / lengthY;
            // Each offset is half the bounding box's growth in that axis, in unscaled pixels. At 0
            // degrees both offsets are 0 and scale is 1.
            offsetX = (int) ((lengthY * originWidth / originHeight - originWidth) / 2 + 0.5f);
            offsetY = (int) ((lengthY - originHeight) / 2 + 0.5f);
        } else {
            float lengthX = Math.max(Math.max(a_.x, b_.x), Math.max(c_.x, d_.x)) - Math.min(Math.min(a_.x, b_.x), Math.min(c_.x, d_.x));
            scale = originWidth / lengthX;
            offsetX = (int) ((lengthX - originWidth) / 2 + 0.5f);
            offsetY = (int) ((lengthX * originHeight / originWidth - originHeight) / 2 + 0.5f);
        }
        return scale;
    }

    protected void showBackground() {
        // Only clears the current panel; the menu handler then sets menuShown and lifts the
        // content.
        removePanels();
    }

    public void showStyleBar() {
        // Clearing first keeps at most one panel in toolbarLayout; a new bar is built each time
        // the panel opens.
        removePanels();

        styleBar = new ViewStyleBar(this, null);
        ViewGroup.LayoutParams params = styleBar.getLayoutParams();
        int height = DensityUtils.dip2px(PatternActivity.this, 150);
        // A bar with no layout params gets full width and 150 dp height, which matches the 150 dp
        // below its place that slideViewIn starts it from.
        if (params == null) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        }
        styleBar.setLayoutParams(params);
        toolbarLayout.addView(styleBar);

        styleBar.setStyleBarListener(new ViewStyleBar.StyleBarListener() {
            @Override
            public void onStyleSelected(ViewStyleBar.StyleItem styleItem) {
                // A chosen style reuses the current patternBitmap, so the spacing and rotation are
                // kept.
                applyStyle(styleItem);
            }

            @Override
            public void onBack() {
                // Back lowers contentView by the 50 dp the menu lifted it, then removes the panel,
                // which also clears menuShown.
                slideOutPanel((ViewGroup) contentView, DensityUtils.dip2px(PatternActivity.this, 50), null, null);
                removePanels();
            }
        });
        slideViewIn(styleBar, DensityUtils.dip2px(this, 150));
    }

    public void showAdjustBar(){
        removePanels();

        adjustBar = new ViewAdjustBar(this, null);
        ViewGroup.LayoutParams params = adjustBar.getLayoutParams();
        int height = DensityUtils.dip2px(PatternActivity.this, 150);
        if (params == null) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        }
        adjustBar.setLayoutParams(params);
        toolbarLayout.addView(adjustBar);
        // Seeds the bar with the current values, in bar units and before the listener is set, so
        // reopening it shows the last setting without changing the pattern.
        adjustBar.setSpaceValue(spaceValue * 2);
        // These values are the inverse of onValueChanged: spaceValue 50 seeds 100, and rotateValue
        // 30 seeds round(50.0) = 50.
        adjustBar.setRotateValue(Math.round(rotateValue * 100 / 60f));
        adjustBar.setOnAdjustChangeListener(new ViewAdjustBar.AdjustListener() {
            @Override
            public void onDirectionSelected(ViewAdjustBar.AdjustDirection direction) {
                // Left and Right give the source a quarter turn about its centre, while Mirror and
                // Updown flip it. The new bitmap replaces sourceBitmap, so these edits stack
                // across taps.
                if(direction == ViewAdjustBar.AdjustDirection.Left) {
                    Bitmap bitmap = rotateImage(sourceBitmap,-90);
                    // createBitmap can hand back its input unchanged, so the old source is
                    // recycled only when a different bitmap came back.
                    if(sourceBitmap != bitmap) {
                        sourceBitmap.recycle();
                        sourceBitmap = null;
                    }
                    sourceBitmap = bitmap;
                } else if(direction == ViewAdjustBar.AdjustDirection.Right) {
                    Bitmap bitmap = rotateImage(sourceBitmap,90);
                    if(sourceBitmap != bitmap) {
                        sourceBitmap.recycle();
                        sourceBitmap = null;
                    }
                    sourceBitmap = bitmap;
                }
                else if(direction == ViewAdjustBar.AdjustDirection.Mirror) {
                    Bitmap bitmap = flipImage(sourceBitmap,180);
                    if(sourceBitmap != bitmap) {
                        sourceBitmap.recycle();
                        sourceBitmap = null;
                    }
                    sourceBitmap = bitmap;
                }
                else if(direction == ViewAdjustBar.AdjustDirection.Updown) {
                    Bitmap bitmap = flipImage(sourceBitmap,0);
                    if(sourceBitmap != bitmap) {
                        sourceBitmap.recycle();
                        sourceBitmap = null;
                    }
                    sourceBitmap = bitmap;
                }
                // The pattern is rebuilt before the style because styles draw from patternBitmap;
                // a direction matching no branch still triggers both rebuilds.
                refreshPattern();
                applyStyle(currentStyle);
            }

            @Override
            public void onValueChanged(int seekId, int percentage) {
                // seekId 0 sets the padding, so a percentage of 75 gives spaceValue 37. Any other
                // id sets the rotation: 75 gives 45.0, so rotateValue becomes 45 and the angle 15
                // degrees, while percentages 0 and 100 give -30 and 30 degrees.
                if(seekId == 0) {
                    spaceValue = percentage/2;
                } else {
                    float flt = (float)percentage/100 * 60;
                    rotateValue = (int) flt;
                }
                refreshPattern();
                applyStyle(currentStyle);
            }

            @Override
            public void onHueChanged(int percentage) {
                // Hue only changes the view's color filter, and no bitmap is rebuilt.
                imageView.setColorFilterHueValue(percentage);
            }

            @Override
            public void onBack() {
                slideOutPanel((ViewGroup) contentView, DensityUtils.dip2px(PatternActivity.this, 50), null, null);
                removePanels();
            }
        });
        slideViewIn(adjustBar, DensityUtils.dip2px(this, 150));
    }

    //rotate90 rotate180 rotate270
    public Bitmap rotateImage(Bitmap bitmap,int angle){
        Matrix m = new Matrix();

        int w=bitmap.getWidth();
        int h=bitmap.getHeight();
        // createBitmap with a rotating matrix sizes the result to the turned bounds, so a 90
        // degree turn of a 100x60 bitmap yields 60x100.
        m.postRotate(angle, w / 2, h / 2);
        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0,0,w, h, m, true);
        return newbmp;
    }
    //invertedVertical invertedHorizontal
    public Bitmap flipImage(Bitmap bitmap,int angle){
        int w=bitmap.getWidth();
        int h=bitmap.getHeight();
        Matrix m = new Matrix();
        // The flip comes first and the rotation second: angle 0 leaves the image upside down, and
        // angle 180 turns that into a left-right mirror.
        m.postScale(1,-1, w / 2, h / 2);//镜像垂直翻转
        m.postRotate(angle,w / 2,h / 2);
        return Bitmap.createBitmap(bitmap, 0,0,w,h,m, true);
    }

    protected void applyStyle(ViewStyleBar.StyleItem styleItem) {
        // currentStyle is stored first so that later rebuilds from the adjust bar reuse it.
        currentStyle = styleItem;
        // The previous styled bitmap is freed before the new one is built; a style matching none
        // of the seven branches leaves styledBitmap null, and the view is given null.
        recycleStyledBitmap();
        if (styleItem == ViewStyleBar.StyleItem.Style1) {
            styledBitmap = createTiledBitmap();
        } else if (styleItem == ViewStyleBar.StyleItem.Style2) {
            styledBitmap = createMirroredBitmap();
        } else if (styleItem == ViewStyleBar.StyleItem.Style3) {
            styledBitmap = createHalfMirrorBitmap();
        } else if (styleItem == ViewStyleBar.StyleItem.Style4) {
            styledBitmap = createBrickBitmap(0.5f);
        } else if (styleItem == ViewStyleBar.StyleItem.Style5) {
            styledBitmap = createOffsetMirrorBitmap();
        } else if (styleItem == ViewStyleBar.StyleItem.Style6) {
            styledBitmap = createStaggeredBitmap();
        } else if (styleItem == ViewStyleBar.StyleItem.Style7) {
            styledBitmap = createStaggeredMirrorBitmap();
        }
        imageView.setImageBitmapWithResetBase(styledBitmap, false);
    }

    public void refreshPattern() {
        // Without a live source, patternBitmap is left as it is.
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return;
        }
        // The previous pattern is freed unless it is the source itself. styledBitmap was drawn
        // into its own bitmap, so the image on screen is not affected.
        if (patternBitmap != null && !patternBitmap.isRecycled() && patternBitmap != sourceBitmap) {
            patternBitmap.recycle();
            patternBitmap = null;
        }

        Bitmap bitmap;
        // 间距
        if (spaceValue != 0) {
            // Padding adds spaceValue transparent pixels on every side: a 200x200 source with
            // spaceValue 50 becomes 300x300 with the source at (50, 50), so neighbouring tiles end
            // up 100 px apart.
            int width = sourceBitmap.getWidth() + spaceValue * 2;
            int height = sourceBitmap.getHeight() + spaceValue * 2;
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(sourceBitmap, spaceValue, spaceValue, null);
        } else {
            // With no padding a mutable copy is still made, so patternBitmap never aliases
            // sourceBitmap and can be recycled on its own.
            bitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }

        // rotateValue 30 means no rotation. Otherwise the angle is rotateValue - 30 degrees, and
        // the padded intermediate is freed once rotateBitmap has drawn it into a new bitmap of the
        // same size.
        if (rotateValue - 30 != 0) {
            rotationAngle = (rotateValue - 30);
            patternBitmap = rotateBitmap(bitmap);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } else {
            patternBitmap = bitmap;
        }

    }

    protected void slideViewIn(View v, int offset) {
        // A view animation moves the panel from offset pixels below its place up into it over
        // animDuration; only the drawing moves, not the layout.
        TranslateAnimation animation = new TranslateAnimation(0,0, offset, 0);
        animation.setDuration(animDuration);
        v.startAnimation(animation);
    }


    protected void removePanels() {
        // Each known bar is detached and its field nulled, and bgBar is also reset; removeAllViews
        // then clears anything else. menuShown goes false, but contentView is not moved here, so
        // callers slide it themselves.
        if (styleBar != null) {
            toolbarLayout.removeView(styleBar);
            styleBar = null;
        }
        if(adjustBar != null) {
            toolbarLayout.removeView(adjustBar);
            adjustBar = null;
        }
        if (bgBar != null) {
            toolbarLayout.removeView(bgBar);
            bgBar.reset();
            bgBar = null;
        }

        toolbarLayout.removeAllViews();
        menuShown = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Back is consumed and routed to confirmExit; every other key returns false without
        // calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit(this);
            ret = true;
        }
        return ret;
    }

    public void confirmExit(final Activity activity) {
        // While a panel is open, back only closes it; the quit dialog appears only when no panel
        // is showing.
        if (menuShown) {
            slideOutPanel((ViewGroup) contentView, DensityUtils.dip2px(this, 50), null, null);
            removePanels();
        } else {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.com_back_title)
                    .setMessage(R.string.com_back_message)
                    .setPositiveButton(R.string.com_back_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            activity.finish();
                        }
                    }).setNegativeButton(R.string.com_back_canel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                default:
                    break;
            }
        }
    }

    public void slideInPanel(ViewGroup viewToSlide, int offset, @Nullable final Animator.AnimatorListener listener, @Nullable ValueAnimator.AnimatorUpdateListener updateListener) {
        // Moves the view up by offset pixels through translationY, so the layout is unchanged;
        // updateListener, when given, is called for each frame.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(viewToSlide, "translationY", 0, -offset);
        objectAnimator.setDuration(animDuration);
        if (updateListener != null) {
            objectAnimator.addUpdateListener(updateListener);
        }
        objectAnimator.start();
    }

    public void slideOutPanel(ViewGroup viewToSlide, int offset, @Nullable final Animator.AnimatorListener listener, @Nullable ValueAnimator.AnimatorUpdateListener updateListener) {
        // The reverse of slideInPanel, from offset pixels up back to 0. The icons return to plain
        // as soon as the animation starts rather than when it ends.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(viewToSlide, "translationY", -offset, 0);
        objectAnimator.setDuration(animDuration);
        if (updateListener != null) {
            objectAnimator.addUpdateListener(updateListener);
        }
        objectAnimator.start();
        refreshIcons();
    }

    private void bindViews() {

        // The icons and labels are cached for refreshIcons and highlightSelected.
        styleIcon = (ImageView) findViewById(R.id.iv_style);
        photoIcon = (ImageView) findViewById(R.id.iv_photo);
        stickerIcon = (ImageView) findViewById(R.id.iv_sticker);
        adjustIcon = (ImageView) findViewById(R.id.iv_adjuest);
        borderIcon = (ImageView) findViewById(R.id.iv_border);

        styleLabel = (TextView) findViewById(R.id.tv_style);
        photoLabel = (TextView) findViewById(R.id.tv_photo);
        stickerLabel = (TextView) findViewById(R.id.tv_sticker);
        adjustLabel = (TextView) findViewById(R.id.tv_adjuest);
        borderLabel = (TextView) findViewById(R.id.tv_border);

        refreshIcons();
    }

    private void refreshIcons() {
        // Each icon is reloaded from the assets rather than untinted, since tintBitmap recycles
        // the plain bitmap it is given.
        styleIcon.setImageBitmap(BitmapUtil.getImageFromAssetsFile(getResources(), "b_icon/img_style.png"));
        photoIcon.setImageBitmap(BitmapUtil.getImageFromAssetsFile(getResources(), "b_icon/img_theme_image.png"));
        stickerIcon.setImageBitmap(BitmapUtil.getImageFromAssetsFile(getResources(), "b_icon/img_theme_sticker.png"));
        adjustIcon.setImageBitmap(BitmapUtil.getImageFromAssetsFile(getResources(), "b_icon/img_adjust.png"));
        borderIcon.setImageBitmap(BitmapUtil.getImageFromAssetsFile(getResources(), "b_icon/img_background.png"));

        styleLabel.setTextColor(getResources().getColor(R.color.b_text_color));
        photoLabel.setTextColor(getResources().getColor(R.color.b_text_color));
        stickerLabel.setTextColor(getResources().getColor(R.color.b_text_color));
        adjustLabel.setTextColor(getResources().getColor(R.color.b_text_color));
        borderLabel.setTextColor(getResources().getColor(R.color.b_text_color));

    }
    /**
     * The chosen icon is tinted and the other four are reloaded plain.
     */
    private void highlightSelected(ImageView v) {
        // Each branch reloads all five icons, tinting only the chosen one, and gives the chosen
        // label the theme color; an argument that is none of the five icons changes nothing.
        if (v == styleIcon) {
            styleIcon.setImageBitmap((tintBitmap(BitmapUtil.getImageFromAssetsFile(getResources(), "b_icon/img_style.png"))));
            photoIcon.setImageBitmap(BitmapUtil.getImageFromAssetsFile(getResources(), "b_icon/img_theme_image.png"));
            stickerIcon.setImageBitmap(BitmapUtil.getImageFromAssetsFile(getResources(), "b_icon/img_theme_sticker.png"));
            adjustIcon.setImageBitmap(BitmapUtil.getImageFromAssetsFile(getResources(), "b_icon/img_adjust.png"));
            borderIcon.setImageBitmap(BitmapUtil.getImageFromAssetsFile(getResources(), "b_icon/img_background.png"));

            styleLabel.setTextColor(getResources().getColor(R.color.app_theme_color));
            photoLabel.setTextColor(getResources().getColor(R.color.b_text_color));
            stickerLabel.setTextColor(getResources().getColor(R.color.b_text_color));
            adjustLabel.setTextColor(getResources().getColor(R.color.b_text_color));
            borderLabel.setTextColor(getResources().getColor(R.color.b_text_color));



        }
        if (v == photoIcon) {
            styleIcon.setImageBitmap(BitmapUtil.getImageFromAssetsFile(getResources(), "b_icon/img_style.png"));
            photoIcon.setImageBitmap(tintBitmap(BitmapUtil.getImageFromAssetsFile(getResources(), "b_icon/img_theme_image.png")));
            stickerIcon.setImageBitmap(BitmapUtil.getImageFromAssetsFile(getResources(), "b_icon/img_theme_sticker.png"));
            adjustIcon.setImageBitmap(BitmapUtil.getImageFromAssetsFile(getResources(), "b_icon/img_adjust.png"));
            borderIcon.setImageBitmap(BitmapUtil.getImageFromAssetsFile(getResources(), "b_icon/img_background.png"));

            styleLabel.setTextColor(getResources().getColor(R.color.b_text_color));
            photoLabel.setTextColor(getResources().getColor(R.color.app_theme_color));
            stickerLabel.setTextColor(getResources().getColor(R.color.b_text_color));
            adjustLabel.setTextColor(getResources().getColor(R.color.b_text_color));
            borderLabel.setTextColor(getResources().getColor(R.color.b_text_color));
        }
        if (v == stickerIcon) {

            styleIcon.setImageBitmap(BitmapUtil.getImageFromAssetsFile(getResources(), "b_icon/img_style.png"));
            photoIcon.setImageBitmap(BitmapUtil.getImageFromAssetsFile(getResources(), "b_icon/img_theme_image.png"));
            stickerIcon.setImageBitmap((tintBitmap(BitmapUtil.getImageFromAssetsFile(getResources(), "b_icon/img_theme_sticker.png"))));
            adjustIcon.setImageBitmap(BitmapUtil.getImageFromAssetsFile(getResources(), "b_icon/img_adjust.png"));
            borderIcon.setImageBitmap(BitmapUtil.getImageFromAssetsFile(getResources(), "b_icon/img_background.png"));

            styleLabel.setTextColor(getResources().getColor(R.color.b_text_color));
            photoLabel.setTextColor(getResources().getColor(R.color.b_text_color));
            stickerLabel.setTextColor(getResources().getColor(R.color.app_theme_color));
            adjustLabel.setTextColor(getResources().getColor(R.color.b_text_color));
            borderLabel.setTextColor(getResources().getColor(R.color.b_text_color));
        }
        if (v == adjustIcon) {

            styleIcon.setImageBitmap(BitmapUtil.getImageFromAssetsFile(getResources(), "b_icon/img_style.png"));
            photoIcon.setImageBitmap(BitmapUtil.getImageFromAssetsFile(getResources(), "b_icon/img_theme_image.png"));
            stickerIcon.setImageBitmap(BitmapUtil.getImageFromAssetsFile(getResources(), "b_icon/img_theme_sticker.png"));
            adjustIcon.setImageBitmap((tintBitmap(BitmapUtil.getImageFromAssetsFile(getResources(), "b_icon/img_adjust.png"))));
            borderIcon.setImageBitmap(BitmapUtil.getImageFromAssetsFile(getResources(), "b_icon/img_background.png"));

            styleLabel.setTextColor(getResources().getColor(R.color.b_text_color));
            photoLabel.setTextColor(getResources().getColor(R.color.b_text_color));
            stickerLabel.setTextColor(getResources().getColor(R.color.b_text_color));
            adjustLabel.setTextColor(getResources().getColor(R.color.app_theme_color));
            borderLabel.setTextColor(getResources().getColor(R.color.b_text_color));
        }
        if (v == borderIcon) {
            styleIcon.setImageBitmap(BitmapUtil.getImageFromAssetsFile(getResources(), "b_icon/img_style.png"));
            photoIcon.setImageBitmap(BitmapUtil.getImageFromAssetsFile(getResources(), "b_icon/img_theme_image.png"));
            stickerIcon.setImageBitmap(BitmapUtil.getImageFromAssetsFile(getResources(), "b_icon/img_theme_sticker.png"));
            adjustIcon.setImageBitmap(BitmapUtil.getImageFromAssetsFile(getResources(), "b_icon/img_adjust.png"));
            borderIcon.setImageBitmap(tintBitmap(BitmapUtil.getImageFromAssetsFile(getResources(), "b_icon/img_background.png")));

            styleLabel.setTextColor(getResources().getColor(R.color.b_text_color));
            photoLabel.setTextColor(getResources().getColor(R.color.b_text_color));
            stickerLabel.setTextColor(getResources().getColor(R.color.b_text_color));
            adjustLabel.setTextColor(getResources().getColor(R.color.b_text_color));
            borderLabel.setTextColor(getResources().getColor(R.color.app_theme_color));
        }
    }

    public Bitmap tintBitmap(Bitmap bitmap) {
        // Returns null for a missing or recycled input.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        //设置 图片颜色
        Bitmap resultBitmap = null;
        if (null != bitmap && !bitmap.isRecycled()) {
            Bitmap drawableBitmap = bitmap;
            resultBitmap = Bitmap.createBitmap(
                    drawableBitmap.getWidth(),
                    drawableBitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);
            // The icon is drawn first and then filled with the theme color in SRC_IN mode, which
            // keeps its alpha but replaces its color, so transparent areas stay transparent.
            canvas.drawBitmap(drawableBitmap, 0, 0, null);
            canvas.drawColor(getResources().getColor(R.color.app_theme_color),
                    PorterDuff.Mode.SRC_IN);
            // The input is recycled, so callers must pass a bitmap they no longer need; the icon
            // code always passes one it has just loaded.
            drawableBitmap.recycle();
        }
        return resultBitmap;
    }

    private static void recordBottomEvent(Context context, String value) {
        // Logs one bottom_func_click event whose pattern_bottom_event attribute names the tapped
        // menu item.
        Map<String, String> map = new HashMap<>();
        map.put("pattern_bottom_event", value);
        MobclickAgent.onEventValue(context, "bottom_func_click", map, 1);
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    private static void recordSavePath(Context context, String key, String value) {
        // Logs one pointEventPatternSavePath event with the given key mapped to the page trail.
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        MobclickAgent.onEventValue(context, "pointEventPatternSavePath", map, 1);
    }
}
