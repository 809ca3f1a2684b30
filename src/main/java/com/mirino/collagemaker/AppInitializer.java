package com.mirino.collagemaker;

import android.app.Application;

/**
 * Runs first in every process. Nothing needs that yet: ads, statistics and the material libraries
 * start in CollageMakerApplication's main-process setup.
 */
public class AppInitializer {

    public static void init(Application application) {
    }
}
