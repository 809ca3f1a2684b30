package com.mirino.libbecommoncollage.widget.filter;

import android.content.Context;

// Holder of the grid collage's filter resources; it holds none, so release has nothing to free.
public class FilterManager {

    private static FilterManager instance;

    public static FilterManager getInstance(Context context) {
        if (instance == null) {
            instance = new FilterManager();
        }
        return instance;
    }

    public void release() {
    }
}
