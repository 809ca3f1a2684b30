/*
 * setViewPager builds one text tab per page title from the pager's adapter. A tap on a tab moves
 * the pager, and a page change listener calls select to move the grey background and scroll the
 * strip. The pager needs its adapter before setViewPager, and the tabs are built again only when
 * setViewPager is called again.
 */
package org.photoart.lib.sysphotoselector;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** One tab per page of a ViewPager; the current tab is drawn on a grey background. */
public class BMPagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabs;
    private int textColor = Color.BLACK;
    private ViewPager pager;

    public BMPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabs = new LinearLayout(context);
        // Stretches the tab row to the strip's width when the tabs are narrower than the strip.
        setFillViewport(true);
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setTextColor(int color) {
        // Stored for tabs built later; existing tabs are recoloured at once.
        textColor = color;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(color);
        }
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        // Clears old tabs so that calling setViewPager again does not duplicate them.
        tabs.removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setTextColor(textColor);
            tab.setGravity(Gravity.CENTER);
            // Horizontal padding of 30 raw pixels on each side of the title.
            tab.setPadding(30, 0, 30, 0);
            // The index is copied into a final local so that each tab's click handler keeps its
            // own page.
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(index);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // The listener fires only on changes, so the starting page is marked here.
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setBackgroundColor(i == position ? Color.LTGRAY : Color.TRANSPARENT);
        }
        // A position with no tab, as when the pager has more pages than tabs were built for, is
        // coloured nowhere and not scrolled to.
        if (position < tabs.getChildCount()) {
            // Scrolls so that the tab's left edge sits at the strip's left edge, as far as the
            // scroll range allows.
            smoothScrollTo(tabs.getChildAt(position).getLeft(), 0);
        }
    }
}
