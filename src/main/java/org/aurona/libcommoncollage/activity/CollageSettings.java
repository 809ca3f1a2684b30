package org.aurona.libcommoncollage.activity;

public class CollageSettings {

    public static boolean lowMemory = false;
    // Side in px the collage's images are loaded for.
    public static int imageSize = 960;
}
