/*
 * Hosts the background-pattern picker: a ViewPager of pattern grids with a circle page indicator
 * and two back controls. Construction inflates the layout, sets up the online store manager, binds
 * both back controls to onBack and builds the first adapter with style 0. Grid selections go
 * through ResourceSelectHandler to the BgListener. reset releases the store manager, the loader
 * and the adapter.
 */
package meltavik.best.stylepattern.widget.bg;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import meltavik.best.stylepattern.R;

import org.photoart.lib.activity.BMFragmentActivityTemplate;
import org.photoart.lib.onlinestore.activity.BMOnlineBgStoreActivity;
import org.photoart.lib.onlinestore.data.manager.OnlineStoreManager;
import org.photoart.lib.resource.ResourceItem;
import org.photoart.lib.resource.widget.ResourceLoader;
import org.photoart.viewpagerindicator.BMCirclePageIndicator;
import org.photoart.viewpagerindicator.PageIndicator;

public class ViewbgBar extends FrameLayout {
    ViewPager pager;
    PatternPagerAdapter adapter;
    PageIndicator indicator;

    ResourceLoader loader;
    private BgListener listener;
    public ViewbgBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater mInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_selector_bg_pattern, this, true);
        pager = (ViewPager) findViewById(R.id.pager);
        indicator = (BMCirclePageIndicator) findViewById(R.id.indicator);
        // Runs before setStickerAdapter, so the store manager is set up before the first adapter
        // and its data source are created.
        OnlineStoreManager.init(getContext(), BMOnlineBgStoreActivity.storeKey);

        backButton = findViewById(R.id.vBack);
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBack();
                }
            }
        });
        // image_back and vBack both report onBack, so either control closes the picker.
        findViewById(R.id.image_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onBack();
                }
            }
        });
        setStickerAdapter(0);
    }

    /**
     * Requires the view's context to be a BMFragmentActivityTemplate. Otherwise the cast throws
     * ClassCastException, and setStickerAdapter needs it for its fragment manager.
     */
    private BMFragmentActivityTemplate getMyContext() {
        return (BMFragmentActivityTemplate) getContext();
    }

    View backButton;
    boolean loading = false;
    /**
     * Clears the old adapter's listener before releasing its fragment, so a late selection from
     * that fragment goes nowhere. The pager keeps its current adapter.
     */
    public void reset(){
        OnlineStoreManager.release();
        if(loader!=null)
            loader.release();
        loader = null;
        if(adapter!=null) {
            adapter.setListener(null);
            adapter.resetFragment();
            adapter = null;
        }
    }

    /**
     * Replaces any existing adapter in the same order as reset, then binds the new one and moves
     * the indicator to page 0.
     */
    private void setStickerAdapter(int style) {
        if(adapter!=null) {
            adapter.setListener(null);
            adapter.resetFragment();
            adapter = null;
        }
        adapter = new PatternPagerAdapter(getMyContext()
                .getSupportFragmentManager(), getMyContext(), style);
        adapter.setListener(new ResourceSelectHandler());
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
        indicator.setCurrentItem(0);
        // notifyDataSetChanged makes the indicator take the new adapter's page count.
        indicator.notifyDataSetChanged();
    }

    public void setBgOnClickListener(BgListener listener){
        this.listener = listener;
    }

    /**
     * Ignores the grid position and always passes an empty path, so the receiver gets only the
     * selected ResourceItem.
     */
    public class ResourceSelectHandler  implements
            BackgroundGridFragment.OnStickerSelectListener{
        @Override
        public void onStickerSelected(ResourceItem sticker, int position) {
            if(listener!=null)
                listener.onResourceSelected(sticker,"");
        }
    }
    /**
     * onResourceSelected gets the chosen item, and from this bar its path is always the empty
     * string.
     */
    public interface BgListener{
        void onBack();
        void onResourceSelected(ResourceItem sticker, String path);
    }
}
