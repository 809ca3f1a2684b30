/*
 * Storage choice taken by BitmapSaver.save; it has one value.
 */
package org.photoart.lib.bitmap.output.save;

public enum StorageDirs {
    PICTURESAPPDIR
}
