/*
 * Builds the sticker group tabs and keeps a static table of pages per group. For type 0, five
 * asset groups are created. Every constructor call refills the shared pageCounts list, whatever
 * its type, and getPageCount reads that list from anywhere without an instance. Until a provider
 * has been constructed, getPageCount returns its fallback of 2 for every index.
 */
package meltavik.best.stylepattern.widget.sticker;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.photoart.lib.onlinestore.data.OnlineResource;
import org.photoart.lib.resource.ResourceItem;
import org.photoart.lib.resource.manager.ResourceManager;

public class StickerGroupProvider implements ResourceManager {
	private static List<Integer> pageCounts = new ArrayList<Integer>();
	private int type;
	private List<ResourceItem> stickers = new ArrayList<ResourceItem>();
	private Context context;

	/**
	 * For type 0, builds five asset groups in the order food, people, animal, animal face, heart.
	 * Each uses the same file for icon and image.
	 */
	public StickerGroupProvider(Context context, int type, List<OnlineResource> onlineResources) {
		this.context = context;
		this.type = type;
		stickers.clear();
		// pageCounts entries pair by index with the groups added below.
		pageCounts.clear();
		pageCounts.add(5);
		pageCounts.add(2);
		pageCounts.add(6);
		pageCounts.add(4);
		pageCounts.add(3);
		if (this.type == 0) {
			stickers.add(createSticker(this.context, "food_1",
					"sticker/food/food_1.png", "sticker/food/food_1.png"));
			stickers.add(createSticker(this.context, "people_1",
					"sticker/people/people_1.png", "sticker/people/people_1.png"));
			stickers.add(createSticker(this.context, "animal",
					"sticker/animal/animal_1.png", "sticker/animal/animal_1.png"));
			stickers.add(createSticker(this.context, "animalface",
					"sticker/animalface/animalface_g.png", "sticker/animalface/animalface_g.png"));
			stickers.add(createSticker(this.context, "heart",
					"sticker/heart/heart_g.png", "sticker/heart/heart_g.png"));
		}
	}

	/**
	 * Uses the provider's own context field, not the context parameter. Both files are marked as
	 * assets.
	 */
	protected StickerResource createSticker(Context context,
			String groupName, String iconFileName, String imageFileName) {
		StickerResource sticker = new StickerResource();
		sticker.setContext(this.context);
		sticker.setName(groupName);
		sticker.setIconFileName(iconFileName);
		sticker.setIconType(ResourceItem.LocationType.ASSERT);
		sticker.setImageFileName(imageFileName);
		sticker.setImageType(ResourceItem.LocationType.ASSERT);
		return sticker;
	}

	/**
	 * For example, index 2 gives 6, and index 7 is past the five entries, so it falls back to 2.
	 */
	public static int getPageCount(int index) {
		return pageCounts.size() > index ? pageCounts.get(index) : 2;
	}


	@Override
	public int getCount() {
		return stickers.size();
	}

	@Override
	public ResourceItem getRes(int index) {
		return stickers.get(index);
	}

}
