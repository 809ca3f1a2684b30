/*
 * Shows a zoomable image not directly but as a repeating BitmapShader on maskPaint, filling either
 * clipPath or the view rectangle. setImageDrawableInternal rebuilds the shader whenever the
 * drawable changes, and onDraw resets the shader's local matrix to the current image view matrix
 * each frame, so the pattern follows pan and zoom. Inside an offscreen layer, onDraw can rotate
 * and rescale the canvas, add an inner glow or outer shadow, and cut the result with maskBitmap
 * through DST_IN. getDisplayImage repeats the shader fill at an arbitrary output size over a
 * colour or bitmap background.
 */
package meltavik.best.stylepattern.imagezoom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;

import org.photoart.lib.bitmap.BitmapUtil;
import org.photoart.lib.collagelib.BitmapInfo;
import org.photoart.lib.collagelib.model.info.CollageInfo;
import org.photoart.lib.resource.ImageResource;

import java.util.HashMap;

public class PatterImageViewTouch extends ImageViewTouch
{
    /**
     * Created in init; setColorFilterHueValue and setColorFilterParams both write its single
     * colour filter, so whichever runs last replaces the other's.
     */
    private Paint maskPaint;
    /**
     * Null whenever no drawable is set; the drawing code only touches its matrix after a null
     * check.
     */
    private Shader shader;
    private RectF viewRect = new RectF();

    private Uri uri;
    private Bitmap srcBitmap;

    /**
     * Written by computeRotationScale and applied as a canvas translation in onDraw when the view
     * is rotated.
     */
    private int offsetY;
    private int offsetX;

    Matrix transformMatrix;

    private CollageInfo collageInfo;

    public PatterImageViewTouch(final Context context) {
        super(context);
        // Zoom is limited to 0.1 to 1.0 until setScaleRange changes it.
        this.setMinZoom(0.1f);
        this.setMaxZoom(1.0f);
    }

    public PatterImageViewTouch(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.setMinZoom(0.1f);
        this.setMaxZoom(1.0f);
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        this.invalidate();
    }
    public CollageInfo getCollageInfo() {
        return collageInfo;
    }

    public void setCollageInfo(CollageInfo collageInfo) {
        this.collageInfo = collageInfo;
    }

    public void setColorFilterHueValue(float value) {
        // Values below -200 clear the filter. Other values go to HueMatrix, which clamps them, so
        // -250 removes tinting while 300 behaves like 180.
        if (value < -200)
            this.maskPaint.setColorFilter(null);
        else
            this.maskPaint.setColorFilter(HueMatrix.colorFilterForHue(value));
        this.invalidate();
    }

    /**
     * Zoom limits for pinch zoom.
     */
    public void setScaleRange(float minZoom, float maxZoom) {
        setMinZoom(minZoom);
        setMaxZoom(maxZoom);
    }

    /**
     * Lowers the saturation of the pattern to the given factor and draws it with the given alpha
     * (0-255).
     */
    public void setColorFilterParams(float saturation, float alpha) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        // Replaces any hue filter, since both share maskPaint's one colour filter; the alpha cast
        // truncates, so 127.9 becomes 127.
        this.maskPaint.setColorFilter(new ColorMatrixColorFilter(matrix));
        this.maskPaint.setAlpha((int) alpha);
        this.invalidate();
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Bitmap getSrcBitmap() {
        return srcBitmap;
    }

    public BitmapInfo getBitmapInfo() {
        return bitmapInfo;
    }

    public void setBitmapInfo(BitmapInfo info) {
        this.bitmapInfo = info;
    }
    boolean mirror = false;
    @Override
    public void setIsMirror(boolean mirror)
    {
        this.mirror = mirror;
    }

    @Override
    public boolean getIsMirror()
    {
        return mirror;
    }

