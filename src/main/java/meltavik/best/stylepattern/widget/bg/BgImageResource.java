/*
 * Loads background images and icons for the picker. Images stored as cache files are decoded
 * straight from a file path at full size, and other location types go to ImageResource or
 * BitmapUtil. getImageBitmap loads synchronously and calls the listener on the calling thread
 * before it returns.
 */
package meltavik.best.stylepattern.widget.bg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.photoart.lib.bitmap.BitmapUtil;
import org.photoart.lib.resource.ImageResource;
import org.photoart.lib.resource.ResourceItem;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BgImageResource extends ImageResource {

    /**
     * With CACHE, imageFileName is used as a file-system path. Other types use the base class
     * loader.
     */
    @Override
    public Bitmap getLocalImageBitmap() {
        return (imageType == ResourceItem.LocationType.CACHE) ? decodeFile(context, getImageFileName(),
                1) : super.getLocalImageBitmap();
    }

    @Override
    public void getImageBitmap(Context context, ImageLoadListener listener) {
        // A null type reports failure but does not return. None of the branches below match null,
        // so the failure call is the only one made.
        if (imageType == null) {
            if (listener != null) {
                listener.onImageLoadFailed();
            }
        }
        // RES and ASSERT go through the same BitmapUtil.loadBitmap call with the same arguments,
        // so both load the same way.
        if (imageType == ResourceItem.LocationType.RES) {
            if (listener != null) {
                listener.onImageLoaded(BitmapUtil.loadBitmap(getResources(),
                        imageFileName));
            }
        } else if (imageType == ResourceItem.LocationType.ASSERT) {
            if (listener != null) {
                listener.onImageLoaded(BitmapUtil.loadBitmap(getResources(),
                        imageFileName));
            }
        } else if (imageType == ResourceItem.LocationType.CACHE) {
            // The decode runs before the listener check, so the file is read even with no
            // listener. A failed read passes null to onImageLoaded, not onImageLoadFailed.
            Bitmap bitmap = decodeFile(context,
                    getImageFileName(), 1);

            if (listener != null) {
                listener.onImageLoaded(bitmap);
            }
        }
    }

    /**
     * A null icon name returns null before any decode is tried. CACHE icons are read as files and
     * all other types go to the base class.
     */
    @Override
    public Bitmap getIconBitmap() {
        if (getIconFileName() == null) {
            return null;
        }
        return  (getIconType() == ResourceItem.LocationType.CACHE)? decodeFile(context,
                        getIconFileName(), 1)
                : super.getIconBitmap();
    }

    /**
     * The context parameter is not used. sample 1 decodes at full size, and 2 would halve each
     * side. A missing or unreadable file is caught as an IOException, and the method then returns
     * null.
     */
    private Bitmap decodeFile(Context context, String fileName, int sample) {
        Bitmap bitmap = null;
        try {
            InputStream input = new FileInputStream(fileName);
            if (input != null) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = sample;
                opts.inPurgeable = true;
                opts.inInputShareable = true;
                // ARGB_8888 keeps 4 bytes per pixel with a full alpha channel.
                opts.inPreferredConfig= Bitmap.Config.ARGB_8888;
                //Decode bitmap
                bitmap = BitmapFactory.decodeStream(input, null, opts);
                input.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
