/*
 * Posts a Runnable to the main thread's looper from any thread.
 */
package com.mirino.collagemaker.util;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {

    public static void postToMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

}
