/*
 * A touch image view that keeps two matrices: a base matrix that fits the drawable into the view,
 * and a supplementary matrix that holds the user's pinch zoom and drag. The scale and scroll
 * detectors change only the supplementary matrix. fitBase rebuilds only the base matrix, on bitmap
 * changes and on layout changes. Every matrix change ends in applyMatrix, which sets their product
 * on the view. The bitmap setters choose whether the user's pan and zoom are kept, replaced by a
 * given matrix or reset.
 */
package meltavik.best.stylepattern.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view that pans and zooms its bitmap with the fingers. The shown matrix is the base (fit)
 * matrix followed by the user's pan and zoom, and getImageMatrix always equals getImageViewMatrix.
 */
public class ImageViewTouch extends ImageView {
    /**
     * How the drawable fits the view; only fitBase rebuilds it.
     */
    private Matrix baseMatrix = new Matrix();
    /**
     * The user's pan and zoom, applied after the base matrix; bitmap changes keep it unless reset
     * is requested.
     */
    private Matrix suppMatrix = new Matrix();
    /**
     * The bounds that getScale is clamped to during a pinch; they are relative to the fit because
     * getScale ignores the base matrix.
     */
    private float minZoom = 0.1f;
    private float maxZoom = 1.0f;
    /**
     * When true the fit may enlarge a small image to fill the view, otherwise it only shrinks; a
     * new value takes effect at the next fitBase.
     */
    private boolean fitToScreen;
    private boolean isMirror;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ImageViewTouch(Context context) {
        super(context);
        init();
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the wanted total zoom first, then scales by its ratio to the current
                // zoom; e.g. at scale 0.9 with maxZoom 1 and factor 1.2, zoom is 1.0 and f is
                // about 1.11, so the pinch stops exactly at the limit.
                float zoom = Math.max(minZoom, Math.min(maxZoom, getScale() * detector.getScaleFactor()));
                float f = zoom / getScale();
                // Scaling about the focus point keeps the spot between the fingers fixed on
                // screen.
                suppMatrix.postScale(f, f, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The detector gives the distance from the new position back to the old one, so it
                // is negated to move the image with the finger.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
    }

    public void setMinZoom(float value) {
        minZoom = value;
    }

    public void setMaxZoom(float value) {
        maxZoom = value;
    }

    public void setFitToScreen(boolean value) {
        fitToScreen = value;
    }

    public void setIsMirror(boolean mirror) {
        isMirror = mirror;
    }

    public boolean getIsMirror() {
        return isMirror;
    }

    /** The user's zoom: the scale part of the pan and zoom matrix. */
    public float getScale() {
        // MSCALE_X equals the zoom while the supplementary matrix holds only uniform scales and
        // translations, as the gestures here produce.
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public Matrix getImageViewMatrix() {
        // Copies the base so the stored matrix stays unchanged; postConcat applies the user's pan
        // and zoom after the fit.
        Matrix m = new Matrix(baseMatrix);
        m.postConcat(suppMatrix);
        return m;
    }

    public void setImageBitmapWithMatrixScale(Bitmap bitmap, boolean reset, Matrix matrix, float maxZoom) {
        // The new limit is set before the bitmap so that later pinches use it.
        this.maxZoom = maxZoom;
        setImageBitmapWithMatrix(bitmap, reset, matrix);
    }

    /** Replaces the bitmap and keeps the fit and the user's pan and zoom. */
    public void setImageBitmapWithStatKeep(Bitmap bitmap) {
        // No fitBase here, so the previous image's base matrix is reused even when the new bitmap
        // has another size.
        setImageDrawableInternal(bitmap == null ? null : new BitmapDrawable(getResources(), bitmap));
        applyMatrix();
    }

    /** Replaces the bitmap; the given matrix (if any) becomes the user's pan and zoom. */
    public void setImageBitmapWithMatrix(Bitmap bitmap, boolean reset, Matrix matrix) {
        // A null matrix leaves the current pan and zoom; with reset true, a given matrix is
        // dropped again by setImageBitmapWithResetBase.
        if (matrix != null) {
            suppMatrix.set(matrix);
        }
        setImageBitmapWithResetBase(bitmap, reset);
    }

    /** Replaces the bitmap and fits it again; reset also drops the user's pan and zoom. */
    public void setImageBitmapWithResetBase(Bitmap bitmap, boolean reset) {
        if (reset) {
            suppMatrix.reset();
        }
        setImageDrawableInternal(bitmap == null ? null : new BitmapDrawable(getResources(), bitmap));
        fitBase();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setImageBitmapWithResetBase(bitmap, true);
    }

    protected void setImageDrawableInternal(Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    private void fitBase() {
        baseMatrix.reset();
        Drawable d = getDrawable();
        // With no drawable, or before layout when width or height is 0, the base stays identity;
        // onLayout calls fitBase again once the view has a size.
        if (d != null && getWidth() > 0 && getHeight() > 0) {
            float w = d.getIntrinsicWidth();
            float h = d.getIntrinsicHeight();
            // Fits the whole image inside the view and centres it; e.g. a 2000x1000 image in a
            // 1000x1000 view gets min(0.5, 1) = 0.5 and sits 250px from the top.
            float scale = Math.min(getWidth() / w, getHeight() / h);
            if (!fitToScreen) {
                // So a 400x300 image in that view keeps scale 1 and is only centred.
                scale = Math.min(scale, 1f);
            }
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate((getWidth() - w * scale) / 2, (getHeight() - h * scale) / 2);
        }
        applyMatrix();
    }

    private void applyMatrix() {
        setImageMatrix(getImageViewMatrix());
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Scrolls are ignored during a pinch so that a two-finger zoom does not also pan.
        // Returning true always keeps the rest of the gesture coming to this view.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Refits only when the bounds changed; the user's pan and zoom are kept.
        if (changed) {
            fitBase();
        }
    }
}
