/*
 * Empty class with no fields or methods.
 */
package org.photoart.lib.collagelib.model.info;

public class CollageInfo {
}
