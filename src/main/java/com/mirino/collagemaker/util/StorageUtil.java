/*
 * Picks a root directory named ".picsjoin", on external storage when it is mounted and has more
 * than 5 MB free, otherwise on the data directory if that has more than 5 MB. getAppDir nests a
 * package-name folder and an optional module folder under that root, creating them if needed.
 * getBaseDir returns null when neither location qualifies.
 */
package com.mirino.collagemaker.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

public class StorageUtil {

    public static String getBaseDir() {
        String baseDir = null;
        if (isSdCardUsable()) {
            baseDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else if (isDataDirUsable()) {
            baseDir = Environment.getDataDirectory().getAbsolutePath();
        }
        if (baseDir != null) {
            baseDir = baseDir + File.separator + ".picsjoin";
            File dir = new File(baseDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        return baseDir;
    }

    public static String getAppDir(Context context, String moduleName) {
        // Resulting path shape is <base>/<package name>/<module>, with the module part dropped
        // when moduleName is null.
        String appDir = getBaseDir() + File.separator + context.getPackageName();
        if (moduleName != null) {
            appDir += File.separator + moduleName;
        }
        File dir = new File(appDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return appDir;
    }

    private static boolean isSdCardUsable() {
        boolean res = false;
        String state = Environment.getExternalStorageState();
        if (TextUtils.equals(state, Environment.MEDIA_MOUNTED)) {
            int space = getAvailableMb(Environment.getExternalStorageDirectory().getAbsolutePath());
            // The test is strictly greater than 5, so exactly 5 MB free does not qualify.
            if (space > 5) {
                res = true;
            }
        }
        return res;
    }

    private static boolean isDataDirUsable() {
        boolean res = false;
        int space = getAvailableMb(Environment.getDataDirectory().getAbsolutePath());
        if (space > 5) {
            res = true;
        }
        return res;
    }

    // Free space at the given path, in megabytes.
    private static int getAvailableMb(String dirPath) {
        StatFs sf = new StatFs(dirPath);
        long blockSize;
        long blockCount;
        // The long-returning StatFs methods exist from API 18 on; older devices fall back to the
        // int versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = sf.getBlockSizeLong();
            blockCount = sf.getAvailableBlocksLong();
        } else {
            blockSize = sf.getBlockSize();
            blockCount = sf.getAvailableBlocks();
        }
        // For example, 4096-byte blocks times 2560 free blocks is 10,485,760 bytes, or 10 MB;
        // integer division truncates, so 5.9 MB reports as 5.
        return (int) (blockSize * blockCount / 1024L / 1024L);
    }
}
