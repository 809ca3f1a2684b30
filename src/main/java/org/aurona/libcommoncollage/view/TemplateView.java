package org.aurona.libcommoncollage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.photoart.lib.collagelib.res.TemplateRes;

/**
 * Draws the images into the cells of a template, each cropped to fill its cell (with rounded corners when a
 * radius is set), with the outer and inner borders between them. A tap selects a cell; a tap on the selected
 * cell or outside the cells unselects it.
 */
public class TemplateView extends View {

    public interface OnItemSelectListener {
        void onItemSelected();

        void onItemUnselected();
    }

    public interface OnImageOutputListener {
        void onImageOutput(Bitmap bitmap);
    }

    public OnItemSelectListener itemSelectListener;
    public int imageCount;
    public TemplateRes currentTemplate;
    public List<Bitmap> imageBitmaps;
    protected int outerWidth;
    protected int innerWidth;
    protected int radius;
    protected int selectedIndex = -1;
    protected ViewGroup container;
    protected Bitmap backgroundImage;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setStrokeWidth(6);
        selectPaint.setColor(0xFFFF4081);
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public void setTemplate(TemplateRes template, int outerWidth, int innerWidth) {
        this.currentTemplate = template;
        this.outerWidth = outerWidth;
        this.innerWidth = innerWidth;
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void setBitmapList(List<Bitmap> bitmaps) {
        this.imageBitmaps = bitmaps;
    }

    public void updateImages(List<Bitmap> bitmaps, boolean redraw) {
        this.imageBitmaps = bitmaps;
        if (redraw) {
            invalidate();
        }
    }

    // The blurred picture behind the cells; null shows the plain background.
    public void setBackgroundImage(Bitmap bitmap) {
        backgroundImage = bitmap;
        invalidate();
    }

    public void cancelSelected() {
        selectedIndex = -1;
        invalidate();
    }

    // Unselects the selected cell as a tap would, telling the listener.
    public void unselect() {
        if (selectedIndex >= 0) {
            selectedIndex = -1;
            if (itemSelectListener != null) {
                itemSelectListener.onItemUnselected();
            }
            invalidate();
        }
    }

    // Replaces the selected image by itself transformed by the matrix (rotation, mirror).
    public void transformSelected(Matrix matrix) {
        if (imageBitmaps == null || selectedIndex < 0 || selectedIndex >= imageBitmaps.size()) {
            return;
        }
        Bitmap bitmap = imageBitmaps.get(selectedIndex);
        if (bitmap != null && !bitmap.isRecycled()) {
            imageBitmaps.set(selectedIndex, Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true));
            bitmap.recycle();
            invalidate();
        }
    }

    /**
     * Renders the collage size px wide (the height keeps the view's proportions), without the selection;
     * null while the view has no size.
     */
    public void outputImage(int size, OnImageOutputListener listener) {
        if (getWidth() == 0 || getHeight() == 0) {
            listener.onImageOutput(null);
            return;
        }
        float scale = (float) size / getWidth();
        Bitmap bitmap = Bitmap.createBitmap(size, (int) (getHeight() * scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        drawCollage(canvas, false);
        listener.onImageOutput(bitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawCollage(canvas, true);
    }

    private void drawCollage(Canvas canvas, boolean showSelection) {
        if (backgroundImage != null && !backgroundImage.isRecycled()) {
            canvas.drawBitmap(backgroundImage, null, new Rect(0, 0, getWidth(), getHeight()), paint);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        if (currentTemplate == null || imageBitmaps == null) {
            return;
        }
        for (int i = 0; i < currentTemplate.getCells().size() && i < imageBitmaps.size(); i++) {
            RectF cell = cellRect(i);
            Bitmap bitmap = imageBitmaps.get(i);
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.save();
                if (radius > 0) {
                    Path corners = new Path();
                    corners.addRoundRect(cell, radius, radius, Path.Direction.CW);
                    canvas.clipPath(corners);
                }
                canvas.drawBitmap(getCellBitmap(bitmap), cropRect(bitmap, cell), cell, paint);
                canvas.restore();
            }
            if (showSelection && i == selectedIndex) {
                canvas.drawRect(cell, selectPaint);
            }
        }
        drawOver(canvas);
    }

    // The bitmap a cell shows for its image; subclasses may show it changed (filtered).
    protected Bitmap getCellBitmap(Bitmap bitmap) {
        return bitmap;
    }

    // Draws what lies over the cells, in the view's coordinates.
    protected void drawOver(Canvas canvas) {
    }

    private RectF cellRect(int index) {
        RectF c = currentTemplate.getCells().get(index);
        float w = getWidth() - 2 * outerWidth;
        float h = getHeight() - 2 * outerWidth;
        RectF rect = new RectF(outerWidth + c.left * w, outerWidth + c.top * h,
                outerWidth + c.right * w, outerWidth + c.bottom * h);
        // half the inner width on each side that meets another cell; the outer width alone on the collage's edge
        float half = innerWidth / 2f;
        rect.left += c.left > 0 ? half : 0;
        rect.top += c.top > 0 ? half : 0;
        rect.right -= c.right < 1 ? half : 0;
        rect.bottom -= c.bottom < 1 ? half : 0;
        return rect;
    }

    // The centred part of the bitmap with the cell's proportions.
    private static Rect cropRect(Bitmap bitmap, RectF cell) {
        float scale = Math.min(bitmap.getWidth() / cell.width(), bitmap.getHeight() / cell.height());
        int w = (int) (cell.width() * scale);
        int h = (int) (cell.height() * scale);
        int left = (bitmap.getWidth() - w) / 2;
        int top = (bitmap.getHeight() - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && currentTemplate != null) {
            int index = -1;
            for (int i = 0; i < currentTemplate.getCells().size(); i++) {
                if (cellRect(i).contains(event.getX(), event.getY())) {
                    index = i;
                }
            }
            if (index < 0 || index == selectedIndex) {
                if (selectedIndex >= 0) {
                    selectedIndex = -1;
                    if (itemSelectListener != null) {
                        itemSelectListener.onItemUnselected();
                    }
                }
            } else {
                selectedIndex = index;
                if (itemSelectListener != null) {
                    itemSelectListener.onItemSelected();
                }
            }
            invalidate();
        }
        return true;
    }
}
