package com.mirino.libcollage;

/**
 * Output heights in px by quality name.
 */
public class ImageQuality {
    public static int getOutputSize(String quality) {
        return "high".equals(quality) ? 1280 : 960;
    }
}
