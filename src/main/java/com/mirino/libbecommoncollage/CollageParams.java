/*
 * Keeps the grid collage's settings in static fields, so every screen and bar in the process reads
 * and writes the same values without holding an instance. The setters store values exactly as
 * given, with no range checks; the bottom bar's seek bars limit them to 0–40 for borders, 0–60 for
 * the corner and 0–25 for blur. reset brings back the defaults and zeroes the size.
 */
package com.mirino.libbecommoncollage;

/**
 * State shared by the grid collage screen and its bars: collage size, border widths, corner radius and blur
 * level (0: a plain background).
 */
public class CollageParams {

    /**
     * Defaults used at start and by reset: blur starts at 12, so a fresh collage has a blurred
     * background, and the corner starts at 0.
     */
    private static final int OUTER_WIDTH = 12;
    private static final int INNER_WIDTH = 12;
    private static final int BLUR_PROGRESS = 12;
    private static final int RADIUS = 0;

    private static int collageHeight;
    private static int collageWidth;
    private static int outerWidth = OUTER_WIDTH;
    private static int innerWidth = INNER_WIDTH;
    private static int blurProgress = BLUR_PROGRESS;
    private static int radius = RADIUS;

    /**
     * Height comes first in the arguments, ahead of width.
     */
    public static void setCollageSize(int height, int width) {
        collageHeight = height;
        collageWidth = width;
    }

    public static int getOuterWidth() {
        return outerWidth;
    }

    public static int getInnerWidth() {
        return innerWidth;
    }

    public static int getBlurProgress() {
        return blurProgress;
    }

    public static int getRadius() {
        return radius;
    }

    public static void setOuterWidth(int width) {
        outerWidth = width;
    }

    public static void setInnerWidth(int width) {
        innerWidth = width;
    }

    public static void setBlurProgress(int progress) {
        blurProgress = progress;
    }

    public static void setRadius(int cornerRadius) {
        radius = cornerRadius;
    }

    public static void reset() {
        collageHeight = 0;
        collageWidth = 0;
        outerWidth = OUTER_WIDTH;
        innerWidth = INNER_WIDTH;
        blurProgress = BLUR_PROGRESS;
        radius = RADIUS;
    }
}
