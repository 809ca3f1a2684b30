/*
 * Builds an Android ColorFilter that shifts hues. colorFilterForHue starts from an identity
 * ColorMatrix and has applyHueRotation post-concatenate a 4x5 rotation matrix, whose degree input
 * is first clamped to ±180.
 */
package meltavik.best.stylepattern.imagezoom;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public class HueMatrix
{
    public static ColorFilter colorFilterForHue(float hueAdjust) {
        ColorMatrix matrix = new ColorMatrix();
        applyHueRotation(matrix, hueAdjust);
        return new ColorMatrixColorFilter(matrix);
    }

    public static void applyHueRotation(ColorMatrix cm, float hueAdjust) {
        float[] mat = new float[20];

        // Clamps to ±180 degrees, then converts to radians; e.g. 270 clamps to 180 and gives π,
        // while 90 gives π/2.
        float angle = clampAngle(hueAdjust, 180f) / 180f * (float) Math.PI;
        // A zero angle leaves cm untouched, so colorFilterForHue then returns an identity filter.
        if (angle != 0f) {
            float cosVal = (float) Math.cos(angle);
            float sinVal = (float) Math.sin(angle);
            // Luminance weights shared by all three colour rows of the matrix.
            float lumR = 0.213f;
            float lumG = 0.715f;
            float lumB = 0.072f;

            mat[0] = (1f - lumR) * cosVal + lumR + (-lumR) * sinVal;
            mat[1] = (-lumG) * cosVal + lumG + (-lumG) * sinVal;
            mat[2] = (-lumB) * cosVal + lumB + (1f - lumB) * sinVal;
            mat[4] = mat[3] = 0f;

            mat[5] = (-lumR) * cosVal + lumR + 0.143f * sinVal;
            mat[6] = (1f - lumG) * cosVal + lumG + 0.14f * sinVal;
            mat[7] = (-lumB) * cosVal + lumB + (-0.283f) * sinVal;
            mat[9] = mat[8] = 0f;

            mat[10] = -(1f - lumR) * sinVal + ((-lumR) * cosVal + lumR);
            mat[11] = lumG * sinVal + ((-lumG) * cosVal + lumG);
            mat[12] = sinVal * lumB + (cosVal * (1f - lumB) + lumB);

            mat[13] = mat[14] = 0f;
            mat[15] = mat[16] = mat[17] = 0f;
            // Alpha row passes alpha through unchanged, with no offset.
            mat[18] = 1f;
            mat[19] = 0f;

            // postConcat applies this rotation after whatever cm already holds.
            cm.postConcat(new ColorMatrix(mat));
        }
    }

    protected static float clampAngle(float value, float limit) {
        return Math.min(limit, Math.max(-limit, value));
    }
}
