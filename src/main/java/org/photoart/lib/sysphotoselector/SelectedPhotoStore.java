/*
 * Lazily created, process-wide holder of one mutable list of Uris. getPhotos hands out the live
 * list, so every picker component sees and makes the same changes, and clear empties it for a new
 * session.
 */
package org.photoart.lib.sysphotoselector;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

// The photos chosen in the picker, in the order chosen.
public class SelectedPhotoStore {

    private static SelectedPhotoStore instance;
    private final List<Uri> photos = new ArrayList<>();

    public static SelectedPhotoStore getInstance() {
        if (instance == null) {
            instance = new SelectedPhotoStore();
        }
        return instance;
    }

    /**
     * This is the list itself, not a copy; callers that need a snapshot copy it, as the Next
     * button does.
     */
    public List<Uri> getPhotos() {
        return photos;
    }

    public void clear() {
        photos.clear();
    }
}
