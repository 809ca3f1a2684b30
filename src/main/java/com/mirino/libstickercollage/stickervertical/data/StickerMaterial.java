package com.mirino.libstickercollage.stickervertical.data;

import org.photoart.lib.resource.ResourceItem;

import java.io.Serializable;
import java.util.List;

/**
 * One sticker pack: its sticker image files in a folder, bundled in the assets (ASSERT) or
 * downloaded into the cache (CACHE).
 */
public class StickerMaterial implements Serializable {

    private String uniqid;
    private String name;
    private int order;
    private String iconPath;
    private String filePath;
    private ResourceItem.LocationType locationType;
    private List<String> stickers;

    public String getUniqid() {
        return uniqid;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public String getIconPath() {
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

    // File names of the stickers, inside getFilePath().
    public List<String> getStickers() {
        return stickers;
    }
}
