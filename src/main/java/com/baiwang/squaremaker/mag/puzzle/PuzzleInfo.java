/*
 * Holds a template's design size and two parallel lists, one cell rectangle and one mask name per
 * photo. addPhoto keeps the lists in step, so one index picks both. loadImage resolves a file name
 * against filePrefix, from the assets or from storage depending on fileLocation, so the caller
 * must set both first.
 */
package com.baiwang.squaremaker.mag.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import org.photoart.lib.file.FileLocation;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

// A magazine template: its design size and, per cell, a rectangle and an optional mask file.
public class PuzzleInfo {
    private int width;
    private int height;
    private List<Rect> rects = new ArrayList<Rect>();
    private List<String> masks = new ArrayList<String>();
    private String filePrefix;
    private FileLocation fileLocation;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void addPhoto(Rect rect, String mask) {
        // Both lists grow together, and a null mask is still added so the indexes stay aligned.
        rects.add(rect);
        masks.add(mask);
    }

    public int getPhotoCount() {
        return rects.size();
    }

    /**
     * Valid indexes run from 0 to getPhotoCount() - 1; any other index throws
     * IndexOutOfBoundsException.
     */
    public Rect getRect(int index) {
        return rects.get(index);
    }

    public String getMask(int index) {
        return masks.get(index);
    }

    public void setFilePrefix(String filePrefix) {
        this.filePrefix = filePrefix;
    }

    public void setFileLocation(FileLocation fileLocation) {
        this.fileLocation = fileLocation;
    }

    // Asset prefixes end with "/", folders on storage do not; null when the file cannot be read.
    public Bitmap loadImage(Context context, String name) {
        try {
            // Example: prefix "mag/t1/" and name "m.png" give the asset path "mag/t1/m.png", while
            // a storage folder "/x/t1" gets "/" added to give "/x/t1/m.png".
            InputStream in = fileLocation == FileLocation.ASSERT ? context.getAssets().open(filePrefix + name)
                    : new FileInputStream(new File(filePrefix + "/" + name));
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            // Open failures, missing files included, end here as null, so callers must treat null
            // as no image.
            return null;
        }
    }
}
