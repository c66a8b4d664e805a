/*
 * Measures a GridView tall enough to show every row at once, so it can sit inside a scrolling
 * parent without scrolling itself. It measures once normally to learn the column width. Then it
 * builds each adapter cell, measures it at that width, and adds up the tallest cell of each row
 * plus vertical spacing and padding. Finally it measures again with that exact height.
 */
package com.galrero.pbmobile.trade.optionandstockpages.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;

public class UnscrollableGridView extends GridView {
    private boolean needsMeasure;
    /**
     * Reset to zero at the start of each measure pass; holds the height given to the final
     * super.onMeasure call.
     */
    private int totalHeight;

    public UnscrollableGridView(Context context){
        this(context, null);
    }

    public UnscrollableGridView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.gridViewStyle);
    }

    public UnscrollableGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        totalHeight = 0;
        // With no adapter or no resolved column count, it measures with a very large AT_MOST
        // height instead (Integer.MIN_VALUE is the AT_MOST mode bits), so the grid grows to its
        // content.
        if ((getNumColumns() < 0) || (getAdapter() == null))
        {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, Integer.MIN_VALUE));
            return;
        }

        // The cast throws ClassCastException if the adapter set on the grid is not a BaseAdapter.
        BaseAdapter adapter = (BaseAdapter)getAdapter();
        // Resolve the column width for the current width spec before measuring cells
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(getColumnWidth(), MeasureSpec.EXACTLY);
        boolean hasMore = true;
        int i = 0;
        // Sum the tallest child of each row so the grid shows all rows without scrolling
        while (hasMore)
        {
            int n = 0;
            int j = 0;
            while (j < getNumColumns())
            {
                // Stops at the first index past the adapter's count. With 3 columns and 7 items,
                // rows 0 and 1 are full and row 2 holds only index 6; row 3 starts at index 9 and
                // ends the loop.
                if (getNumColumns() * i + j >= adapter.getCount())
                {
                    hasMore = false;
                    break;
                }
                // Cells are built fresh with no convertView and no parent, so every measure pass
                // creates every cell view again.
                View child = adapter.getView(getNumColumns() * i + j, null, null);
                if (child == null)
                {
                    hasMore = false;
                    break;
                }
                child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, Integer.MIN_VALUE));
                n = Math.max(n, child.getMeasuredHeightAndState());
                j += 1;
            }
            // Spacing is added only before a row that had at least one cell. The final pass that
            // finds no item leaves j at 0 and n at 0, so it adds nothing.
            if (i > 0 && j > 0)
            {
                totalHeight += getVerticalSpacing();
            }
            totalHeight += n;
            i += 1;
        }
        totalHeight += getPaddingTop() + getPaddingBottom();
        // 1073741824 is MeasureSpec.EXACTLY, so the grid takes exactly the summed height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(totalHeight, 1073741824));
    }

}
