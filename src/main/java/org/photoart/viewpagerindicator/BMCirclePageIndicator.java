/*
 * Draws one grey dot per adapter page, filling the current page's dot and outlining the rest.
 * setViewPager registers a page-change listener that feeds setCurrentItem, and each state change
 * calls invalidate so onDraw reads the page count and the current index again.
 */
package org.photoart.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of a ViewPager; the current page's dot is filled.
 */
public class BMCirclePageIndicator extends View implements PageIndicator {
    private ViewPager pager;
    private int current;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BMCirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Each call adds another listener to the pager; none is ever removed here.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentItem(position);
            }
        });
        invalidate();
    }

    @Override
    public void setCurrentItem(int item) {
        current = item;
        invalidate();
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws nothing until a pager with an adapter is attached.
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        int count = pager.getAdapter().getCount();
        float radius = getHeight() / 4f;
        float step = radius * 3;
        // Centres the row: for height 40, radius is 10 and step is 30; with 3 pages and width 200,
        // x = (200 − 60) / 2 = 70, so the centres land at 70, 100 and 130.
        float x = (getWidth() - step * (count - 1)) / 2;
        for (int i = 0; i < count; i++) {
            // Only the dot whose index equals current is filled; an index outside 0..count−1
            // leaves every dot outlined.
            paint.setStyle(i == current ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(Color.GRAY);
            canvas.drawCircle(x + i * step, getHeight() / 2f, radius, paint);
        }
    }
}
