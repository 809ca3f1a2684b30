package com.baiwang.squaremaker.mag.res.model;

import org.photoart.lib.resource.ResourceItem;

import java.io.Serializable;

/**
 * One magazine template: a folder holding PuzzleInfo.xml, bundled in the assets or downloaded
 * into the cache.
 */
public class MagTemplate implements Serializable {

    private String uniqid;
    private String name;
    private int order;
    private boolean showOnHome;
    private boolean locked;
    private String iconPath;
    private String filePath;
    private ResourceItem.LocationType locationType;

    public String getUniqid() {
        return uniqid;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public boolean isShowOnHome() {
        return showOnHome;
    }

    public boolean isLocked() {
        return locked;
    }

    public String getIconPath() {
        return iconPath;
    }

    // Icons are bundled for every template, so the icon url is its asset path.
    public String getIconUrl() {
        return iconPath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public ResourceItem.LocationType getLocationType() {
        return locationType;
    }
}
