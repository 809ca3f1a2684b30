/*
 * Keeps label texts and their centres in two parallel lists that share an index, and hands
 * stickers to an ISShowTextStickerView child that fills the layer. drawContent paints stickers
 * first, then labels, at any size it is given by scaling the fractional centres. Touch hit tests
 * use the layer's own size, so the two agree while the layer matches the painted collage.
 * setCanvasView and setSnapViews must run before content is added or a label is touched, since
 * addLabel, drags and the snap views use those fields.
 */
package com.mirino.libbecommoncollage.widget.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.mirino.libfreecollage.widget.label.ISShowTextStickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Text layer over the grid collage, as large as the collage: its stickers (dragged by ISShowTextStickerView)
 * and its labels (centres kept as fractions of the layer), dragged here. A dragged label snaps to the vertical
 * centre line near it, with the snap views showing. The collage (the canvas view) paints both.
 */
public class ISInstaTextView extends FrameLayout {

    /**
     * Label text size as a fraction of the width: on a 1000 px wide layer, text is 100 px.
     */
    private static final float TEXT_SIZE = 0.1f;
    /**
     * Snap range as a fraction of the width: on a 1000 px layer, a centre within 30 px of the
     * middle snaps to it.
     */
    private static final float SNAP = 0.03f;
    private final ISShowTextStickerView stickerView;
    private final List<String> labels = new ArrayList<String>();
    private final List<PointF> centres = new ArrayList<PointF>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View canvasView;
    private View snapView;
    private View promptView;
    /**
     * Index of the label being dragged, or -1 when none is.
     */
    private int dragged = -1;
    /**
     * dragX is the label's unsnapped x, tracked as a fraction, so the label can leave the snap
     * line again once the finger moves far enough.
     */
    private float dragX, lastX, lastY;
    private boolean moved;

    public ISInstaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        stickerView = new ISShowTextStickerView(context);
        addView(stickerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setShadowLayer(2, 1, 1, Color.BLACK);
    }

    public void setCanvasView(View canvasView) {
        this.canvasView = canvasView;
        stickerView.setStickerCanvasView(canvasView);
    }

    public void setSnapViews(View snapView, View promptView) {
        this.snapView = snapView;
        this.promptView = promptView;
    }

    public void addSticker(Bitmap bitmap) {
        stickerView.addSticker(bitmap);
    }

    public int getStickerCount() {
        return stickerView.getStickerCount();
    }

    public void addLabel(String text) {
        labels.add(text);
        // A new label starts at the middle of the layer.
        centres.add(new PointF(0.5f, 0.5f));
        canvasView.invalidate();
    }

    public boolean isMoved() {
        return moved;
    }

    public void drawContent(Canvas canvas, int width, int height) {
        stickerView.drawStickers(canvas, width, height);
        paint.setTextSize(width * TEXT_SIZE);
        for (int i = 0; i < labels.size(); i++) {
            PointF c = centres.get(i);
            // The baseline moves by minus half of ascent plus descent (ascent is negative) to
            // centre the text on its point. With ascent -80 and descent 20, the baseline lands 30
            // px below the centre.
            canvas.drawText(labels.get(i), c.x * width, c.y * height - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    private RectF getLabelRect(int index) {
        // The hit box is the measured text width by the text size, centred like the drawn text.
        paint.setTextSize(getWidth() * TEXT_SIZE);
        float w = paint.measureText(labels.get(index)), h = paint.getTextSize();
        PointF c = centres.get(index);
        return new RectF(c.x * getWidth() - w / 2, c.y * getHeight() - h / 2, c.x * getWidth() + w / 2,
                c.y * getHeight() + h / 2);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // super runs first, so the sticker child and onTouchEvent see the event; moved is set only
        // for a move some view handled, and nothing here clears it.
        boolean handled = super.dispatchTouchEvent(event);
        if (handled && event.getAction() == MotionEvent.ACTION_MOVE) {
            moved = true;
        }
        return handled;
    }

    // Reached by the touches the stickers do not take; only those on a label are taken.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dragged = -1;
            // Searching from the last label lets the one drawn on top win where labels overlap;
            // the loop stops at the first hit.
            for (int i = labels.size() - 1; i >= 0 && dragged < 0; i--) {
                if (getLabelRect(i).contains(x, y)) {
                    dragged = i;
                    dragX = centres.get(i).x;
                    snapView.setVisibility(VISIBLE);
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && dragged >= 0) {
            // Finger movement is added as a fraction of the width. For example, 20 px on a 1000 px
            // layer adds 0.02.
            dragX += (x - lastX) / getWidth();
            // With dragX at 0.52 the label snaps to 0.5 and the prompt shows; at 0.54 it follows
            // dragX.
            boolean snapped = Math.abs(dragX - 0.5f) < SNAP;
            PointF c = centres.get(dragged);
            c.set(snapped ? 0.5f : dragX, c.y + (y - lastY) / getHeight());
            promptView.setVisibility(snapped ? VISIBLE : GONE);
            canvasView.invalidate();
        } else if (dragged >= 0) {
            dragged = -1;
            snapView.setVisibility(GONE);
            promptView.setVisibility(GONE);
            return true;
        }
        // The position is stored after every event, including the down, so the first move's delta
        // is measured from the touch point.
        lastX = x;
        lastY = y;
        return dragged >= 0;
    }
}
