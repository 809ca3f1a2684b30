/*
 * Sticker picker bar: a horizontal list of sticker groups above a paged grid of that group's
 * stickers, with back and more buttons. The constructor initialises the online resource manager,
 * builds the group list once, and shows group 0. Tapping a group rebuilds the pager adapter with
 * that group index as its type, after detaching and releasing the old adapter. Sticker taps from
 * any page are forwarded to one StickerBarListener, and back and more clicks go to that same
 * listener.
 */
package meltavik.best.stylepattern.widget.sticker;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import meltavik.best.stylepattern.R;

import org.photoart.lib.activity.BMFragmentActivityTemplate;
import org.photoart.lib.onlinestore.data.manager.OnlineResourceManager;
import org.photoart.lib.resource.ResourceItem;
import org.photoart.lib.resource.manager.ResourceManager;
import org.photoart.lib.resource.widget.BMWBHorizontalListView;
import org.photoart.lib.resource.widget.ResourceGroupAdapter;
import org.photoart.viewpagerindicator.BMCirclePageIndicator;
import org.photoart.viewpagerindicator.PageIndicator;

public class ViewStickerBar  extends FrameLayout  implements AdapterView.OnItemClickListener{
	StickerPagerAdapter pagerAdapter;
	ViewPager pager;
	private BMWBHorizontalListView groupList;
	StickerGroupProvider groupProvider;
	Context context;
	ResourceGroupAdapter groupAdapter;
	PageIndicator indicator;
	private StickerBarListener listener;
	View backButton;
	View moreButton;
	public interface StickerBarListener{
		void onBackClicked();
		void onStickerClicked(ResourceItem item, String filter);
		void onMoreClicked();
	}
	
	public ViewStickerBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater li = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.view_selector_sticker, this, true);
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (BMCirclePageIndicator) findViewById(R.id.indicator);
		this.context = context;
		// The manager is initialised before its resource list is read on the next line, and before
		// hasNewResource is checked below.
		OnlineResourceManager.init(getContext());
		groupProvider = new StickerGroupProvider(context, 0, OnlineResourceManager.getResourceList());
		groupList = (BMWBHorizontalListView) findViewById(R.id.horizontalListView1);
		groupList.setOnItemClickListener(this);

		backButton = findViewById(R.id.vBack);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(listener != null)
					listener.onBackClicked();
			}
		});
		// The back view and the back image both report onBackClicked.
		findViewById(R.id.image_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null)
					listener.onBackClicked();
			}
		});
		moreButton = findViewById(R.id.vMore);
		moreButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null)
					listener.onMoreClicked();
			}
		});
		if (OnlineResourceManager.hasNewResource())
			findViewById(R.id.image_new).setVisibility(View.VISIBLE);
		setStickerGroupAdapter(groupProvider);
		setStickerAdapter(0);
	}
	/**
	 * The tapped group's index is passed straight through as the pager's type.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		((ResourceGroupAdapter) groupList.getAdapter())
				.setSelectedPosition(index);
		setStickerAdapter(index);
	}
	/**
	 * Throws ClassCastException unless the view sits in a BMFragmentActivityTemplate. In
	 * setStickerAdapter, that exception is caught, so the pager is left without an adapter.
	 */
	private BMFragmentActivityTemplate getMyContext(){
		return (BMFragmentActivityTemplate) getContext();
	}
	
	
	/**
	 * Builds the group adapter only once, and later calls do nothing while groupAdapter is set.
	 */
	private void setStickerGroupAdapter(ResourceManager provider) {
		if (groupAdapter == null) {
			int sz = provider.getCount();
			ResourceItem[] groups = new ResourceItem[sz];
			for (int i = 0; i < sz; i++) {
				groups[i] = provider.getRes(i);
			}
			groupAdapter = new ResourceGroupAdapter(getContext(), groups);
			groupAdapter.setItemSize(50, 60, 34);
			groupAdapter.setSelectable(true);
			groupList.setAdapter(groupAdapter);
			groupList.setOnItemClickListener(this);
		}
	}
	
	private void setStickerAdapter(int groupIndex) {
		// The old adapter loses its listener and frees its last fragment's bitmaps before it is
		// replaced, so old pages no longer report taps.
		if (pagerAdapter != null) {
			pagerAdapter.setOnStickerSelectListener(null);
			pagerAdapter.releaseResources();
			pagerAdapter = null;
		}
		try {
			pagerAdapter = new StickerPagerAdapter(getMyContext()
					.getSupportFragmentManager(), getMyContext(), groupIndex);
			pagerAdapter.setOnStickerSelectListener(new StickerSelectForwarder());
			pager.setAdapter(pagerAdapter);
			// The indicator is rebound and reset to page 0 so that it matches the new adapter's
			// page count.
			indicator.setViewPager(pager);
			indicator.setCurrentItem(0);
			indicator.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
		}
	}
	
	/**
	 * Drops the page position and passes an empty filter, so listeners receive only the item.
	 */
	public class StickerSelectForwarder implements StickerGridFragment.OnStickerSelectListener {

		@Override
		public void onStickerSelected(ResourceItem item, int position) {
			if (listener != null) {
				listener.onStickerClicked(item, "");
			}
		}
		
	}
	
	public void setStickerOnClickListener(StickerBarListener l) {
		this.listener = l;
	}

}
