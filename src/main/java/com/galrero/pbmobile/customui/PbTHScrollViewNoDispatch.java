/*
 * Horizontal scroll container that never reacts to touch, so it moves only when code scrolls it.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * T 型报价表的标题栏横向滚动容器：不接受手指滑动，只跟随列表滚动（scrollBy/fullScroll）
 */
public class PbTHScrollViewNoDispatch extends PbHScrollView {

    public PbTHScrollViewNoDispatch(Context context) {
        super(context);
    }

    public PbTHScrollViewNoDispatch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here and in onTouchEvent leaves every touch to the children or the
        // parent, so finger drags never scroll this view.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