    @Override
    public void setImageBitmapWithMatrixScale(final Bitmap bitmap, final boolean reset, final Matrix matrix, final float maxZoom)
    {
        // srcBitmap is recorded even when recycled, but a recycled bitmap is not passed on, so the
        // displayed image and shader stay as they were.
        this.srcBitmap = bitmap;

        if(bitmap != null && bitmap.isRecycled()) {
            try {
                HashMap<String,String> map = new HashMap<String,String>();
                map.put("MaskImageViewTouch_setImageBitmap_Error", "IsRecycled");
            } catch (Exception ex) {
            }
        }
        else {
            super.setImageBitmapWithMatrixScale(bitmap, reset, matrix, maxZoom);
        }

    }

    @Override
    public void setImageBitmapWithStatKeep(Bitmap bitmap)
    {
        this.srcBitmap = bitmap;

        if(bitmap != null && bitmap.isRecycled()) {
            try {
                HashMap<String,String> map = new HashMap<String,String>();
                map.put("MaskImageViewTouch_setImageBitmap_Error", "IsRecycled");
            } catch (Exception ex) {
            }
        }
        else {
            super.setImageBitmapWithStatKeep(bitmap);
        }

    }

    @Override
    public void setImageBitmapWithMatrix(Bitmap bitmap, boolean reset, Matrix matrix)
    {
        this.srcBitmap = bitmap;

        if(bitmap != null && bitmap.isRecycled()) {
        }
        else {
            super.setImageBitmapWithMatrix(bitmap, reset, matrix);
        }
    }

