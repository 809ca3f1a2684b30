/*
 * Provides a fixed list of solid-colour background swatches to the resource picker through
 * ResourceManager. The constructor fills the list once from colour resource ids, and getCount and
 * getRes only read it afterwards. Only kind 0 has entries, and the installed online resources
 * passed in are not read.
 */
package meltavik.best.stylepattern.widget.bg;

import android.content.Context;

import meltavik.best.stylepattern.R;

import org.photoart.lib.onlinestore.data.OnlineResource;
import org.photoart.lib.resource.ColorResource;
import org.photoart.lib.resource.ResourceItem;
import org.photoart.lib.resource.manager.ResourceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Positions are list indexes, so getRes(i) for i in 0 to getCount()-1 returns the i-th swatch
 * added in the constructor.
 */
public class ColorResourceProvider implements ResourceManager {
    private List<ResourceItem> resources = new ArrayList<ResourceItem>();

    private Context context;
    private int kind;
    /**
     * context is stored before any createResource call, because each ColorResource created here
     * gets that context.
     */
    public ColorResourceProvider(Context context, int kind,
                                 List<OnlineResource> installed) {
        this.context = context;
        resources.clear();
        this.kind = kind;
        // Any kind other than 0 leaves the list empty, so getCount returns 0 and the picker has no
        // swatches.
        if(this.kind ==0){
                // White comes first and black second, so bg_fresh1 is at position 2. The list has
                // no bg_fresh26, so bg_fresh25 is at 26 and bg_fresh27 at 27, for 30 entries in
                // all.
                resources.add(createResource("bg_fresh0",  R.color.white));
                resources.add(createResource("bg_fresh30",  R.color.black));
              resources.add(createResource("bg_fresh1",  R.color.bg_fresh1));
              resources.add(createResource("bg_fresh2",  R.color.bg_fresh2));
              resources.add(createResource("bg_fresh3",  R.color.bg_fresh3));
              resources.add(createResource("bg_fresh4",  R.color.bg_fresh4));
              resources.add(createResource("bg_fresh5",  R.color.bg_fresh5));
              resources.add(createResource("bg_fresh6",  R.color.bg_fresh6));
              resources.add(createResource("bg_fresh7",  R.color.bg_fresh7));
              resources.add(createResource("bg_fresh8",  R.color.bg_fresh8));
              resources.add(createResource("bg_fresh9",  R.color.bg_fresh9));
              resources.add(createResource("bg_fresh10", R.color.bg_fresh10));
              resources.add(createResource("bg_fresh11", R.color.bg_fresh11));
              resources.add(createResource("bg_fresh12", R.color.bg_fresh12));
              resources.add(createResource("bg_fresh13", R.color.bg_fresh13));
              resources.add(createResource("bg_fresh14", R.color.bg_fresh14));
              resources.add(createResource("bg_fresh15", R.color.bg_fresh15));
              resources.add(createResource("bg_fresh16", R.color.bg_fresh16));
              resources.add(createResource("bg_fresh17", R.color.bg_fresh17));
              resources.add(createResource("bg_fresh18", R.color.bg_fresh18));
              resources.add(createResource("bg_fresh19", R.color.bg_fresh19));
              resources.add(createResource("bg_fresh20", R.color.bg_fresh20));
              resources.add(createResource("bg_fresh21", R.color.bg_fresh21));
              resources.add(createResource("bg_fresh22", R.color.bg_fresh22));
              resources.add(createResource("bg_fresh23", R.color.bg_fresh23));
              resources.add(createResource("bg_fresh24", R.color.bg_fresh24));
              resources.add(createResource("bg_fresh25", R.color.bg_fresh25));
              resources.add(createResource("bg_fresh27", R.color.bg_fresh27));
              resources.add(createResource("bg_fresh28", R.color.bg_fresh28));
              resources.add(createResource("bg_fresh29", R.color.bg_fresh29));
        }
    }

    /**
     * Builds one swatch from a name and a colour resource id. The id is stored, not resolved to a
     * colour value here.
     */
    protected ColorResource createResource(String name, int colorId) {
        ColorResource resource = new ColorResource();
        resource.setContext(context);
        resource.setName(name);
        resource.setColorId(colorId);
        return resource;
    }

    @Override
    public int getCount() {
        return resources.size();
    }

    /**
     * Uses ArrayList.get, so a position outside 0 to getCount()-1 throws
     * IndexOutOfBoundsException.
     */
    @Override
    public ResourceItem getRes(int position) {
        return resources.get(position);
    }

}
