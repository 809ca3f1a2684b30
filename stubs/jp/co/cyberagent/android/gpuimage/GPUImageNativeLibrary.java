// Stand-in for GPUImage's native library loader: its native code cannot load on this host, so init does nothing.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;

public class GPUImageNativeLibrary {
    public static void initGpuNativeLibrary(Context context) {
    }
}
