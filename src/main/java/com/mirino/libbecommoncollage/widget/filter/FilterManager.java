package com.mirino.libbecommoncollage.widget.filter;

import android.content.Context;
import android.graphics.Bitmap;

import org.photoart.instafilter.resource.FilterResource;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the filter the grid collage applies to every cell (one of the project's FilterResource filters, as
 * the theme's filter bar and the effect store use them) and the filtered copies of the cells' images.
 * "original" shows the images as they are. release frees the copies and goes back to "original".
 */
public class FilterManager {

    private static FilterManager instance;

    private FilterResource filter = new FilterResource(FilterResource.NAMES[0]);
    private final Map<Bitmap, Bitmap> filtered = new HashMap<Bitmap, Bitmap>();

    public static FilterManager getInstance(Context context) {
        if (instance == null) {
            instance = new FilterManager();
        }
        return instance;
    }

    public FilterResource getFilter() {
        return filter;
    }

    public void setFilter(FilterResource filter) {
        freeCopies();
        this.filter = filter;
    }

    // The image with the filter applied, made once per image.
    public Bitmap getFiltered(Bitmap bitmap) {
        if (FilterResource.NAMES[0].equals(filter.getName())) {
            return bitmap;
        }
        Bitmap copy = filtered.get(bitmap);
        if (copy == null) {
            copy = filter.apply(bitmap);
            filtered.put(bitmap, copy);
        }
        return copy;
    }

    public void release() {
        freeCopies();
        filter = new FilterResource(FilterResource.NAMES[0]);
    }

    private void freeCopies() {
        for (Bitmap copy : filtered.values()) {
            copy.recycle();
        }
        filtered.clear();
    }
}
