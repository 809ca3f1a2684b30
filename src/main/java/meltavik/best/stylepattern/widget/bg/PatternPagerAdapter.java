/*
 * Feeds a ViewPager with one BackgroundGridFragment per page of background resources. A
 * BackgroundDataSource built on first use from context and style supplies the page count and
 * titles. Each new fragment gets its page position, the style and the current select listener. The
 * fragment created most recently is kept so resetFragment can release it.
 */
package meltavik.best.stylepattern.widget.bg;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class PatternPagerAdapter extends FragmentStatePagerAdapter
      {

    protected Context context;
    protected int style = 0;
    public PatternPagerAdapter(FragmentManager fm, Context context, int style) {
        super(fm);
        this.context = context;
        this.style = style;
    }

    /**
     * Passed to fragments only when getItem creates them, so a change here does not reach pages
     * that already exist.
     */
    BackgroundGridFragment.OnStickerSelectListener listener;
    public void setListener(BackgroundGridFragment.OnStickerSelectListener listener){
        this.listener = listener;
    }
    /**
     * Any of getItem, getCount or getPageTitle may run first, so each one builds the catalog when
     * it is still null.
     */
    @Override
    public Fragment getItem(int position) {
        if(catalog == null)
            catalog  = new BackgroundDataSource(context, style);
        fragment = new BackgroundGridFragment();
        fragment.setPositionAndCategory(position, style);
        fragment.setOnStickerSelectListener(listener);
        return fragment;
    }

    /**
     * Overwritten by every getItem call, so it holds only the newest fragment and not all live
     * pages.
     */
    BackgroundGridFragment fragment;
    BackgroundDataSource catalog;
    @Override
    public int getCount() {
        if(catalog == null)
            catalog  = new BackgroundDataSource(context, style);
        return catalog.getCount();
    }


    @Override
    public CharSequence getPageTitle(int position) {
        if(catalog == null)
            catalog  = new BackgroundDataSource(context, style);
        return catalog.getTitle(position);
    }

    /**
     * Releases only the fragment most recently returned by getItem. It does nothing if getItem has
     * never run.
     */
    public void resetFragment(){
        if(fragment==null)
            return;
        fragment.releaseResources();
    }
}
