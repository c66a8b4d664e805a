/*
 * A ViewPager that never intercepts touch events, so gestures reach the touched child view first
 * and a swipe that a child consumes does not turn the page.
 */
package com.galrero.pbmobile.trade.optionandstockpages.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class PbMyViewpager extends ViewPager {
    public PbMyViewpager(@NonNull Context context) {
        super(context);
    }

    public PbMyViewpager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning false even in the middle of a drag means paging happens only from touches that no
     * child consumes.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
}
