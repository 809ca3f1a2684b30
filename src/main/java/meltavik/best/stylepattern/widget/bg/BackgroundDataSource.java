/*
 * Supplies the background picker's page count and builds the color resource provider for a page.
 * loadStickerList ignores its index argument and uses the type it is given rather than the stored
 * one, pairing it with the online background list from the store's resource manager.
 */
package meltavik.best.stylepattern.widget.bg;

import android.content.Context;

import org.photoart.lib.onlinestore.activity.BMOnlineBgStoreActivity;
import org.photoart.lib.onlinestore.data.manager.OnlineResourceManager;

public class BackgroundDataSource {
	private Context context;
	private int type = 0;

	public BackgroundDataSource(Context context) {
		this.context = context;
	}

	public BackgroundDataSource(Context context, int type) {
		this.context = context;
		this.type = type;
	}

	/**
	 * The page count comes from ColorIndexList for the type fixed at construction, which defaults
	 * to 0 with the one-argument constructor.
	 */
	public int getCount() {
		return ColorIndexList.getPageCount(type);
	}

	public String getTitle(int position) {
		return "";
	}

	public ColorResourceProvider loadStickerList(int index, int type) {
		return new ColorResourceProvider(context, type,
				OnlineResourceManager.getResourceList(BMOnlineBgStoreActivity.storeType));
	}
}
