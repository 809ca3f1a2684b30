/*
 * Lays a PuzzleInfo template over the view at the largest scale that fits and centres it. Each
 * cell's photo is cropped to the cell's aspect ratio and cut by its mask. Per-cell rotation,
 * mirror, rendered bitmaps and loaded masks live in sparse arrays keyed by cell index. The render
 * cache is dropped whenever a photo, rotation, mirror or the filter changes, and rebuilt lazily
 * while drawing. Taps select a cell, and both taps and content-size changes are passed to the
 * listener.
 */
package com.baiwang.squaremaker.mag.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;

import com.baiwang.squaremaker.mag.puzzle.PuzzleInfo;

import org.photoart.instafilter.resource.FilterResource;

import java.util.ArrayList;
import java.util.List;

// Draws the template fitted into the view, each photo centre-cropped into its cell through the cell's mask.
public class MagDrawView extends View {
    private PuzzleInfo puzzleInfo;
    private List<Bitmap> images = new ArrayList<Bitmap>();
    /**
     * Rotation in degrees per cell; a missing entry reads 0.
     */
    private SparseIntArray rotations = new SparseIntArray();
    /**
     * A missing entry reads false, meaning not mirrored.
     */
    private SparseBooleanArray mirrors = new SparseBooleanArray();
    /**
     * Cache of getShown results; a missing entry means it is rebuilt on the next draw.
     */
    private SparseArray<Bitmap> shown = new SparseArray<Bitmap>();
    /**
     * Masks loaded so far for the current template, keyed by cell index.
     */
    private SparseArray<Bitmap> masks = new SparseArray<Bitmap>();
    private FilterResource filter;
    /**
     * Index of the selected cell, or -1 when none is selected.
     */
    private int selected = -1;
    /**
     * Last content size sent to the listener, so an unchanged size is not reported twice.
     */
    private int contentWidth, contentHeight;
    MagView.OnMagContentChangeListener listener;

    public MagDrawView(Context context) {
        super(context);
    }

    PuzzleInfo getPuzzleInfo() {
        return puzzleInfo;
    }

    void setPuzzleInfo(PuzzleInfo info) {
        puzzleInfo = info;
        // Masks belong to the old template, and the selection could point past the new one's
        // cells, so both are reset before the new size is reported.
        masks.clear();
        selected = -1;
        reportContentSize();
        invalidate();
    }

    void setImages(List<Bitmap> bitmaps) {
        for (int i = 0; i < bitmaps.size(); i++) {
            // A cell keeps its rotation, mirror and cached render only while the same Bitmap
            // object stays at its index; a new or replaced photo starts fresh.
            if (i >= images.size() || images.get(i) != bitmaps.get(i)) {
                rotations.delete(i);
                mirrors.delete(i);
                shown.remove(i);
            }
        }
        images = new ArrayList<Bitmap>(bitmaps);
        invalidate();
    }

    void rotate(int degrees, int index) {
        // Example: 270 plus 90 gives 0, so four quarter turns come back to the start.
        rotations.put(index, (rotations.get(index) + degrees) % 360);
        shown.remove(index);
        invalidate();
    }

    void setMirror(int index) {
        // Toggles the flag, so two calls cancel each other.
        mirrors.put(index, !mirrors.get(index));
        shown.remove(index);
        invalidate();
    }

    void setFilter(FilterResource filter) {
        this.filter = filter;
        // A filter affects every cell, so the whole render cache goes.
        shown.clear();
        invalidate();
    }

    public void clearSelection() {
        selected = -1;
        invalidate();
    }

    // the cell's photo as shown: filtered, rotated and mirrored
    private Bitmap getShown(int index) {
        if (index >= images.size() || images.get(index) == null) {
            return null;
        }
        Bitmap bitmap = shown.get(index);
        if (bitmap == null) {
            // The filter runs on the original photo, then the rotation is applied, then the
            // horizontal flip on the rotated result.
            bitmap = filter == null ? images.get(index) : filter.apply(images.get(index));
            Matrix matrix = new Matrix();
            matrix.postRotate(rotations.get(index));
            if (mirrors.get(index)) {
                matrix.postScale(-1, 1);
            }
            // The matrix form of createBitmap yields the rotated and flipped copy, and true asks
            // for smoothed sampling.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            shown.put(index, bitmap);
        }
        return bitmap;
    }

    public Bitmap getMaskBitmap(int index) {
        String name = puzzleInfo.getMask(index);
        // A cell without a mask name is drawn unmasked.
        if (name == null) {
            return null;
        }
        // A failed load stores null, so the load is tried again on the next call.
        if (masks.get(index) == null) {
            masks.put(index, puzzleInfo.loadImage(getContext(), name));
        }
        return masks.get(index);
    }

