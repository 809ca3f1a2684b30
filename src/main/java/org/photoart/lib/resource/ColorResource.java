package org.photoart.lib.resource;

/**
 * A colour swatch, given by a colour resource id.
 */
public class ColorResource extends ResourceItem {
    private int colorId;

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    public int getColorValue() {
        return getResources().getColor(colorId);
    }
}
