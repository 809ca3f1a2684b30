/*
 * Sticker image resource that reads bitmaps either from bundled assets or from files in a download
 * cache, depending on its location type. Cached files are decoded straight from their path at full
 * size. Asset icons are decoded at the sticker's sample size.
 */
package meltavik.best.stylepattern.widget.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.photoart.lib.bitmap.BitmapUtil;
import org.photoart.lib.resource.ImageResource;
import org.photoart.lib.resource.ResourceItem;

public class StickerResource extends ImageResource {
	/**
	 * Downsampling factor used only for asset icons, and 1 means full size.
	 */
	int sampleSize = 1;

	@Override
	public Bitmap getLocalImageBitmap() {
		// A null type returns null. CACHE decodes the file path directly, and the superclass
		// handles every other type.
		if (imageType == null) {
			return null;
		} else if (imageType == ResourceItem.LocationType.CACHE) {
			return decodeSampledBitmap(context, getImageFileName(), 1);
		} else {
			return super.getLocalImageBitmap();
		}
	}

	public void setSampleSize(int size) {
		sampleSize = size;
	}

	@Override
	public void getImageBitmap(final Context context, ImageLoadListener listener) {
		// With a null type, the listener is told that loading failed. No other branch below
		// matches null, so nothing else is reported.
		if (imageType == null) {
			if (listener != null) {
				listener.onImageLoadFailed();
			}
		}
		if (imageType == ResourceItem.LocationType.ASSERT || imageType == ResourceItem.LocationType.RES) {
			if (listener != null) {
				listener.onImageLoaded(BitmapUtil.getImageFromAssetsFile(getResources(), imageFileName));
			}
		} else if (imageType == ResourceItem.LocationType.CACHE) {
			Bitmap bitmap = decodeSampledBitmap(context, getImageFileName(), 1);
			if (listener != null) {
				listener.onImageLoaded(bitmap);
			}
		}
	}

	@Override
	public Bitmap getIconBitmap() {
		if (getIconFileName() == null)
			return null;
		// The asset branch tests imageType and decodes the image file, not the icon file, at
		// sampleSize. The providers give asset stickers the same file for both.
		if (imageType == ResourceItem.LocationType.ASSERT) {
			return BitmapUtil.getImageFromAssetsFile(getResources(), imageFileName, sampleSize);
		} else if (getIconType() == ResourceItem.LocationType.CACHE) {
			return decodeSampledBitmap(context, getIconFileName(), 1);
		} else {
			return super.getIconBitmap();
		}
	}

	/**
	 * Returns null when the file cannot be opened or read, because the IOException is only logged.
	 */
	private Bitmap decodeSampledBitmap(Context context, String fileName, int sampleSize) {
		Bitmap bitmap = null;
		InputStream inputStream;
		try {
			inputStream = new FileInputStream(fileName);
			if (inputStream != null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = sampleSize;
				options.inPurgeable = true;
				options.inInputShareable = true;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				bitmap = BitmapFactory.decodeStream(inputStream, null, options);
				inputStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

}