    // the part of the cell's photo, in the photo's own pixels, that fills the cell
    public Rect getImageRect(int index) {
        Bitmap bitmap = getShown(index);
        Rect cell = puzzleInfo.getRect(index);
        if (bitmap == null) {
            return new Rect();
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // Compares aspect ratios by cross-multiplying in long so large sizes cannot overflow; true
        // means the photo is wider than the cell.
        if ((long) w * cell.height() > (long) h * cell.width()) {
            // Keeps the full height and crops the sides. Example: a 400x200 photo in a 100x100
            // cell gives cw = 200 and Rect(100, 0, 300, 200), the centre square.
            int cw = h * cell.width() / cell.height();
            return new Rect((w - cw) / 2, 0, (w + cw) / 2, h);
        }
        // Otherwise keeps the full width and crops top and bottom. Example: a 200x400 photo in a
        // 100x50 cell gives ch = 100 and Rect(0, 150, 200, 250).
        int ch = w * cell.height() / cell.width();
        return new Rect(0, (h - ch) / 2, w, (h + ch) / 2);
    }

    private float getScale() {
        // The smaller of the two ratios, so the whole template fits; a 1000x500 view and a 500x500
        // template give min(2, 1) = 1.
        return Math.min(1f * getWidth() / puzzleInfo.getWidth(), 1f * getHeight() / puzzleInfo.getHeight());
    }

    public Rect getContentRect() {
        float s = getScale();
        int w = (int) (puzzleInfo.getWidth() * s), h = (int) (puzzleInfo.getHeight() * s);
        // Centres the scaled template; in that example the content is Rect(250, 0, 750, 500).
        int left = (getWidth() - w) / 2, top = (getHeight() - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    public Rect getDrawRect(int index) {
        Rect content = getContentRect();
        Rect cell = puzzleInfo.getRect(index);
        float s = getScale();
        // Cell coordinates are in design units; scaling by s and offsetting by the content origin
        // maps them to view pixels.
        return new Rect(content.left + (int) (cell.left * s), content.top + (int) (cell.top * s),
                content.left + (int) (cell.right * s), content.top + (int) (cell.bottom * s));
    }

    // draws the cells with the template scaled by s and moved to (left, top)
    void drawCells(Canvas canvas, float s, int left, int top) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColor(Color.WHITE);
        // White backing under the whole template, so any gaps between cells show white.
        canvas.drawRect(left, top, left + puzzleInfo.getWidth() * s, top + puzzleInfo.getHeight() * s, paint);
        for (int i = 0; i < puzzleInfo.getPhotoCount(); i++) {
            Rect cell = puzzleInfo.getRect(i);
            RectF dst = new RectF(left + cell.left * s, top + cell.top * s, left + cell.right * s, top + cell.bottom * s);
            // Each cell gets its own offscreen layer, so the DST_IN mask cuts only this cell's
            // pixels and not what lies beneath.
            int layer = canvas.saveLayer(dst, null);
            Bitmap bitmap = getShown(i);
            if (bitmap != null) {
                // The centre crop from getImageRect is stretched onto dst, filling the cell
                // without distortion.
                canvas.drawBitmap(bitmap, getImageRect(i), dst, paint);
            } else {
                // An empty cell shows a light grey placeholder.
                paint.setColor(Color.LTGRAY);
                canvas.drawRect(dst, paint);
            }
            Bitmap mask = getMaskBitmap(i);
            if (mask != null) {
                // DST_IN keeps the photo only where the mask is opaque, weighted by the mask's
                // alpha.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                canvas.drawBitmap(mask, null, dst, paint);
                // Reset so the next cell's photo draws normally.
                paint.setXfermode(null);
            }
            // Composites the masked layer back onto the canvas.
            canvas.restoreToCount(layer);
        }
    }

    void reportContentSize() {
        // Without a template, or before layout while the width is 0, there is no size to report.
        if (puzzleInfo == null || getWidth() == 0) {
            return;
        }
        Rect content = getContentRect();
        // Only a changed size is sent, and the stored size advances only when a listener is
        // present.
        if (listener != null && (content.width() != contentWidth || content.height() != contentHeight)) {
            contentWidth = content.width();
            contentHeight = content.height();
            listener.onContentSizeChanged(contentWidth, contentHeight);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new view size changes the fitted content size, so it is reported again.
        reportContentSize();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (puzzleInfo == null) {
            return;
        }
        Rect content = getContentRect();
        drawCells(canvas, getScale(), content.left, content.top);
        // Outlines the selected cell with a 4 px stroke.
        if (selected >= 0) {
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
            paint.setColor(Color.rgb(255, 64, 129));
            canvas.drawRect(getDrawRect(selected), paint);
        }
    }

    // A tap on a cell selects it; a cell holding a photo reports true (tool panel), an empty one false (photo panel).
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every event so that later events of the gesture, including the up, keep
        // reaching this view.
        if (puzzleInfo == null || event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        // Scans from the last cell down, so where cells overlap, the one drawn on top wins.
        for (int i = puzzleInfo.getPhotoCount() - 1; i >= 0; i--) {
            Rect rect = getDrawRect(i);
            if (rect.contains((int) event.getX(), (int) event.getY())) {
                selected = i;
                invalidate();
                if (listener != null) {
                    listener.onContentIndexChanged(i, puzzleInfo.getPhotoCount());
                    // getShown builds the render if it is missing, and an empty cell reports
                    // false.
                    listener.onContentClick(getShown(i) != null, i, rect);
                }
                break;
            }
        }
        return true;
    }

    /**
     * Drops the photos and cached bitmaps; photos show again only after the next setImages.
     */
    void dispose() {
        images.clear();
        shown.clear();
        masks.clear();
    }
}
