/*
 * Stores stickers and their centres in two parallel lists that share an index. Each sticker is
 * drawn 0.3 of the given width wide and keeps its own aspect ratio. drawStickers paints at
 * whatever size the caller passes, while touch hit tests use this view's own size, so they match
 * while the view covers the painted area. setStickerCanvasView must run before addSticker or a
 * drag, since both invalidate that view.
 */
package com.mirino.libfreecollage.widget.label;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

// Holds the stickers (centres kept as fractions of the layer) and drags them; the canvas view paints them.
public class ISShowTextStickerView extends View {
    /**
     * On a 1000 px wide area, a 200 x 100 bitmap is drawn 300 x 150 px.
     */
    private static final float SIZE = 0.3f;
    private List<Bitmap> stickers = new ArrayList<Bitmap>();
    private List<PointF> centres = new ArrayList<PointF>();
    private View canvasView;
    private int dragged = -1;
    private float lastX, lastY;

    public ISShowTextStickerView(Context context) {
        super(context);
    }

    public void setStickerCanvasView(View canvasView) {
        this.canvasView = canvasView;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    public void addSticker(Bitmap bitmap) {
        stickers.add(bitmap);
        // A new sticker starts at the middle of the area.
        centres.add(new PointF(0.5f, 0.5f));
        canvasView.invalidate();
    }

    private RectF getStickerRect(int index, int width, int height) {
        Bitmap bitmap = stickers.get(index);
        float w = width * SIZE, h = w * bitmap.getHeight() / bitmap.getWidth();
        PointF c = centres.get(index);
        return new RectF(c.x * width - w / 2, c.y * height - h / 2, c.x * width + w / 2, c.y * height + h / 2);
    }

    public void drawStickers(Canvas canvas, int width, int height) {
        // The bitmap filter flag smooths the scaling from each bitmap's size to its rect.
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        for (int i = 0; i < stickers.size(); i++) {
            canvas.drawBitmap(stickers.get(i), null, getStickerRect(i, width, height), paint);
        }
    }

    // only touches on a sticker are taken, the others reach the collage below
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dragged = -1;
            // Searching from the last sticker picks the one drawn on top; the loop stops at the
            // first hit.
            for (int i = stickers.size() - 1; i >= 0 && dragged < 0; i--) {
                if (getStickerRect(i, getWidth(), getHeight()).contains(x, y)) {
                    dragged = i;
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && dragged >= 0) {
            // The centre moves by the finger's delta as a fraction: 50 px across a 1000 px view
            // adds 0.05 to x.
            centres.get(dragged).offset((x - lastX) / getWidth(), (y - lastY) / getHeight());
            canvasView.invalidate();
        }
        // The position is stored after every event, so the first move measures from the down
        // point.
        lastX = x;
        lastY = y;
        return dragged >= 0;
    }
}
