/*
 * Horizontally scrolling strip that lays out every adapter item side by side in one LinearLayout.
 * setAdapter registers an observer, and any change or invalidation rebuilds all items with click
 * listeners that report their position.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向排列的列表（如页面顶部的分类标签），适配器数据变化时重建各项
 */
public class PbHorizontalListView extends HorizontalScrollView {
    private final LinearLayout container;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * Both callbacks rebuild, so after any notify the strip matches the adapter's current count.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public PbHorizontalListView(Context context) {
        this(context, null);
    }

    public PbHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Hides the scrollbar. The single child container holds all items and keeps the width of
        // its content.
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered so its later changes no longer rebuild this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // The strip rebuilds even when the adapter is null, which clears the old items.
        populate();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    private void populate() {
        // Every item is discarded and rebuilt, with null passed as convertView, so nothing is
        // recycled between rebuilds.
        container.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View item = adapter.getView(i, null, container);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The parent is passed as null, so listeners must not use it. The item ID
                        // is read from the adapter held at click time.
                        onItemClickListener.onItemClick(null, item, position, adapter.getItemId(position));
                    }
                }
            });
            container.addView(item);
        }
    }
}
