package meltavik.best.stylepattern.widget.bg;

import org.photoart.lib.resource.ResourceItem;
import org.photoart.lib.resource.manager.ResourceManager;

import java.util.ArrayList;
import java.util.List;

public class ColorIndexList implements ResourceManager {
    private List<ResourceItem> resources = new ArrayList<ResourceItem>();

    /**
     * Returns 3 for any index at or past the size of sizes. The private list is never filled here,
     * so every non-negative index gives 3.
     */
    public static int sizeAt(int i){
        return sizes.size()>i?sizes.get(i):3;
    }

    private static List<Integer> sizes = new ArrayList<Integer>();

    @Override
    public int getCount() {
        return resources.size();
    }

    @Override
    public ResourceItem getRes(int position) {
        return resources.get(position);
    }
}
