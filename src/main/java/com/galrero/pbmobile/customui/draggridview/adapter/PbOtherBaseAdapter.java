/*
 * Base adapter for channel grids whose data is the list passed in; subclasses draw each cell in
 * getView2. Removal takes two steps: setRemove marks an index and remove deletes it, and both
 * refresh the view. processClickItem moves a tapped item to the end of another grid's adapter.
 * Every data change goes through notifyDataSetChanged, which also updates mListEmpty.
 */
package com.galrero.pbmobile.customui.draggridview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * 栏目网格（如画线工具的"可选"栏）的适配器基类：数据就是传入的列表，子类在 getView2 中画每一项。
 * 点选一项时 processClickItem 把它移到另一个网格的列表中。
 *
 * @param <T> 栏目
 */
public abstract class PbOtherBaseAdapter<T> extends BaseAdapter {
    protected Context context;
    public ArrayList<T> channelList;
    /** false 时最后一项画成空位（正在移入的项） */
    public boolean isVisible = true;
    /** 正在移出的一项，画成空位 */
    public int remove_position = -1;
    /** 列表是否为空 */
    public boolean mListEmpty;

    public PbOtherBaseAdapter(Context context, ArrayList<T> channelList) {
        this.context = context;
        // A null list becomes a new empty one. Otherwise the caller's list is used directly, so
        // the adapter's edits change that list too.
        this.channelList = channelList == null ? new ArrayList<T>() : channelList;
        mListEmpty = this.channelList.isEmpty();
    }

    public abstract View getView2(int position, View convertView, ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getView2(position, convertView, parent);
    }

    @Override
    public int getCount() {
        return channelList.size();
    }

    @Override
    public T getItem(int position) {
        // An out-of-range position returns null instead of throwing, and processClickItem relies
        // on that to stop early.
        return position >= 0 && position < channelList.size() ? channelList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        // The flag is recomputed before the base notify, so views redrawn by it see the current
        // empty state.
        mListEmpty = channelList.isEmpty();
        super.notifyDataSetChanged();
    }

    public void addItem(T item) {
        channelList.add(item);
        notifyDataSetChanged();
    }

    public void setRemove(int position) {
        remove_position = position;
        notifyDataSetChanged();
    }

    /**
     * 删除 setRemove 标记的一项
     */
    public void remove() {
        // A stale or unset mark (-1) deletes nothing, but the mark is still cleared and the view
        // refreshed.
        if (remove_position >= 0 && remove_position < channelList.size()) {
            channelList.remove(remove_position);
        }
        remove_position = -1;
        notifyDataSetChanged();
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    /**
     * 把点选的一项移到另一个网格（其适配器也是 PbOtherBaseAdapter）的末尾
     */
    @SuppressWarnings("unchecked")
    public void processClickItem(Context activity, AdapterView<?> parent, View view, int position, GridView otherGridView) {
        T item = getItem(position);
        if (item == null || otherGridView == null) {
            return;
        }
        ListAdapter otherAdapter = otherGridView.getAdapter();
        // Does nothing unless the other grid's adapter is a PbOtherBaseAdapter.
        if (!(otherAdapter instanceof PbOtherBaseAdapter)) {
            return;
        }
        // The item leaves this grid before it is added to the other. For example, tapping position
        // 1 of A B C leaves A C here and appends B there.
        setRemove(position);
        remove();
        ((PbOtherBaseAdapter<T>) otherAdapter).addItem(item);
    }
}
