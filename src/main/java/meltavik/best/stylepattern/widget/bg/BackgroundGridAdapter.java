/*
 * Grid adapter that shows one page of background items as circular, rounded thumbnails, with a
 * different look for image, solid-color and gradient items. A caller sets the context, appends a
 * page of items from a data source, and then lets the grid call getView. Each inflated cell's
 * holder is kept in a list so that releaseResources can recycle every decoded bitmap and clear the
 * items once the owner is done. Reused cells free their old bitmap and background before they are
 * bound again.
 */
package meltavik.best.stylepattern.widget.bg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import meltavik.best.stylepattern.R;

import java.util.ArrayList;
import java.util.List;

import org.photoart.lib.resource.ColorResource;
import org.photoart.lib.resource.ResourceItem;
import org.photoart.lib.util.DensityUtils;
import org.photoart.lib.view.image.BMBorderImageView;

public class BackgroundGridAdapter extends BaseAdapter {
	private Context context;
	private List<ResourceItem> items = new ArrayList<ResourceItem>();
	/**
	 * Reset to 12 on each appendPage, so page n always covers items 12n to 12n+11.
	 */
	private int pageSize = 12;
	/**
	 * Holds every holder ever inflated, not only the visible ones, so releaseResources can reach
	 * each bitmap.
	 */
	private List<ViewHolder> holders = new ArrayList<ViewHolder>();
	BackgroundDataSource dataSource;
	int iconSize;

	/**
	 * Must be called before appendPage and getView, because both inflate or build data with this
	 * context, and iconSize is derived only here.
	 */
	public void setContext(Context ctx) {
		context = ctx;
		iconSize = DensityUtils.dip2px(context, 60);
	}

	/**
	 * Copies one page of the provider's items into the list. The index range is clipped to the
	 * provider's size, so page 1 of a 20-item provider adds items 12 to 19, and a page past the
	 * end adds nothing. Calling it again appends rather than replaces.
	 */
	public void appendPage(int page, int type) {
		if (dataSource == null)
			dataSource = new BackgroundDataSource(context);
		ColorResourceProvider provider = dataSource
				.loadStickerList(-1, type);
		if (provider != null) {
			pageSize = 12;
			for (int i = pageSize * page; i < pageSize
					+ pageSize * page
					&& i < provider.getCount(); i++) {
				ResourceItem item = provider.getRes(i);
				items.add(item);
			}
		}
	}

	@Override
	public int getCount() {
		return (items == null) ? 0 : items.size();
	}

	@Override
	public Object getItem(final int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	/**
	 * After this call, items is null, so getCount returns 0 through its null check and the grid
	 * shows nothing.
	 */
	public void releaseResources() {
		if (items != null) {
			items.clear();
			items = null;
		}
		for (int i = 0; i < holders.size(); i++) {
			ViewHolder holder = this.holders.get(i);
			holder.thumbnail.setImageBitmap(null);
			if (holder.bitmap != null && !holder.bitmap.isRecycled()) {
				holder.bitmap.recycle();
			}
			holder.bitmap = null;
		}
		holders.clear();
	}

	public final class ViewHolder {
		public BMBorderImageView thumbnail;
		public Bitmap bitmap;
		public View container;

		public ViewHolder() {
		}
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		ViewHolder holder;
		// New cells are registered in holders so that their bitmaps can be recycled later.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_bg_icon_item, parent, false);
			holder = new ViewHolder();
			holder.thumbnail = (BMBorderImageView) convertView
					.findViewById(R.id.img_icon);
			holder.thumbnail.setFilletState(true);
			holder.thumbnail.setCircleState(true);
			holder.thumbnail.setRoundedCorner(true, 50f);
			holder.container = convertView.findViewById(R.id.FrameLayout1);
			convertView.setTag(holder);
			holders.add(holder);
		} else {
			// A reused view still holds the previous item's bitmap, which is freed before
			// rebinding, and a gradient item's background, which is cleared.
			holder = (ViewHolder) convertView.getTag();
			holder.thumbnail.setImageBitmap(null);
			holder.thumbnail.setBackgroundDrawable(null);
			if (holder.bitmap != null && !holder.bitmap.isRecycled()) {
				holder.bitmap.recycle();
			}
			holder.bitmap = null;
		}

		ResourceItem sticker = items.get(position);
		// An image item's icon bitmap is owned by the holder, and the holder recycles it when the
		// cell is reused or released.
		if (sticker instanceof BgImageResource) {
			holder.container.getLayoutParams().height = iconSize;
			BgImageResource bg = (BgImageResource) sticker;
			if (holder.bitmap != null && !holder.bitmap.isRecycled()) {
				holder.bitmap.recycle();
			}
			holder.bitmap = null;
			holder.bitmap = bg.getIconBitmap();
			holder.thumbnail.setImageBitmap(holder.bitmap);
		} else if (sticker instanceof ColorResource) {
			holder.container.getLayoutParams().height = iconSize;
			ColorResource color = (ColorResource) sticker;
			holder.thumbnail.setImageBitmap(null);
			holder.thumbnail.setImageColor(color.getColorValue());

			// six cells per row, capped so the swatch fits inside the item
			int w = DensityUtils.dip2px(context,
					DensityUtils.getScreenWidthDp(context) - 30) / 6;
			if (w > iconSize - DensityUtils.dip2px(context, 8)) {
				w = iconSize - DensityUtils.dip2px(context, 8);
			}
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.thumbnail.getLayoutParams();
			if(params == null)
				params = new FrameLayout.LayoutParams(w, w);
			else {
				params.width = w;
				params.height = w;
			}
			holder.thumbnail.setLayoutParams(params);
			holder.thumbnail.setFilletState(true);
			holder.thumbnail.invalidate();
			if (holder.bitmap != null && !holder.bitmap.isRecycled()) {
				holder.bitmap.recycle();
			}
			holder.bitmap = null;
		}else if (sticker instanceof GradientBackground) {
			holder.container.getLayoutParams().height = iconSize;
			GradientBackground color = (GradientBackground) sticker;
			if (holder.bitmap != null && !holder.bitmap.isRecycled()) {
				holder.bitmap.recycle();
			}

			int w = DensityUtils.dip2px(context,
					DensityUtils.getScreenWidthDp(context) - 30) / 6;
			if (w > iconSize - DensityUtils.dip2px(context, 8)) {
				w = iconSize - DensityUtils.dip2px(context, 8);
			}
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.thumbnail.getLayoutParams();
			if(params == null)
				params = new FrameLayout.LayoutParams(w, w);
			else {
				params.width = w;
				params.height = w;
			}
			holder.thumbnail.setLayoutParams(params);
			holder.thumbnail.setFilletState(true);
			
			holder.thumbnail.setImageBitmap(null);
			GradientDrawable drawable= color.createDrawable();
			drawable.setBounds(0, 0, holder.thumbnail.getWidth(), holder.thumbnail.getHeight());
			drawable.setCornerRadius(10);
			// setBackground is used above JELLY_BEAN, and older platforms fall back to
			// setBackgroundDrawable.
			if(Build.VERSION.SDK_INT>Build.VERSION_CODES.JELLY_BEAN)
				holder.thumbnail.setBackground(drawable);
			else
				holder.thumbnail.setBackgroundDrawable(drawable);
		} 
		holder.thumbnail.invalidate();
		return convertView;
	}

}
