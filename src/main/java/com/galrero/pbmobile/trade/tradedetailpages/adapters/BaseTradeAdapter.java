/*
 * Generic list adapter base that recycles item view holders and tracks whether its list is idle.
 * getView creates a holder only when no recycled view is given, tags it on the row, and for a
 * plain ListView installs the adapter as scroll listener. Binding is left to subclasses and
 * skipped for null items. Scroll callbacks keep isListViewIdle true while the list is stopped or
 * while it scrolls at its top or bottom edge, and setResultData swaps the backing list and
 * redraws.
 */
package com.galrero.pbmobile.trade.tradedetailpages.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.SwipeExpandingListView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseTradeAdapter<DATATYPE, VIEWHOLDER extends BaseViewHolder, C extends Context>
        extends BaseAdapter implements AbsListView.OnScrollListener {

    public ExecutorService processingPool = Executors.newSingleThreadExecutor();
    /**
     * Held by reference, not copied; a null list reads as zero rows and null items.
     */
    public List<DATATYPE>  dataSets;
    public C context;
    public boolean         isListViewIdle     = true;
    private boolean        atEdge             = false;

    public BaseTradeAdapter(C context) {
        this(context, null);
    }

    public BaseTradeAdapter(C context, List<DATATYPE> dataSets) {
        this.context  = context;
        this.dataSets = dataSets;
        init();
    }

    public void init() {
        isListViewIdle = true;
    }

    public boolean isListViewIdle() {
        return isListViewIdle;
    }

    @Override
    public int getCount() {
        if (dataSets == null) {
            return 0;
        }
        return dataSets.size();
    }

    @Override
    public DATATYPE getItem(int i) {
        if (dataSets == null) {
            return null;
        }
        return dataSets.get(i);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DATATYPE dataType              = getItem(position);
        VIEWHOLDER viewHolder;
        if (convertView == null) {
            viewHolder                 = getItemViewHolder(context);
            otherInitOptionForView(viewHolder);
            convertView                = viewHolder.rootView;
            convertView.setTag(viewHolder);
            // Rows inside a SwipeExpandingListView never install this adapter as scroll listener,
            // so isListViewIdle stays true there.
            if (!(parent instanceof SwipeExpandingListView)) {
                attachScrollListener(parent);
            }
        } else {
            viewHolder = (VIEWHOLDER) convertView.getTag();
        }
        if (dataType == null) {
            return convertView;
        }
        onGetViewFinishedConvertingView(viewHolder, dataType, position, convertView, parent);
        return convertView;
    }

    public void otherInitOptionForView(@NonNull VIEWHOLDER viewHolder) {
    }

    /**
     * Abstract functions for get ViewHolder in convertView
     */
    public abstract VIEWHOLDER getItemViewHolder(C context);

    /**
     * Abstract functions for set up views in getView method
     */
    public abstract void onGetViewFinishedConvertingView(VIEWHOLDER viewHolder, @NonNull DATATYPE dataType,
                                                         int position, View convertView, ViewGroup parent);

    /**
     * OnScroller Listener
     */
    private void attachScrollListener(ViewGroup view) {
        if (!(view instanceof ListView)) {
            return;
        }
        final ListView listView   = (ListView) view;
        // Posted rather than set inside getView, so it runs after the current message; each newly
        // created row repeats it, re-setting the same listener.
        listView.postDelayed(() -> {
            setScrollListener(listView);
        }, 0);
    }

    private void setScrollListener(ListView listView) {
        listView.setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // notifyDataSetChanged rebinds the visible rows now that the idle flag is true.
        if (scrollState == SCROLL_STATE_IDLE) {
            isListViewIdle = true;
            notifyDataSetChanged();
            return;
        }
        // While moving, idle follows the last onScroll edge check: first 0, visible 8, total 20
        // counts as an edge, while first 5 gives 13 of 20 and does not.
        isListViewIdle = atEdge;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A list that fits on screen, such as first 0, visible 5, total 5, is at an edge both
        // ways.
        atEdge = firstVisibleItem == 0 || (firstVisibleItem + visibleItemCount == totalItemCount);
    }

    public void setResultData(List<DATATYPE> dataSets) {
        // The new list replaces the old reference, so later changes to the old list no longer
        // show.
        this.dataSets = dataSets;
        notifyDataSetChanged();
    }

}
