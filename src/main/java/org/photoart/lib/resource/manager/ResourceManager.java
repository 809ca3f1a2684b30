/*
 * Indexed source of resource items, read by position from 0 to getCount minus 1.
 */
package org.photoart.lib.resource.manager;

import org.photoart.lib.resource.ResourceItem;

public interface ResourceManager {
    int getCount();

    ResourceItem getRes(int position);
}
