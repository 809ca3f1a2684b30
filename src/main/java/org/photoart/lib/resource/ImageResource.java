package org.photoart.lib.resource;

import android.content.Context;
import android.graphics.Bitmap;

import org.photoart.lib.bitmap.BitmapUtil;

/**
 * A resource that holds an image, read from the assets unless a subclass reads it elsewhere.
 */
public class ImageResource extends ResourceItem {

    /**
     * TITLE tiles the image; SCALE crops it to the target and stretches it.
     */
    public enum FitType {
        TITLE, SCALE
    }

    public interface ImageLoadListener {
        void onImageLoaded(Bitmap bitmap);

        void onImageLoadFailed();
    }

    protected LocationType imageType;
    protected String imageFileName;
    private FitType fitType = FitType.TITLE;

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public void setImageType(LocationType imageType) {
        this.imageType = imageType;
    }

    public FitType getFitType() {
        return fitType;
    }

    public Bitmap getLocalImageBitmap() {
        if (imageFileName == null) {
            return null;
        }
        return BitmapUtil.getImageFromAssetsFile(getResources(), imageFileName);
    }

    public void getImageBitmap(Context context, ImageLoadListener listener) {
        Bitmap bitmap = getLocalImageBitmap();
        if (bitmap == null) {
            listener.onImageLoadFailed();
        } else {
            listener.onImageLoaded(bitmap);
        }
    }
}
