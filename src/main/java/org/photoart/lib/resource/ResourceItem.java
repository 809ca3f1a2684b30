/*
 * Holds a list item's name, context and icon location, and loads the icon from the assets through
 * BitmapUtil; subclasses add their own content. setContext must be called before getResources or
 * getIconBitmap, because both read the context.
 */
package org.photoart.lib.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import org.photoart.lib.bitmap.BitmapUtil;

/**
 * A named item of a resource list (sticker, background, colour) with an icon.
 */
public class ResourceItem {

    /**
     * Where a file is stored. This class records it for the icon, but getIconBitmap reads from the
     * assets whatever the value is.
     */
    public enum LocationType {
        RES, ASSERT, CACHE
    }

    /**
     * Null until setContext; it is protected so that subclasses can reach it.
     */
    protected Context context;
    private String name;
    private String iconFileName;
    private LocationType iconType;

    public void setContext(Context context) {
        this.context = context;
    }

    public Resources getResources() {
        return context.getResources();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconFileName() {
        return iconFileName;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    public LocationType getIconType() {
        return iconType;
    }

    public void setIconType(LocationType iconType) {
        this.iconType = iconType;
    }

    /**
     * The icon read from the assets; null without an icon file.
     */
    public Bitmap getIconBitmap() {
        if (iconFileName == null) {
            return null;
        }
        // Also null when the asset is missing or cannot be decoded.
        return BitmapUtil.getImageFromAssetsFile(getResources(), iconFileName);
    }
}
