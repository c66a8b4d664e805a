/*
 * Adds handle-based drag reordering to a ListView. A press that lands on a row's visible drag
 * handle is intercepted, and that row is recorded as both the start and the target. Each move sets
 * the target to the row under the finger, and release reports both positions to DropListener.
 * dragFrom also serves as the drag-active flag that the interception and touch methods share. Rows
 * never move on screen, so the adapter must reorder its data and refresh.
 */
package com.galrero.pbmobile.dslv;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.galrero.pbmobile.R;

/**
 * 拖动排序列表：按住一行的拖动把手（id 为 drag_handle 的控件）上下拖动，松手时以
 * (原位置, 新位置) 回调 DropListener，由适配器调整数据。
 */
public class PbDragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }

    private DropListener dropListener;
    private RemoveListener removeListener;
    private boolean dragEnabled = true;
    /**
     * INVALID_POSITION here means no drag is in progress, and onTouchEvent then behaves like a
     * normal list.
     */
    private int dragFrom = INVALID_POSITION;
    private int dragTo = INVALID_POSITION;

    public PbDragSortListView(Context context) {
        super(context);
    }

    public PbDragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener listener) {
        this.dropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        this.removeListener = listener;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    /**
     * 删除一行，交给 RemoveListener 处理数据
     */
    public void removeItem(int which) {
        // Only forwards the position; nothing in the list changes unless the listener updates the
        // adapter and refreshes.
        if (removeListener != null) {
            removeListener.remove(which);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragEnabled && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            // Returning true takes the gesture away from the row's children, so the rest of it
            // arrives in onTouchEvent below. Presses anywhere else keep the list's normal click
            // and scroll handling.
            if (position != INVALID_POSITION && isOnDragHandle(position, ev)) {
                dragFrom = dragTo = position;
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean isOnDragHandle(int position, MotionEvent ev) {
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null) {
            return false;
        }
        View handle = row.findViewById(R.id.drag_handle);
        if (handle == null || handle.getVisibility() != VISIBLE) {
            return false;
        }
        Rect rect = new Rect();
        // The hit rect is in the coordinates of the handle's parent. Adding the left and top of
        // each ancestor up to the row, then the row's own, converts it to list coordinates.
        // Example: rect 10,5-50,45 in a layout at 200,0, inside a row whose top is 120, becomes
        // 210,125-250,165.
        handle.getHitRect(rect);
        View parent = (View) handle.getParent();
        while (parent != null && parent != row) {
            rect.offset(parent.getLeft(), parent.getTop());
            parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
        }
        rect.offset(row.getLeft(), row.getTop());
        return rect.contains((int) ev.getX(), (int) ev.getY());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragFrom == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Over a divider or outside the rows the lookup gives INVALID_POSITION and the
                // last valid target is kept. So a finger that passes row 5 and then leaves the
                // list at the bottom still drops on 5.
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (position != INVALID_POSITION) {
                    dragTo = position;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dropListener != null && dragTo != INVALID_POSITION) {
                    // Also fires when the finger never left the start row: a press and release on
                    // row 2 reports drop(2, 2).
                    dropListener.drop(dragFrom, dragTo);
                }
                dragFrom = dragTo = INVALID_POSITION;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragFrom = dragTo = INVALID_POSITION;
                break;
            default:
                break;
        }
        // Consuming every event while dragging stops the list from scrolling or clicking under the
        // finger.
        return true;
    }
}
