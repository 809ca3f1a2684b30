package meltavik.best.stylepattern.widget.bg;

import org.photoart.lib.resource.ResourceItem;
import org.photoart.lib.resource.manager.ResourceManager;

import java.util.ArrayList;
import java.util.List;

public class ColorIndexList implements ResourceManager {
    private List<ResourceItem> resources = new ArrayList<ResourceItem>();

    /**
     * Returns 3 for any index at or past the size of pageCounts. The private list is never filled
     * here, so every non-negative index gives 3.
     */
    public static int getPageCount(int index){
        return pageCounts.size()>index?pageCounts.get(index):3;
    }

    private static List<Integer> pageCounts = new ArrayList<Integer>();

    @Override
    public int getCount() {
        return resources.size();
    }

    @Override
    public ResourceItem getRes(int position) {
        return resources.get(position);
    }
}
