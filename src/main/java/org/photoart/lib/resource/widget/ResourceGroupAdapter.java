/*
 * Turns an array of ResourceItems into icon views of a fixed size, given in dp and converted to
 * pixels with DensityUtils. Each getView builds a new ImageView and decodes the icon from the
 * assets again. setSelectedPosition notifies observers, so a listening view such as
 * BMWBHorizontalListView rebuilds with the new highlight.
 */
package org.photoart.lib.resource.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import org.photoart.lib.resource.ResourceItem;
import org.photoart.lib.util.DensityUtils;

/**
 * Shows the icon of each resource; the selected one is highlighted when selection is on.
 */
public class ResourceGroupAdapter extends BaseAdapter {
    private Context context;
    private ResourceItem[] items;
    /**
     * With the defaults, a 50 by 50 dp item around a 40 dp icon leaves 5 dp of padding on each
     * side.
     */
    private int itemWidth = 50;
    private int itemHeight = 50;
    private int iconSize = 40;
    private boolean selectable;
    /**
     * Used only while selectable is true; it starts at the first item.
     */
    private int selectedPosition = 0;

    public ResourceGroupAdapter(Context context, ResourceItem[] items) {
        this.context = context;
        this.items = items;
    }

    /** Sizes in dp. */
    public void setItemSize(int width, int height, int iconSize) {
        // No notification is sent, so the new sizes apply only to views built afterwards.
        this.itemWidth = width;
        this.itemHeight = height;
        this.iconSize = iconSize;
    }

    public void setSelectable(boolean selectable) {
        // No notification is sent either; the highlight appears from the next rebuild.
        this.selectable = selectable;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = new ImageView(context);
        // Float division keeps odd gaps exact: a 45 dp item with a 40 dp icon gets 2.5 dp of
        // padding, converted to pixels afterwards.
        int padX = DensityUtils.dip2px(context, (itemWidth - iconSize) / 2f);
        int padY = DensityUtils.dip2px(context, (itemHeight - iconSize) / 2f);
        view.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dip2px(context, itemWidth),
                DensityUtils.dip2px(context, itemHeight)));
        view.setPadding(padX, padY, padX, padY);
        // A missing icon leaves the view empty.
        view.setImageBitmap(items[position].getIconBitmap());
        // No branch clears the background, because every view is new and starts without one.
        if (selectable && position == selectedPosition) {
            view.setBackgroundColor(Color.LTGRAY);
        }
        return view;
    }
}
