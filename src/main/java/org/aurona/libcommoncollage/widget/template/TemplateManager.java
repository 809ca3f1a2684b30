/*
 * Parses the template asset line by line, keeps only templates whose cell count equals the
 * requested image count, and gives them out by index. The four-argument constructor then moves to
 * the front the template whose first cell best matches the image's aspect ratio. A read failure is
 * printed, and the list keeps whatever was parsed before it.
 */
package org.aurona.libcommoncollage.widget.template;

import android.content.Context;
import android.graphics.RectF;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.photoart.lib.collagelib.res.TemplateRes;

/**
 * The templates for one image count, in the order of assets/collage/templates.txt. Each line there is a
 * name followed by its cells as "left,top,right,bottom" relative to the collage.
 */
public class TemplateManager {

    private final List<TemplateRes> templates = new ArrayList<>();

    public TemplateManager(Context context, int imageCount) {
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(context.getAssets().open("collage/templates.txt")));
            String line;
            while ((line = reader.readLine()) != null) {
                // The first token is the name and each further token is one cell; e.g. "a
                // 0,0,0.5,1 0.5,0,1,1" has 2 cells and is kept only for imageCount 2.
                String[] parts = line.trim().split("\\s+");
                if (parts.length - 1 != imageCount) {
                    continue;
                }
                List<RectF> cells = new ArrayList<>();
                for (int i = 1; i < parts.length; i++) {
                    String[] v = parts[i].split(",");
                    cells.add(new RectF(Float.parseFloat(v[0]), Float.parseFloat(v[1]),
                            Float.parseFloat(v[2]), Float.parseFloat(v[3])));
                }
                templates.add(new TemplateRes(parts[0], cells));
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * For one image: the template whose cell shape is closest to the image's comes first.
     */
    public TemplateManager(Context context, int imageCount, int imgWidth, int imgHeight) {
        this(context, imageCount);
        // A linear search for the smallest distance; on a tie the earlier template wins, because
        // only a strictly smaller distance replaces it.
        int best = 0;
        for (int i = 1; i < templates.size(); i++) {
            if (aspectDistance(i, imgWidth, imgHeight) < aspectDistance(best, imgWidth, imgHeight)) {
                best = i;
            }
        }
        if (!templates.isEmpty()) {
            // remove returns the template, which goes back in at index 0 and shifts the templates
            // before it up by one.
            templates.add(0, templates.remove(best));
        }
    }

    private double aspectDistance(int index, int imgWidth, int imgHeight) {
        RectF cell = templates.get(index).getCells().get(0);
        // The absolute log of the ratio of the two aspect ratios, so 2:1 against 1:1 and 1:1
        // against 2:1 both score about 0.69, and an exact match scores 0.
        return Math.abs(Math.log((cell.width() / cell.height()) / ((float) imgWidth / imgHeight)));
    }

    public int getCount() {
        return templates.size();
    }

    public TemplateRes getTemplate(int index) {
        // An index out of range gives null instead of throwing.
        return index >= 0 && index < templates.size() ? templates.get(index) : null;
    }
}
