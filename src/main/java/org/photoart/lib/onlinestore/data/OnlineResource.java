package org.photoart.lib.onlinestore.data;

import java.io.File;

/**
 * An online resource pack; its files live in its content folder once downloaded.
 */
public class OnlineResource {
    private String name;
    private String contentDir;

    public OnlineResource(String name, String contentDir) {
        this.name = name;
        this.contentDir = contentDir;
    }

    public String getName() {
        return name;
    }

    public String getContentDir() {
        return contentDir;
    }

    public boolean isDownloaded() {
        return new File(contentDir).isDirectory();
    }
}