    @Override
    public void setImageBitmapWithResetBase(Bitmap bitmap, boolean reset)
    {
        this.srcBitmap = bitmap;

        if(bitmap != null && bitmap.isRecycled()) {
        }
        else {
            super.setImageBitmapWithResetBase(bitmap, reset);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap)
    {
        this.srcBitmap = bitmap;
        if(bitmap != null && bitmap.isRecycled()) {
        }
        else {
            super.setImageBitmap(bitmap);
        }
    }
    public int getShadowColor() {
        return shadowColor;
    }

    @Override
    protected void init()
    {
        super.init();
        setFitToScreen(true);
        // maskPaint is created here; the colour-filter setters and drawing code dereference it, so
        // they need init to have run.
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setFilterBitmap(true);
    }

    @Override
    protected void setImageDrawableInternal(Drawable drawable)
    {
        if(drawable == null)
        {
            shader = null;
            maskPaint.setShader(null);
            super.setImageDrawableInternal(null);
        }
        else
        {
            // The drawable must be the BitmapDrawable ImageViewTouch wraps bitmaps in; any other
            // Drawable throws ClassCastException here.
            BitmapDrawable zoomBitmapDrawable = (BitmapDrawable)drawable;
            // A new shader per drawable keeps the fill in step with the displayed bitmap.
            shader = createShader(zoomBitmapDrawable.getBitmap());
            maskPaint.setShader(shader);
            super.setImageDrawableInternal(drawable);
        }
    }

    Matrix shaderMatrix;
    public enum ShaderMode
    {
        REPEATREPEAT, REPEATMIRROR, MIRRORREPEAT, MIRRORMIRROR;
    }

    ShaderMode shaderMode = ShaderMode.REPEATREPEAT;

    public ShaderMode getShaderMode()
    {
        return shaderMode;
    }

    private Shader createShader(Bitmap bitmap)
    {
        if(bitmap == null)
            return null;

        // Tiles with REPEAT on both axes, so panning or zooming out shows repeated copies rather
        // than edge pixels.
        return new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    }

    /**
     * Renders the view at width x height. A color of -2 means no fill color, so tiledBitmap is
     * used instead, tiled for a TITLE resource and otherwise cropped and stretched. Any other
     * color takes precedence. Any failure returns null.
     */
    public Bitmap getDisplayImage(int width, int height, int color, Bitmap tiledBitmap, ImageResource resource) {
        try {
            // Maps view pixels to output pixels; e.g. a 500x250 view rendered at 1000x500 gives 2
            // on both axes.
            float scaleX = (float) width / (float) getWidth();
            float scaleY = (float) height / (float) getHeight();
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);

            // -2 is the sentinel for no colour; any other value, including 0, fills the whole
            // canvas.
            if (color != -2) {
                canvas.drawColor(color);
            } else if (tiledBitmap != null) {
                if (resource != null && resource.getFitType() == ImageResource.FitType.TITLE)
                    tiledBitmap = createFittedBitmap(width, height, tiledBitmap, true);
                else
                    tiledBitmap = createFittedBitmap(width, height, tiledBitmap, false);

                Rect drawRect = new Rect();
                drawRect.left = 0;
                drawRect.top = 0;
                drawRect.bottom = height;
                drawRect.right = width;
                canvas.drawBitmap(tiledBitmap, drawRect, drawRect, null);
            }

            // The image matrix scaled by the output ratio, so the pattern lands where it sits on
            // screen but at the new size.
            Matrix newMatrix = new Matrix(getImageMatrix());
            newMatrix.postScale(scaleX, scaleY);

            new Matrix().postScale(scaleX, scaleY);
            if (shader != null) {
                shader.setLocalMatrix(newMatrix);
            }
            Path clipPath = new Path();
            // Fills the output inset by borderWidth on each side with the shader through
            // maskPaint, so colour filters and alpha apply here too.
            clipPath.addRoundRect(new RectF(borderWidth, borderWidth, width - borderWidth, height - borderWidth), 0, 0, Path.Direction.CW);
            canvas.drawPath(clipPath, maskPaint);

            // undo the output scaling so the shader goes back to the view's matrix
            newMatrix.postScale(1 / scaleX, 1 / scaleY);
            if (shader != null) {
                shader.setLocalMatrix(newMatrix);
            }
            return result;
        } catch (Exception e) {
            try {
                HashMap<String,String> map = new HashMap<String,String>();
                map.put("MaskImageViewTouch_getDispalyImage_Error", e.toString());
            } catch (Exception ex) {
            }
            // Catching Throwable also covers OutOfMemoryError from the large bitmap allocations,
            // which then yield null as well.
            return null;
        }
        catch (Throwable e) {
            try {
                HashMap<String,String> map = new HashMap<String,String>();
                map.put("MaskImageViewTouch_getDispalyImage_Error", e.toString());
            } catch (Exception ex) {
            }
            return null;
        }
    }
    /**
     * FitType.TITLE tiles the bitmap. Otherwise it is center-cropped to the target aspect and
     * stretched. E.g. target 1000x500 from an 800x800 bitmap crops 800x400 (800*500/1000), then
     * scales to 1000x500; from a 1600x400 bitmap it crops 800x400 (400*1000/500).
     */
    private Bitmap createFittedBitmap(int width, int height, Bitmap b, boolean isTiled) {
        Bitmap fittedBitmap = null;
        if (isTiled) {
            fittedBitmap = createTiledBitmap(width, height, b);
        } else {
            Bitmap croppedBitmap;
            // Cross-multiplied aspect test in integers: true when the bitmap is relatively
            // narrower than or equal to the target, so its full width is kept and its height is
            // cropped. Integer division truncates the cropped size.
            if (b.getWidth() * height <= b.getHeight() * width) {
                croppedBitmap = BitmapUtil.cropCenter(b, b.getWidth(), b.getWidth() * height / width);
            } else {
                croppedBitmap = BitmapUtil.cropCenter(b, b.getHeight() * width / height, b.getHeight());
            }
            fittedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(fittedBitmap);
            canvas.drawBitmap(croppedBitmap, null, new Rect(0, 0, width, height), null);
        }
        return fittedBitmap;
    }
    private Bitmap createTiledBitmap(int width, int height, Bitmap b) {
        int tileW = b.getWidth();
        int tileH = b.getHeight();
        // Ceiling division: a 1000 px width with 300 px tiles needs 4 columns, and the last tile
        // is clipped by the bitmap edge. A zero-sized tile throws ArithmeticException here, which
        // getDisplayImage catches and turns into null.
        int wc = (width + tileW - 1) / tileW;
        int hc = (height + tileH - 1) / tileH;
        Bitmap fittedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(fittedBitmap);
        // Row 0 of each column is drawn before the inner loop, which starts at 1, so every cell is
        // drawn exactly once.
        for (int i = 0; i < wc; i++) {
            canvas.drawBitmap(b, i * tileW, 0, null);
            for (int j = 1; j < hc; j++) {
                canvas.drawBitmap(b, i * tileW, j * tileH, null);
            }
        }
        return fittedBitmap;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event)
    {

        return super.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        // Holds the laid-out size; onDraw overwrites it with the border-inset size before every
        // use.
        viewRect.set(0, 0, right - left, bottom - top);
    }
    private Path clipPath;
    @Override
    @SuppressLint("DrawAllocation") protected void onDraw(Canvas canvas)
    {
        // An offscreen layer confines the DST_IN mask pass to this view's own pixels, and
        // restoreToCount at the end composites it even after a caught error.
        int saveCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        try {
            // Rotates about the centre, then shrinks by rotationScale and shifts by the offsets
            // from computeRotationScale, so the rotated content still covers the view.
            if (rotationDegree != 0) {
                canvas.rotate(rotationDegree, getWidth() / 2, getHeight() / 2);
                canvas.scale(rotationScale, rotationScale);
                canvas.translate(offsetX, offsetY);
            }

            viewRect.set(0, 0, getWidth() - borderWidth, getHeight() - borderWidth);
            if (shader != null) {
                // The shader follows the live image matrix, so pinch and pan move the pattern
                // inside the fixed outline.
                shaderMatrix = new Matrix(getImageViewMatrix());
                shader.setLocalMatrix(shaderMatrix);
            }
            maskPaint.setAntiAlias(true);
            maskPaint.setFilterBitmap(true);
            // When clipPath is set, it shapes the fill; otherwise the else branch fills viewRect.
            if (clipPath != null) {
                maskPaint.setPathEffect(cornerEffect);
                float invertSX = 1;
                float invertSY = 1;
                if (maskBitmap == null) {
                    // Inner glow: the full path is painted white, then the pattern fills a copy
                    // shrunk by 6 px per side. E.g. width 300 gives 288/300 = 0.96, and scaling
                    // plus a 6 px shift makes the fill span 6 to 294, leaving a white rim.
                    if (innerGlow) {
                        shadowPaint.setMaskFilter(null);
                        shadowPaint.setAntiAlias(true);
                        shadowPaint.setFilterBitmap(true);
                        shadowPaint.setPathEffect(cornerEffect);
                        shadowPaint.setColor(Color.WHITE);
                        canvas.drawPath(clipPath, shadowPaint);

                        invertSX = (getWidth() - 6 * 2) / (float) getWidth();
                        invertSY = (getHeight() - 6 * 2) / (float) getHeight();
                        transformMatrix = new Matrix();
                        transformMatrix.postScale(invertSX, invertSY);
                        transformMatrix.postTranslate(6, 6);
                        clipPath.transform(transformMatrix);
                        canvas.drawPath(clipPath, maskPaint);

                        // Undoes only the translation; the scaling is undone at the end of this
                        // branch. The shift goes first because the forward step scaled before
                        // translating.
                        transformMatrix = new Matrix();
                        transformMatrix.postTranslate(-6, -6);
                        clipPath.transform(transformMatrix);
                    } else if (outerShadow) {

                        // Outer shadow: the path shrinks by borderWidth on each side, so the OUTER
                        // blur drawn next has room to spread into the border.
                        invertSX = (getWidth() - borderWidth * 2) / (float) getWidth();
                        invertSY = (getHeight() - borderWidth * 2) / (float) getHeight();
                        transformMatrix = new Matrix();
                        transformMatrix.postScale(invertSX, invertSY);
                        transformMatrix.postTranslate(borderWidth, borderWidth);
                        clipPath.transform(transformMatrix);
                        shadowPaint.setMaskFilter(outerBlur);

                        shadowPaint.setAntiAlias(true);
                        shadowPaint.setFilterBitmap(true);
                        shadowPaint.setPathEffect(cornerEffect);
                        shadowPaint.setColor(shadowColor);
                        canvas.drawPath(clipPath, shadowPaint);
                        canvas.drawPath(clipPath, maskPaint);

                        transformMatrix = new Matrix();
                        transformMatrix.postTranslate(-borderWidth, -borderWidth);
                        clipPath.transform(transformMatrix);
                    } else {
                        canvas.drawPath(clipPath, maskPaint);
                    }
                } else {
                    if (outerShadow) {
                        // With a mask, corner rounding is turned off so the path edge matches the
                        // mask bitmap's edges.
                        maskPaint.setPathEffect(null);
                        invertSX = (getWidth() - borderWidth * 2) / (float) getWidth();
                        invertSY = (getHeight() - borderWidth * 2) / (float) getHeight();
                        transformMatrix = new Matrix();
                        transformMatrix.postScale(invertSX, invertSY);
                        transformMatrix.postTranslate(borderWidth, borderWidth);
                        clipPath.transform(transformMatrix);
                        canvas.drawPath(clipPath, maskPaint);
                    } else {
                        canvas.drawPath(clipPath, maskPaint);
                    }
                    // DST_IN keeps the already drawn pattern only where maskBitmap is opaque and
                    // scales it by the mask's alpha.
                    maskPaint.setXfermode(dstInXfermode);
                    if (outerShadow) {
                        clipRect.top = borderWidth;
                        clipRect.left = borderWidth;
                        clipRect.bottom = getHeight() - borderWidth + 1;
                        clipRect.right = getWidth() - borderWidth + 1;
                        // The mask rectangle is widened by one or two pixels when rotated so that
                        // anti-aliased edges leave no gap.
                        if (rotationDegree != 0) {
                            clipRect.top = borderWidth - 1;
                            clipRect.left = borderWidth - 1;
                            clipRect.bottom = getHeight() - borderWidth + 2;
                            clipRect.right = getWidth() - borderWidth + 2;
                        }
                    } else {
                        if (rotationDegree != 0) {
                            clipRect.top = -1;
                            clipRect.left = -1;
                            clipRect.bottom = getHeight() + 2;
                            clipRect.right = getWidth() + 2;
                        } else {
                            clipRect.top = 0;
                            clipRect.left = 0;
                            clipRect.bottom = getHeight();
                            clipRect.right = getWidth();
                        }
                    }
                    maskPaint.setMaskFilter(null);
                    // The mask filter is cleared first so no blur affects the mask pass; the
                    // Xfermode is reset right after so later draws composite normally.
                    canvas.drawBitmap(maskBitmap, null, clipRect, maskPaint);
                    maskPaint.setXfermode(null);
                    if(outerShadow && borderWidth > 0){
                        // The shadow is built about 1% larger than the view and rounded; e.g. 600
                        // gives (int)(606 + 0.5) = 606, then it is scaled back to view size when
                        // drawn.
                        int fixWidth = (int)(getWidth()*(float)1.01+(float)0.5);
                        int fixHeight = (int)(getHeight()*(float)1.01+(float)0.5);
                        Bitmap shadowBitmap = createShadowBitmap(maskBitmap, fixWidth, fixHeight, outerBlur);
                        Paint tempPaint = new Paint();
                        tempPaint.setAntiAlias(true);
                        tempPaint.setFilterBitmap(true);
                        canvas.drawBitmap(shadowBitmap, null, new Rect(0,0,getWidth(),getHeight()), tempPaint);
                        // createShadowBitmap can return maskBitmap itself, which must not be
                        // recycled here.
                        if (shadowBitmap != maskBitmap && !shadowBitmap.isRecycled()) {
                            shadowBitmap.recycle();
                        }
                        transformMatrix = new Matrix();
                        transformMatrix.postTranslate(-borderWidth, -borderWidth);
                        clipPath.transform(transformMatrix);
                    }
                }
                // Restores the path's original size so the next frame starts from an unscaled
                // clipPath; both invert factors stay 1 when neither effect ran.
                if (outerShadow || innerGlow) {
                    // restore the clip path to its original scale
                    shaderMatrix = new Matrix();
                    shaderMatrix.postScale(1 / invertSX, 1 / invertSY);
                    clipPath.transform(shaderMatrix);
                }
            } else {
                // Fallback when no clipPath is set: fills the border-inset rectangle, with the
                // pattern clipped by the rectangle's edges.
                maskPaint.setPathEffect(cornerEffect);
                roundPath.reset();
                roundPath.addRoundRect(viewRect, 0, 0, Path.Direction.CW);
                canvas.drawPath(roundPath, maskPaint);
            }
        } catch (Exception e) {
            try {
                HashMap<String,String> map = new HashMap<String,String>();
                map.put("MaskImageViewTouch_OnDraw_Error", e.toString());
            } catch (Exception ex) {
            }
        }
        catch (Throwable e) {
            try {
                HashMap<String,String> map = new HashMap<String,String>();
                map.put("MaskImageViewTouch_OnDraw_Error", e.toString());
            } catch (Exception ex) {
            }
        }
        // Always reached, because both catch blocks swallow the error, so the layer save is always
        // balanced.
        canvas.restoreToCount(saveCount);
    }
    CornerPathEffect cornerEffect;
    public Bitmap createShadowBitmap(Bitmap srcBitmap, int width, int height, BlurMaskFilter blurMaskFilter){
        // With no laid-out size there is no scale to work from, so the source bitmap itself is
        // returned and the caller must not recycle it.
        if (getWidth() >=1 && getHeight() >= 1) {
            // Border width scaled to shadow size and rounded; e.g. width 606, view 600, border 10
            // gives 10.6, truncated to 10.
            int shadowThick = (int) (width / (float) getWidth() * borderWidth+0.5f);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            blurPaint.setAntiAlias(true);
            blurPaint.setFilterBitmap(true);
            blurPaint.setMaskFilter(blurMaskFilter);
            blurPaint.setColor(shadowColor);
            Canvas canvas = new Canvas(bitmap);
            // The mask shrinks by shadowThick per side, so the blurred outline spreads into that
            // margin.
            Bitmap pathAlpha = Bitmap.createScaledBitmap(srcBitmap, width - shadowThick * 2, height - shadowThick * 2, false);
            int[] offset = new int[]{pathAlpha.getWidth() / 2, pathAlpha.getHeight() / 2};
            // extractAlpha applies blurPaint's blur mask filter while extracting and writes its
            // own origin into offset. The result is drawn at 0,0 in shadowColor once the filter is
            // cleared, so the blur is not applied twice.
            Bitmap alpha = pathAlpha.extractAlpha(blurPaint, offset);
            blurPaint.setMaskFilter(null);
            canvas.drawBitmap(alpha, 0, 0, blurPaint);
            if (alpha != srcBitmap) {
                alpha.recycle();
            }
            if(pathAlpha!=srcBitmap&&pathAlpha!=null && !pathAlpha.isRecycled())
                pathAlpha.recycle();
            return bitmap;
        }
        else
            return srcBitmap;
    }
    private float rotationDegree = 0;
    private float rotationScale = 1.0f;
    public float getRotationDegree() {
        return rotationDegree;
    }

