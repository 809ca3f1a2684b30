/*
 * Background resource that renders a two-color gradient, either as a drawable for thumbnails or as
 * a fixed-size bitmap for the full background, scaled to fit.
 */
package meltavik.best.stylepattern.widget.bg;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;

import org.photoart.lib.resource.ImageResource;

public class GradientBackground extends ImageResource{
	int gradientType = GradientDrawable.LINEAR_GRADIENT; // one of GradientDrawable's gradient types
	GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;
	int[] colors = new int[2];
	
	/**
	 * Linear gradients use the two colors in order. Sweep gradients add the first color again at
	 * the end, so the sweep closes on the color it starts with. Radial gradients reverse the pair,
	 * so the end color sits at the center, and use a radius of 360. The gradient type is then
	 * applied to the drawable that was chosen.
	 */
	public GradientDrawable createDrawable(){
		GradientDrawable grad = new GradientDrawable(orientation, colors);
		if(gradientType == GradientDrawable.SWEEP_GRADIENT){
			int[] colors2 = {this.colors[0], this.colors[1], this.colors[0]};
			grad = new GradientDrawable(orientation, colors2);
		}if(gradientType == GradientDrawable.RADIAL_GRADIENT){
			int[] colors3 = {this.colors[1], this.colors[0]};
			grad = new GradientDrawable(orientation, colors3);
			grad.setGradientRadius(360.f);
		}
		grad.setGradientType(gradientType);
		return grad;
	}

	/**
	 * Colors default to 0 until this is called.
	 */
	public void setColors(int start, int end) {
		colors[0] = start;
		colors[1] = end;
	}

	/**
	 * The gradient drawn into a 480x640 bitmap, which the background crops and stretches.
	 */
	@Override
	public Bitmap getLocalImageBitmap() {
		Bitmap bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
		GradientDrawable drawable = createDrawable();
		drawable.setBounds(0, 0, 480, 640);
		drawable.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Override
	public FitType getFitType() {
		return FitType.SCALE;
	}
}
