/*
 * Stacks a MagDrawView that fills the frame and, once a text layer is set with setTextView, paints
 * that layer's stickers over the drawn cells in dispatchDraw. Most calls pass straight to the draw
 * view, which holds the template, the images, the filter and the content listener. getResultBitmap
 * repeats the same layering off screen at the template's own width and height, so a template must
 * already have been set through setPuzzleInfo.
 */
package com.baiwang.squaremaker.mag.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baiwang.squaremaker.mag.puzzle.PuzzleInfo;
import com.mirino.libfreecollage.widget.label.ISShowTextStickerView;

import org.photoart.instafilter.resource.FilterResource;

import java.util.List;

// The magazine collage: the cells (MagDrawView) with the stickers of the text layer painted over them.
public class MagView extends FrameLayout {
    private MagDrawView drawView;
    private ISShowTextStickerView textView;

    public interface OnMagContentChangeListener {
        void onContentChanged();

        void onContentClick(boolean hasPhoto, int index, Rect position);

        void onContentIndexChanged(int index, int count);

        void onContentSizeChanged(int width, int height);
    }

    public MagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawView = new MagDrawView(context);
        // The draw view is the only child made here; the text layer is never added as a child and
        // is drawn by hand in dispatchDraw.
        addView(drawView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnMagContentChangeListener(OnMagContentChangeListener listener) {
        // The listener is stored on the draw view, so this class (in setImages) and the draw view
        // both read it from the same field.
        drawView.listener = listener;
    }

    public MagDrawView getDrawView() {
        return drawView;
    }

    // the view the stickers are painted on
    public View getSfcView_faces() {
        return this;
    }

    public void setTextView(ISShowTextStickerView textView) {
        this.textView = textView;
    }

    public void setPuzzleInfo(PuzzleInfo info, boolean refresh) {
        drawView.setPuzzleInfo(info);
        invalidate();
    }

    public void setImages(List<Bitmap> bitmaps, List<Uri> uris) {
        drawView.setImages(bitmaps);
        if (drawView.listener != null) {
            // New images are reported only through onContentChanged, and the listener may be
            // unset.
            drawView.listener.onContentChanged();
        }
    }

    public void setAnmidrawIndex(int index) {
    }

    public void rotate(int degrees, int index) {
        drawView.rotate(degrees, index);
    }

    public void setMirror(int index) {
        drawView.setMirror(index);
    }

    public void setAllFilters(FilterResource filter) {
        drawView.setFilter(filter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the stickers land on top of the cells.
        super.dispatchDraw(canvas);
        // Without a template there is no content rect to place the stickers in.
        if (textView != null && drawView.getPuzzleInfo() != null) {
            Rect content = drawView.getContentRect();
            // Sticker positions are relative to the cells' area, so the canvas origin moves to
            // that area's top-left corner first.
            canvas.translate(content.left, content.top);
            textView.drawStickers(canvas, content.width(), content.height());
        }
    }

    // the collage at the template's own size
    public Bitmap getResultBitmap() {
        PuzzleInfo info = drawView.getPuzzleInfo();
        // Needs a template, since the size comes from the PuzzleInfo given to setPuzzleInfo.
        Bitmap result = Bitmap.createBitmap(info.getWidth(), info.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        drawView.drawCells(canvas, 1, 0, 0);
        if (textView != null) {
            textView.drawStickers(canvas, info.getWidth(), info.getHeight());
        }
        return result;
    }

    public void dispose() {
        drawView.dispose();
    }
}
