package org.photoart.lib.resource.widget;

/**
 * Loads resource images in the background; it holds nothing yet, so release has nothing to free.
 */
public class ResourceLoader {
    public void release() {
    }
}