    public void setRotationDegree(float rotationDegree) {
        this.rotationDegree = rotationDegree;
        // Reads the current view size, so it needs a laid-out view: with 0x0 the scale becomes
        // 0/0, which is NaN.
        rotationScale = computeRotationScale(this.rotationDegree, getWidth(), getHeight());
    }
    private Point rotatePoint(PointF srcPoint, PointF centerPoint, double angle) {
        angle = Math.toRadians(angle);
        PointF returnPoint = new PointF();
        // Standard 2D rotation about centerPoint in degrees; the result is truncated to int, so
        // fractional coordinates round toward zero.
        returnPoint.x = (srcPoint.x - centerPoint.x) * (float) Math.cos(angle) - (srcPoint.y - centerPoint.y) * (float) Math.sin(angle) + centerPoint.x;
        returnPoint.y = (srcPoint.x - centerPoint.x) * (float) Math.sin(angle) + (float) Math.cos(angle) * (srcPoint.y - centerPoint.y) + centerPoint.y;
        return new Point((int) returnPoint.x, (int) returnPoint.y);
    }
    // scale and offset that keep the rotated view filling its bounds
    private float computeRotationScale(float rotationAngle, float w, float h) {
        Point leftTop = rotatePoint(new PointF(0, 0), new PointF(w / 2f, h / 2f), rotationAngle);
        Point rightTop = rotatePoint(new PointF(w, 0), new PointF(w / 2f, h / 2f), rotationAngle);
        Point rightBottom = rotatePoint(new PointF(w, h), new PointF(w / 2f, h / 2f), rotationAngle);
        Point leftBottom = rotatePoint(new PointF(0, h), new PointF(w / 2f, h / 2f), rotationAngle);
        float scale = 1.0f;
        // Measures the rotated corners' extent across the shorter side and scales it back to that
        // side. E.g. 200x100 at 90 degrees spans y from -50 to 150, so rotateH is 200, the scale
        // is 0.5, and the offsets are 100 and 50.
        if (w > h) {
            int maxY = 0, minY = 0;
            maxY = Math.max(Math.max(leftTop.y, rightTop.y), Math.max(rightBottom.y, leftBottom.y));
            minY = Math.min(Math.min(leftTop.y, rightTop.y), Math.min(rightBottom.y, leftBottom.y));
            float rotateH = (maxY - minY);
            scale = h / rotateH;
            offsetX = (int) ((rotateH * w / h - w) / 2f + 0.5f);
            offsetY = (int) ((rotateH - h) / 2f + 0.5f);
        } else {
            int maxX = 0, minX = 0;
            maxX = Math.max(Math.max(leftTop.x, rightTop.x), Math.max(rightBottom.x, leftBottom.x));
            minX = Math.min(Math.min(leftTop.x, rightTop.x), Math.min(rightBottom.x, leftBottom.x));
            float rotateW = (maxX - minX);
            scale = w / rotateW;
            offsetX = (int) ((rotateW - w) / 2f + 0.5f);
            offsetY = (int) ((rotateW * h / w - h) / 2f + 0.5f);
        }
        return scale;
    }
    Paint antiAliasPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint shadowPaint = new Paint();
    Paint blurPaint = new Paint();
    PorterDuffXfermode dstInXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    PorterDuffXfermode srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    /**
     * Built while the view is constructed, before any layout, so it starts empty; onDraw sets all
     * four edges before each use.
     */
    Rect clipRect = new Rect(0, 0, getWidth(), getHeight());
    Path roundPath = new Path();
    Path scratchPath = new Path();
    private BitmapInfo bitmapInfo = new BitmapInfo();
    private int borderWidth = 0;
    public Boolean enabled = false;
    private int blurRadius = 10;

    private Bitmap maskBitmap;
    private Boolean outerShadow = false;
    private Boolean innerGlow = false;
    private int shadowColor = Color.BLACK;
    /**
     * Both blurs read blurRadius once, here, so later changes to that field do not reach them.
     */
    BlurMaskFilter outerBlur = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.OUTER);
    BlurMaskFilter innerBlur = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.INNER);
}
