/*
 * Horizontal scroller that intercepts a child's touch stream to scroll only when more than five
 * header titles have been set through setChildTitleCounts.
 */
package com.galrero.pbmobile.trade.tradedetailpages.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class PbTradeHorizontalScrollView extends HorizontalScrollView{


    // 头部标题的数量
    private int childTitleCounts;

    public PbTradeHorizontalScrollView(Context context) {
        super(context);
        init();
    }

    public PbTradeHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PbTradeHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init() {

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // With five or fewer titles, including the default 0, events go straight to children, and
        // the view scrolls only when no child consumes the gesture.
        if (childTitleCounts <= 5) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setChildTitleCounts(int childTitleCounts) {
        this.childTitleCounts = childTitleCounts;
    }
}
