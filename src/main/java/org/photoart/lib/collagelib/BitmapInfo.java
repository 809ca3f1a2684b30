/*
 * Empty class with no fields or methods.
 */
package org.photoart.lib.collagelib;

public class BitmapInfo {
}
