/*
 * A fragment that shows one page of stickers. setPositionAndCategory must be called before the
 * view is created; onCreateView then loads the category's list, slices out that page and shows
 * each icon in a fixed-size square. A tap passes the item and the page position to the registered
 * listener. The adapter is detached on destroy.
 */
package meltavik.best.stylepattern.widget.sticker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import meltavik.best.stylepattern.R;

import org.photoart.lib.resource.ResourceItem;
import org.photoart.lib.util.DensityUtils;

/**
 * Shows one page of a sticker group's icons in a six-column grid.
 */
public class StickerGridFragment extends Fragment {
	/**
	 * Page index: it selects the slice of the list and is passed back to the listener.
	 */
	private int position;
	private int category;
	private OnStickerSelectListener listener;
	private GridView gridView;

	public void setPositionAndCategory(int position, int category) {
		this.position = position;
		this.category = category;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.sticker_grid_fragment, container, false);
		gridView = (GridView) rootView.findViewById(R.id.gridView);
		StickerListProvider provider = new StickerDataSource(getActivity(), category).loadStickerList(position, category);
		final List<ResourceItem> items = new ArrayList<ResourceItem>();
		// Takes items 12*position up to 12*position+11, stopping at the list end; e.g. page 2 of a
		// 30-item list shows items 24 to 29, and a page past the end is empty.
		for (int i = 12 * position; i < 12 * position + 12 && i < provider.getCount(); i++) {
			items.add(provider.getRes(i));
		}
		// 44dp converted to pixels for this screen, used as the side of each icon cell.
		final int size = DensityUtils.dip2px(getActivity(), 44);
		gridView.setAdapter(new ArrayAdapter<ResourceItem>(getActivity(), 0, items) {
			@Override
			public View getView(int index, View convertView, ViewGroup parent) {
				// Builds a new ImageView on every call; the layout id 0 given to the adapter is
				// never inflated because getView is overridden.
				ImageView view = new ImageView(getContext());
				view.setLayoutParams(new GridView.LayoutParams(size, size));
				view.setImageBitmap(items.get(index).getIconBitmap());
				return view;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int index, long l) {
				// With no listener set, taps do nothing.
				if (listener != null) {
					listener.onStickerSelected(items.get(index), position);
				}
			}
		});
		gridView.setNumColumns(6);
		return rootView;
	}

	public interface OnStickerSelectListener {
		void onStickerSelected(ResourceItem item, int position);
	}

	public void setOnStickerSelectListener(OnStickerSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public void onDestroy() {
		releaseResources();
		super.onDestroy();
	}

	public void releaseResources() {
		// Guarded because the grid exists only after onCreateView has run.
		if (gridView != null) {
			gridView.setAdapter(null);
		}
	}
}
