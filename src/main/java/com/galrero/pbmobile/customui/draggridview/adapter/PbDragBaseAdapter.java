/*
 * Adds drag-reorder state to the grid adapter. exchange moves one item to a new index and marks
 * that index as held, and setShowDropItem(true) ends the drag by clearing the state. The fields
 * are public, and PbDragGridView sets holdPosition directly.
 */
package com.galrero.pbmobile.customui.draggridview.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * 可拖动排序的栏目网格（如画线工具的"已选"栏）的适配器基类。
 * 拖动时 exchange 把拖动项移到新位置，拖动中该项（holdPosition）画成空位。
 *
 * @param <T> 栏目
 */
public abstract class PbDragBaseAdapter<T> extends PbOtherBaseAdapter<T> {
    /** 拖动项换了位置、尚未重画 */
    public boolean isChanged = false;
    /** 拖动项当前的位置 */
    public int holdPosition = -1;
    /** 是否显示拖动项（拖动结束后为 true） */
    public boolean isItemShow = true;

    public PbDragBaseAdapter(Context context, ArrayList<T> channelList) {
        super(context, channelList);
    }

    /**
     * 把 dragPosition 的一项移到 dropPosition，其余项顺次移动
     */
    public void exchange(int dragPosition, int dropPosition) {
        // Any out-of-range index makes the call a no-op.
        if (dragPosition < 0 || dropPosition < 0 || dragPosition >= channelList.size() || dropPosition >= channelList.size()) {
            return;
        }
        holdPosition = dropPosition;
        // Removing and then inserting shifts the items in between. For example, with A B C D,
        // exchange(0, 2) gives B C A D.
        T item = channelList.remove(dragPosition);
        channelList.add(dropPosition, item);
        isChanged = true;
        notifyDataSetChanged();
    }

    public void setShowDropItem(boolean show) {
        isItemShow = show;
        // Hiding the item keeps the held position; showing it clears that position, so no slot
        // stays drawn empty.
        if (show) {
            isChanged = false;
            holdPosition = -1;
        }
        notifyDataSetChanged();
    }
}
