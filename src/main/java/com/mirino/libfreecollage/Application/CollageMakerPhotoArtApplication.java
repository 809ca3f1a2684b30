package com.mirino.libfreecollage.Application;

// The free collage's low-memory flag (the app's Application class is CollageMakerApplication).
public class CollageMakerPhotoArtApplication {

    private static boolean lowMemory;

    public static void setLowMemory(boolean lowMemory) {
        CollageMakerPhotoArtApplication.lowMemory = lowMemory;
    }

    public static boolean isLowMemory() {
        return lowMemory;
    }
}
