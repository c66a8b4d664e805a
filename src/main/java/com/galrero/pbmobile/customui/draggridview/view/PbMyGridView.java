/*
 * Grid that measures itself at its full content height, so it can sit inside a scrolling parent
 * without scrolling on its own.
 */
package com.galrero.pbmobile.customui.draggridview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在滚动视图中的网格：按全部内容的高度排开，不自己滚动
 */
public class PbMyGridView extends GridView {

    public PbMyGridView(Context context) {
        super(context);
    }

    public PbMyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size lets every row be measured. Shifting by 2 keeps the size within
        // the 30 bits that a MeasureSpec size can hold.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
