package com.melralin.snappic.activity;

import android.app.ActivityManager;
import android.content.Context;

/** Largest edge, in pixels, to decode a photo at for a quality label ("low", "middle", "high"). */
public class ImageSizeConfig {

    public static int getImageSize(Context context, String quality) {
        int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        int size = memoryClass >= 64 ? 1600 : memoryClass > 32 ? 1200 : 800;
        if ("high".equals(quality)) {
            return size * 3 / 2;
        }
        return "low".equals(quality) ? size / 2 : size;
    }
}
