package com.mirino.libbecommoncollage;

import org.aurona.libcommoncollage.activity.CollageSettings;

public class SizeUtils {

    // Each of n images is loaded at the target size over the side of an n-cell square grid, halved on
    // low memory: 960 gives 960 for one image, 480 for two to four, 320 for five to nine.
    public static int getLoadSize(int targetSize, int imageCount) {
        int size = targetSize / (int) Math.ceil(Math.sqrt(Math.max(imageCount, 1)));
        return CollageSettings.lowMemory ? size / 2 : size;
    }

    // Width in px of the saved collage: "small", "middle" or "large".
    public static int getSaveSize(String sizeName) {
        if ("small".equals(sizeName)) {
            return 720;
        }
        return "large".equals(sizeName) ? 1600 : 1080;
    }
}
