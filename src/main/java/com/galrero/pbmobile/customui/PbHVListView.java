/*
 * ListView whose rows and header can also be dragged sideways. An offset shared by all rows is
 * clamped to the data width and snapped to whole columns on release. onInterceptTouchEvent claims
 * the gesture once it is clearly horizontal, and onTouchEvent then moves offsetX. applyOffset
 * pushes the offset to mListHead and to each row's itemId part. Callers must set mListHead,
 * setItemId and setWidth before dragging makes sense.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * 可横向拖动的列表：每行中 id 为 itemId 的部分和表头 mListHead 一起横向滚动，
 * 数据区宽度由 setWidth 给出，松手时对齐到列（一屏 screenItemNum 列）。
 */
public class PbHVListView extends ListView {
    /**
     * Assigned directly by the caller. When it is null, only the rows scroll.
     */
    public LinearLayout mListHead;
    /**
     * Total width of the scrollable data. It sets how far the offset can go.
     */
    private int dataWidth;
    /**
     * NO_ID scrolls each whole row instead of one child inside it.
     */
    private int itemId = View.NO_ID;
    private int screenItemNum = 4;
    /**
     * Current horizontal offset, kept between 0 and dataWidth minus the view width.
     */
    private int offsetX;
    private float lastX;
    private float downX;
    private float downY;
    private boolean dragging;
    private final int touchSlop;

    public PbHVListView(Context context) {
        this(context, null);
    }

    public PbHVListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = android.view.ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setWidth(int width) {
        dataWidth = width;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setScreenItemNum(int num) {
        // Zero or negative counts are ignored, which keeps the column division on release from
        // dividing by zero.
        if (num > 0) {
            screenItemNum = num;
        }
    }

    public void resetToDefaultPos() {
        offsetX = 0;
        applyOffset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts undecided, and lastX is reset so the first move is measured
                // from the down point.
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The gesture is claimed only past the touch slop and when it is more horizontal
                // than vertical. For example, with a slop of 8, moving 20 across and 5 down
                // intercepts, while moving 20 across and 30 down leaves vertical scrolling to the
                // list.
                if (Math.abs(ev.getX() - downX) > touchSlop && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            // Gestures that were not claimed as horizontal go to normal ListView handling.
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left makes lastX - x positive, which increases the offset and
                // reveals columns further right.
                scrollData((int) (lastX - ev.getX()));
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // A column is the view width divided by screenItemNum. For example, width 400 with
                // 4 columns gives 100, and an offset of 160 snaps to round(1.6) × 100 = 200.
                int column = getWidth() / screenItemNum;
                if (column > 0) {
                    offsetX = Math.round(offsetX / (float) column) * column;
                    // A zero step re-clamps the snapped offset, because rounding up can pass the
                    // maximum.
                    scrollData(0);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void scrollData(int dx) {
        // When the data is narrower than the view, the maximum is 0 and no drag moves anything.
        int max = Math.max(0, dataWidth - getWidth());
        offsetX = Math.max(0, Math.min(max, offsetX + dx));
        applyOffset();
    }

    private void applyOffset() {
        if (mListHead != null) {
            mListHead.scrollTo(offsetX, 0);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            // A row without the itemId child is skipped.
            View item = itemId == View.NO_ID ? row : row.findViewById(itemId);
            if (item != null) {
                item.scrollTo(offsetX, 0);
            }
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // Reapplying after each layout gives new or recycled rows the current offset, otherwise
        // they would appear unscrolled.
        applyOffset();
    }
}
