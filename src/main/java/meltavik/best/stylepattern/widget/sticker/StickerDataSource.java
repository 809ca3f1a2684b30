/*
 * Gives a sticker pager its page count from StickerGroupProvider and builds a StickerListProvider
 * over the online resource list with the stored context.
 */
package meltavik.best.stylepattern.widget.sticker;

import android.content.Context;

import org.photoart.lib.onlinestore.data.manager.OnlineResourceManager;

/**
 * Pages of one sticker group, 12 stickers a page.
 */
public class StickerDataSource {
	private Context context;
	private int type = 0;

	public StickerDataSource(Context context, int type) {
		this.context = context;
		this.type = type;
	}

	public int getCount() {
		return StickerGroupProvider.getPageCount(type);
	}

	public String getTitle(int position) {
		return "";
	}

	public StickerListProvider loadStickerList(int index, int type) {
		return new StickerListProvider(context, type, OnlineResourceManager.getResourceList());
	}
}
