/*
 * Image view that paints its content as a circle, either as a solid color set through setDrawColor
 * or as the drawable's bitmap filled in through a shader. The Paint, bitmap and shader are created
 * lazily in onDraw and cached in fields between draws. A drawable that is not a BitmapDrawable
 * falls back to normal ImageView drawing, with no circle.
 */
package com.melralin.libcmadvertisement.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class CircleImageView extends AppCompatImageView {
    // -1 means the drawable's bitmap is drawn instead of a solid color
    private int drawColor = -1;

    private Paint paint;
    private Bitmap bitmap;
    private BitmapShader shader;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (paint == null) {
            paint = new Paint();
            paint.setDither(true);
            paint.setAntiAlias(true);
        }
        // The sentinel -1 is the same int as opaque white (0xFFFFFFFF), so passing white to
        // setDrawColor draws the bitmap instead.
        if (drawColor != -1) {
            // The shader is cleared because a Paint shader overrides the color, and one left over
            // from an earlier bitmap draw would hide the fill.
            paint.setShader(null);
            paint.setColor(drawColor);
            // The center uses half of each dimension but the radius uses half the width. A view
            // taller than it is wide leaves gaps above and below, and a wider one clips the circle
            // at its top and bottom.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 2f, paint);
        } else {
            // The bitmap and shader are captured on an image draw and reused until the drawable's
            // bitmap changes. A matrix change alone keeps the shader's first matrix.
            if (bitmap == null || !(getDrawable() instanceof BitmapDrawable) || ((BitmapDrawable) getDrawable()).getBitmap() != bitmap) {
                Drawable drawable = getDrawable();
                // A null drawable or any non-bitmap drawable is drawn the ordinary rectangular
                // way.
                if (!(drawable instanceof BitmapDrawable)) {
                    super.onDraw(canvas);
                    return;
                }
                bitmap = ((BitmapDrawable) drawable).getBitmap();
                // The shader is reset so a new one is built for the new bitmap just below.
                shader = null;
            }
            if (shader == null) {
                shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                // CLAMP repeats the edge pixels beyond the bitmap. The image matrix current at
                // this moment maps the bitmap into the view, for example after scale-type scaling.
                shader.setLocalMatrix(getImageMatrix());
            }
            paint.setShader(shader);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 2f, paint);
        }
    }

    /**
     * This does not request a redraw, so the new color appears at the next onDraw.
     */
    public void setDrawColor(int color) {
        drawColor = color;
    }
}
