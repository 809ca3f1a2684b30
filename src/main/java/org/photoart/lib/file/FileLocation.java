/*
 * Two-value enum, ASSERT or SDCARD, for where a file is kept.
 */
package org.photoart.lib.file;

public enum FileLocation {
    ASSERT, SDCARD
}
