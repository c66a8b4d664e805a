/*
 * Grid that reorders items by long-press and drag when its adapter is a PbDragBaseAdapter. A long
 * press records the pressed index and puts the adapter into drag mode. From then on, every touch
 * is intercepted, and each move over a different cell calls exchange and follows the item to its
 * new index. Lifting or cancelling the touch clears the drag and tells the adapter to show the
 * item again.
 */
package com.galrero.pbmobile.customui.draggridview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.galrero.pbmobile.customui.draggridview.adapter.PbDragBaseAdapter;

/**
 * 可长按拖动排序的网格：长按一项开始拖动，手指经过的位置即新位置，松手结束。
 * 适配器为 PbDragBaseAdapter 时生效。
 */
public class PbDragGridView extends PbMyGridView {
    /**
     * Index of the item being dragged, or INVALID_POSITION when no drag is active; this value
     * decides how touches are handled.
     */
    private int dragPosition = INVALID_POSITION;

    public PbDragGridView(Context context) {
        this(context, null);
    }

    public PbDragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!(getAdapter() instanceof PbDragBaseAdapter)) {
                    return false;
                }
                dragPosition = position;
                ((PbDragBaseAdapter) getAdapter()).holdPosition = position;
                ((PbDragBaseAdapter) getAdapter()).setShowDropItem(false);
                ((PbDragBaseAdapter) getAdapter()).holdPosition = position;
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // During a drag, the grid takes the touch stream from its children so that moves reach
        // onTouchEvent.
        if (dragPosition != INVALID_POSITION) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == INVALID_POSITION || !(getAdapter() instanceof PbDragBaseAdapter)) {
            return super.onTouchEvent(ev);
        }
        PbDragBaseAdapter adapter = (PbDragBaseAdapter) getAdapter();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // pointToPosition returns INVALID_POSITION over gaps, and those moves are ignored.
                // For example, dragging index 1 over cell 3 calls exchange(1, 3), and dragPosition
                // becomes 3.
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (position != INVALID_POSITION && position != dragPosition) {
                    adapter.exchange(dragPosition, position);
                    dragPosition = position;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragPosition = INVALID_POSITION;
                adapter.setShowDropItem(true);
                break;
            default:
                break;
        }
        // Every event is consumed while dragging, so the base grid's own touch handling does not
        // run.
        return true;
    }
}
