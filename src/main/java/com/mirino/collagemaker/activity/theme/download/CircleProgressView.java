/*
 * Draws a circular progress indicator: a full background ring in a fixed color, plus a
 * theme-colored arc that sweeps clockwise from the top in proportion to progress over maxProgress.
 * It also draws a centered percentage label and optional smaller hint lines above and below it.
 * Callers update progress with setProgress on the UI thread or with setProgressNotInUiThread from
 * other threads; both trigger a redraw. The hint and max setters only store values, which the next
 * draw picks up. A single Paint and RectF are reused and reconfigured step by step inside every
 * onDraw pass.
 */
package com.mirino.collagemaker.activity.theme.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.mirino.collagemaker.R;

public class CircleProgressView extends View {

    private String topHint;
    private String bottomHint;

    /**
     * Ring thickness in pixels; half of it insets the arc rectangle so the stroke is not clipped
     * at the view edge.
     */
    private final int strokeWidth = 8;
    private final int textStrokeWidth = 2;


    private final Context context;
    private final RectF arcRect;
    private final Paint paint;


    /**
     * Denominator of the sweep angle, so it must be nonzero.
     */
    private int maxProgress = 100;
    /**
     * Drawn as-is in the label, so the label is a true percent only when maxProgress is 100; with
     * maxProgress 200 and progress 100 the arc is half full but the label reads 100%.
     */
    private int progress = 0;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        arcRect = new RectF();
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = super.getWidth();
        int height = super.getHeight();

        int minLength;
        // Drawing uses a square whose side is the shorter dimension, anchored at the top-left; a
        // 200x300 view draws in a 200x200 square with minLength 200.
        if (width != height) {
            minLength = Math.min(width, height);
            width = height = minLength;
        } else {
            minLength = height;
        }
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.app_theme_color));
        canvas.drawColor(Color.TRANSPARENT);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);


        final int strokeHalf = strokeWidth / 2;

        // With strokeHalf 4 and side 200 the rect spans 4..196, and the 8-pixel stroke centered on
        // it fills exactly 0..200.
        arcRect.left = strokeHalf;
        arcRect.top = strokeHalf;
        arcRect.right = width - strokeHalf;
        arcRect.bottom = height - strokeHalf;

        paint.setColor(Color.parseColor("#ffdcdcdc"));
        // A -90 start is twelve o'clock.
        canvas.drawArc(arcRect, -90, 360, false, paint);

        paint.setColor(getResources().getColor(R.color.app_theme_color));
        // Progress 25 of 100 gives 0.25 * 360 = 90 degrees, clockwise from the top to three
        // o'clock.
        canvas.drawArc(arcRect, -90, (float) progress / maxProgress * 360, false, paint);


        //画进度文字
        paint.setStrokeWidth(textStrokeWidth);
        String text = progress + "%";
        // For side 200 the label size is 50 and its baseline 25 + 100 = 125, roughly centering it
        // vertically; subtracting half the measured width centers it horizontally.
        int textHeight = minLength / 4;
        paint.setTextSize(textHeight);
        int textWidth = (int) paint.measureText(text, 0, text.length());
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.app_theme_color));
        canvas.drawText(text, width / 2 - textWidth / 2, textHeight / 2 + minLength / 2, paint);

        if (!TextUtils.isEmpty(topHint)) {
            paint.setStrokeWidth(textStrokeWidth);
            String textHint1 = topHint;
            // Hints are half the label size; for side 200 the top hint baseline is 12 + 50 = 62,
            // above the percentage.
            int textHintheight1 = minLength / 8;
            paint.setTextSize(textHintheight1);
            paint.setColor(getResources().getColor(R.color.app_theme_color));
            int textHintWidth1 = (int) paint.measureText(textHint1, 0, textHint1.length());
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(textHint1, width / 2 - textHintWidth1 / 2, textHintheight1 / 2 + minLength / 4, paint);
        }

        if (!TextUtils.isEmpty(bottomHint)) {
            //画提示文字2
            paint.setStrokeWidth(textStrokeWidth);
            String textHint2 = bottomHint;
            int textHintheight2 = minLength / 8;
            // No color is set here, so this reuses the theme color set for the label; its baseline
            // 12 + 150 = 162 places it below.
            paint.setTextSize(textHintheight2);
            int textHintWidth2 = (int) paint.measureText(textHint2, 0, textHint2.length());
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(textHint2, width / 2 - textHintWidth2 / 2, textHintheight2 / 2 + minLength * 3 / 4, paint);
        }
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setProgress(int newProgress) {
        this.progress = newProgress;
        invalidate();
    }

    public void setProgressNotInUiThread(int newProgress) {
        this.progress = newProgress;
        // postInvalidate queues the redraw onto the UI thread, so this variant may be called from
        // a worker or timer thread.
        this.postInvalidate();
    }

    public String getTopHint() {
        return topHint;
    }

    public void setTopHint(String topHint) {
        // Does not invalidate; the new hint appears on the next redraw, such as the next progress
        // update.
        this.topHint = topHint;
    }

    public String getBottomHint() {
        return bottomHint;
    }

    public void setBottomHint(String bottomHint) {
        this.bottomHint = bottomHint;
    }

}
