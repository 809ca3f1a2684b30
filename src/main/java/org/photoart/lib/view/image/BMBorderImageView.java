/*
 * Turns a colour into a GradientDrawable swatch and shows it as the view's image. The shape flags
 * and radius are only read when setImageColor runs, so set them before that call; changing them
 * later does not redraw an existing swatch.
 */
package org.photoart.lib.view.image;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that can show a plain colour swatch, as a circle or with rounded corners.
 */
public class BMBorderImageView extends ImageView {
    private boolean fillet;
    private boolean circle;
    private float cornerRadius;

    public BMBorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Leaves the radius as it was; it starts at 0, so turning on fillet alone gives square
     * corners.
     */
    public void setFilletState(boolean fillet) {
        this.fillet = fillet;
    }

    public void setCircleState(boolean circle) {
        this.circle = circle;
    }

    public void setRoundedCorner(boolean fillet, float radius) {
        this.fillet = fillet;
        this.cornerRadius = radius;
    }

    public void setImageColor(int color) {
        GradientDrawable swatch = new GradientDrawable();
        swatch.setColor(color);
        // Circle wins when both flags are set, and the corner radius is then ignored; with neither
        // flag the swatch is a plain rectangle.
        if (circle) {
            swatch.setShape(GradientDrawable.OVAL);
        } else if (fillet) {
            swatch.setCornerRadius(cornerRadius);
        }
        setImageDrawable(swatch);
    }
}
