package org.photoart.lib.share;

import android.content.Context;
import android.os.Build;
import android.os.StrictMode;

/** Lets the share screen hand its saved file to other apps as a file:// Uri. */
public class ShareHelper {

    public ShareHelper(Context context) {
    }

    public void init() {
        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
    }
}
