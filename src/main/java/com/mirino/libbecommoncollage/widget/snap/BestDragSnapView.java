package com.mirino.libbecommoncollage.widget.snap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mirino.libbecommoncollage.R;

// Shown while a label is dragged: the vertical centre line of the collage (centred on the screen) it snaps to.
public class BestDragSnapView extends View {

    private final Paint paint = new Paint();

    public BestDragSnapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.collage_selected));
        paint.setStrokeWidth(2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, getHeight(), paint);
    }
}
