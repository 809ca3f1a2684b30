/*
 * Builds its whole row at once. Whenever an adapter is set or reports a change, every child view
 * is discarded and getView is called for each position with no recycled view, so the cost grows
 * with the adapter's size. A single DataSetObserver moves from adapter to adapter, so only the
 * current adapter can trigger a rebuild.
 */
package org.photoart.lib.resource.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontal, scrolling row of all the adapter's views. Clicks report to an item click
 * listener (with no AdapterView parent).
 */
public class BMWBHorizontalListView extends HorizontalScrollView {
    private LinearLayout row;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener listener;
    /**
     * The same observer instance is registered and unregistered, which is what lets setAdapter
     * detach it from the previous adapter.
     */
    private DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRow();
        }
    };

    public BMWBHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        // A HorizontalScrollView takes a single child. This LinearLayout, horizontal by default,
        // holds all the item views.
        addView(row);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setAdapter(ListAdapter adapter) {
        // Detaching the old adapter stops its later changes from rebuilding this row.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // The new adapter is dereferenced here, so a null adapter is not accepted.
        adapter.registerDataSetObserver(observer);
        fillRow();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    private void fillRow() {
        // Clearing first keeps a rebuild from adding a second copy of every item.
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The position is copied into a final local so that each click handler keeps its own
            // index.
            final int index = i;
            final View item = adapter.getView(i, null, row);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so a listener set after the row was
                    // built still receives clicks.
                    if (listener != null) {
                        // The parent is passed as null because no AdapterView is involved. The id
                        // is asked of the adapter at click time.
                        listener.onItemClick(null, item, index, adapter.getItemId(index));
                    }
                }
            });
            row.addView(item);
        }
    }
}
