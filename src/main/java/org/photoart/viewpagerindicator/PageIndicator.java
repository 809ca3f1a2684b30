/*
 * Lets an indicator view attach to a ViewPager, follow its page and refresh.
 */
package org.photoart.viewpagerindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator {
    void setViewPager(ViewPager pager);

    void setCurrentItem(int item);

    void notifyDataSetChanged();
}
