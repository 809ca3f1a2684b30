package com.mirino.collagemaker.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a photo on which the user traces a closed outline with a finger. getClipBitmap returns
 * the part of the photo inside the outline, transparent outside it.
 */
public class ClipPathView extends ImageView {
    private Bitmap bitmap;
    private Path path = new Path();
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ClipPathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4);
        linePaint.setColor(Color.RED);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        path.reset();
        super.setImageBitmap(bm);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            path.reset();
            path.moveTo(event.getX(), event.getY());
        } else {
            path.lineTo(event.getX(), event.getY());
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            path.close();
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, linePaint);
    }

    /**
     * The traced part of the photo, cut to the outline's bounds; the whole photo when nothing is
     * traced, null without a photo.
     */
    public Bitmap getClipBitmap() {
        if (bitmap == null || path.isEmpty()) {
            return bitmap;
        }
        Path clip = new Path(path);
        Matrix toBitmap = new Matrix();
        getImageMatrix().invert(toBitmap);
        clip.transform(toBitmap);
        RectF bounds = new RectF();
        clip.computeBounds(bounds, true);
        if (!bounds.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) || bounds.width() < 1 || bounds.height() < 1) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap((int) bounds.width(), (int) bounds.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.translate(-bounds.left, -bounds.top);
        canvas.clipPath(clip);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return result;
    }
}
