/*
 * Fragment for one page of the background grid, in six columns. The host calls
 * setPositionAndCategory before the view is created, and onCreateView uses those values to append
 * that page of that category to a new adapter. A tapped item is passed to the listener with this
 * fragment's page position. On destroy, the adapter's bitmaps are released.
 */
package meltavik.best.stylepattern.widget.bg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import meltavik.best.stylepattern.R;

import org.photoart.lib.resource.ResourceItem;

public class BackgroundGridFragment extends Fragment {
	private int position;
	private int category;
	private GridView gridView;
	private BackgroundGridAdapter adapter;
	private OnStickerSelectListener listener;
	
	/**
	 * Has effect only if called before onCreateView, because that is the only place the values are
	 * read.
	 */
	public void setPositionAndCategory(int position, int category){
		this.position = position;
		this.category = category;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.sticker_grid_fragment, container, false);
		gridView = (GridView) rootView.findViewById(R.id.gridView);
		adapter = new BackgroundGridAdapter();
		adapter.setContext(getActivity());
		adapter.appendPage(position, category);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int index, long l) {
				// The outer adapter field is named explicitly because the callback's parameter
				// hides it.
				ResourceItem s = (ResourceItem) BackgroundGridFragment.this.adapter.getItem(index);
				if(listener != null){
					listener.onStickerSelected(s, BackgroundGridFragment.this.position);
				}
			}
		});
		gridView.setAdapter(adapter);
		gridView.setNumColumns(6);
		return rootView;
	}

	public interface OnStickerSelectListener{
		void onStickerSelected(ResourceItem item, int position);
	}
	
	public void setOnStickerSelectListener(OnStickerSelectListener listener){
		this.listener = listener;
	}

	@Override
	public void onDestroy() {
		releaseResources();
		super.onDestroy();
	}
	
	/**
	 * Also callable by a host, for example a pager adapter, before the fragment is destroyed. The
	 * null check covers a fragment whose view was never created.
	 */
	public void releaseResources(){
		if(adapter != null){
			adapter.releaseResources();
		}
	}
}
