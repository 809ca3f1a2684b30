/*
 * Pager adapter that creates one sticker grid fragment per page, each with its page position and
 * the adapter's group type, and all sharing one selection listener. The data source is created
 * lazily by whichever of getItem, getCount or getPageTitle runs first. Only the most recently
 * created fragment is remembered, so releaseResources reaches that fragment alone.
 */
package meltavik.best.stylepattern.widget.sticker;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class StickerPagerAdapter extends FragmentStatePagerAdapter {

	protected Context context;
	StickerDataSource provider;
	protected int type = 0;
	StickerGridFragment.OnStickerSelectListener listener;
	StickerGridFragment fragment;

	public StickerPagerAdapter(FragmentManager fm, Context context, int type) {
		super(fm);
		this.context = context;
		this.type = type;
	}
	
	/**
	 * Used by getItem for fragments created after this call, and fragments already created keep
	 * the listener they were given.
	 */
	public void setOnStickerSelectListener(StickerGridFragment.OnStickerSelectListener listener){
		this.listener = listener;
	}

	@Override
	public Fragment getItem(int position) {
		if (provider == null)
			provider = new StickerDataSource(context, this.type);
		fragment = new StickerGridFragment();
		fragment.setPositionAndCategory(position, type);
		fragment.setOnStickerSelectListener(listener);
		return fragment;
	}

	@Override
	public int getCount() {
		if (provider == null)
			provider = new StickerDataSource(context, this.type);
		return provider.getCount();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		if (provider == null)
			provider = new StickerDataSource(context, type);
		return provider.getTitle(position);
	}

	public void releaseResources() {
		if(fragment != null){
			fragment.releaseResources();
		}
	}
}
