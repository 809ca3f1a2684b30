package org.photoart.lib.collagelib.res;

import android.graphics.RectF;

import java.util.List;

/**
 * A collage template: its name and one cell per image, each in coordinates relative to the collage (0 to 1).
 */
public class TemplateRes {

    private final String name;
    private final List<RectF> cells;

    public TemplateRes(String name, List<RectF> cells) {
        this.name = name;
        this.cells = cells;
    }

    public String getName() {
        return name;
    }

    public List<RectF> getCells() {
        return cells;
    }
}
