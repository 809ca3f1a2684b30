/*
 * Builds the sticker list for one group, either from fixed numbered asset files or from a
 * downloaded online pack. Bundled types produce names and paths such as food_1 to food_53, and
 * each carries a sample size for its icons. Online packs are read from numbered sub-directories of
 * the pack's content folder and sorted by number before they are added.
 */
package meltavik.best.stylepattern.widget.sticker;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.photoart.lib.onlinestore.data.OnlineResource;
import org.photoart.lib.resource.ResourceItem;
import org.photoart.lib.resource.manager.ResourceManager;

public class StickerListProvider implements ResourceManager {
	private List<ResourceItem> stickers = new ArrayList<ResourceItem>();
	private Context context;
	private int type;

	/**
	 * Types 0 to 4 are bundled asset sets of 53, 24, 63, 43 and 35 stickers. Type 5 and above
	 * index onlineResources at type - 5, so type 6 reads onlineResources.get(1). With
	 * onlineResources null or the type past the list, nothing is added. A negative type also
	 * passes the last check and makes get throw.
	 */
	public StickerListProvider(Context context, int type, List<OnlineResource> onlineResources) {
		this.context = context;
		stickers.clear();
		this.type = type;
		if (this.type == 0) {
			// Food, people and animal use sample size 2, animal faces use 3 and hearts use 4.
			// StickerResource applies this value only when it loads asset icons.
			for (int j = 1; j <= 53; j++) {
				stickers.add(createSizedSticker(this.context, "food_" + String.valueOf(j),
						"sticker/food/food_"+String.valueOf(j)+".png", "sticker/food/food_"+String.valueOf(j)+".png", 2));
			}
		} else if (this.type == 1) {
			for (int j = 1; j <= 24; j++) {
				stickers.add(createSizedSticker(this.context, "people_" + String.valueOf(j),
						"sticker/people/people_"+String.valueOf(j)+".png", "sticker/people/people_"+String.valueOf(j)+".png", 2));
			}
		}else if (this.type == 2) {
			for (int j = 1; j <= 63; j++) {
				stickers.add(createSizedSticker(this.context, "animal_" + String.valueOf(j),
						"sticker/animal/animal_"+String.valueOf(j)+".png", "sticker/animal/animal_"+String.valueOf(j)+".png", 2));
			}
		}else if (this.type == 3) {
			for (int j = 1; j <= 43; j++) {
				stickers.add(createSizedSticker(this.context, "animalface_" + String.valueOf(j),
						"sticker/animalface/animalface_"+String.valueOf(j)+".png", "sticker/animalface/animalface_"+String.valueOf(j)+".png", 3));
			}
		}else if (this.type == 4) {
			for (int j = 1; j <= 35; j++) {
				stickers.add(createSizedSticker(this.context, "heart_" + String.valueOf(j),
						"sticker/heart/heart_"+String.valueOf(j)+".png", "sticker/heart/heart_"+String.valueOf(j)+".png", 4));
			}
		} else if (onlineResources != null && this.type < 5 + onlineResources.size()) {
			OnlineResource online = onlineResources.get(this.type - 5);
			loadCachedStickers(online);
		}
	}

	// Loads downloaded stickers stored in numbered sub-directories.
	private void loadCachedStickers(OnlineResource online) {
		// A pack that has not been downloaded yields an empty list.
		if (online.isDownloaded()) {
			File cachedDir = new File(online.getContentDir());
			// File.list returns null when the path is missing or is not a directory, and that is
			// handled just below.
			String[] stickerNames = cachedDir.list();
			List<Integer> seqs = new ArrayList<Integer>();
			if (stickerNames == null) {
				return;
			}
			// Only all-digit entry names count as sticker folders, and any other files or folders
			// are skipped.
			for (String name : stickerNames) {
				if (isNumeric(name)) {
					seqs.add(Integer.valueOf(name));
				}
			}
			// Sorting as integers keeps the order numeric, so 10 follows 9, where a string sort
			// would put "10" before "9".
			Collections.sort(seqs);
			for (int seq : seqs) {
				StickerResource s = createSticker(context,
						online.getName() + "_name_" + seq, online.getContentDir()
								+ "/" + seq + "/icon.pdata", online.getContentDir() + "/"
								+ seq + "/main.pdata");
				// createSticker marks both files as assets, so they are changed to CACHE so that
				// StickerResource reads them as file paths.
				s.setImageType(ResourceItem.LocationType.CACHE);
				s.setIconType(ResourceItem.LocationType.CACHE);
				stickers.add(s);
			}
		}
	}

	/**
	 * Walks backward from the last character. It returns true once the index goes below zero,
	 * which happens only after every character has passed isDigit, and it returns false at the
	 * first non-digit.
	 */
	private boolean isNumeric(String str) {
		int i = str.length();
		do {
			if (--i < 0)
				return true;
		} while (Character.isDigit(str.charAt(i)));
		return false;
	}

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
	 * Same as createSticker, except that it also records the sample size used when the asset icon
	 * is decoded.
	 */
	protected StickerResource createSizedSticker(Context context,
			String groupName, String iconFileName, String imageFileName, int samplesize) {
		StickerResource sticker = new StickerResource();
		sticker.setContext(this.context);
		sticker.setName(groupName);
		sticker.setIconFileName(iconFileName);
		sticker.setIconType(ResourceItem.LocationType.ASSERT);
		sticker.setImageFileName(imageFileName);
		sticker.setImageType(ResourceItem.LocationType.ASSERT);
		sticker.setSampleSize(samplesize);
		return sticker;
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
