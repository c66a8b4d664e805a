/*
 * Relative layout that, when clickable, treats a strip of disableHeight pixels along its bottom
 * edge as dead, so touches there neither show the pressed state nor click. The strip size is read
 * once during construction from the disable_area_height dimension of the CustomRelativeLayout
 * styleable, and setDisableHeight can replace it later.
 */
package com.galrero.pbmobile.trade.tradedetailpages.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.galrero.pbmobile.R;

/**
 * 自定义 相对布局
 */
public class CustomRelativeLayout extends RelativeLayout {


    // 不响应事件的高度
    public int disableHeight = 20;
    public CustomRelativeLayout(Context context) {
        this(context, null);
    }

    /**
     * Passes -1 as defStyleAttr so that attributes are read in one place, the three-argument
     * constructor.
     */
    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readStyledAttributes(attrs);
    }

    private void readStyledAttributes(AttributeSet attrs) {
        TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs,R.styleable.CustomRelativeLayout);
        // getDimension returns pixels after unit conversion and the cast truncates; when the
        // attribute is absent, 20 raw pixels is used.
        this.disableHeight = (int)styledAttributes.getDimension(R.styleable.CustomRelativeLayout_disable_area_height, 20);
        styledAttributes.recycle();
    }

    /**
     * Touches within disableHeight of the bottom edge are not pressed and do not click; a
     * non-clickable layout keeps the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable()) {
            return super.onTouchEvent(event);
        }
        boolean mCanDraw = true;
        int y = (int)event.getY();
        // event.getY() and getHeight() are both local, so with height 60 and disableHeight 20
        // the band starts at local y 40.
        if (y > this.getHeight() - disableHeight) {
            mCanDraw = false;
        } else {
            mCanDraw = true;
        }
        // DOWN and MOVE only break, so outside the strip they also reach RelativeLayout at the
        // last line; UP returns directly, so the click comes from performClick here and not from
        // the parent.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mCanDraw) {
                    setPressed(true);
                } else {
                    setPressed(false);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (mCanDraw) {
                    setPressed(true);
                } else {
                    setPressed(false);
                }
                break;

            case MotionEvent.ACTION_UP:
                if (mCanDraw) {
                    setPressed(false);
                    performClick();
                    return true;
                }
                // Releasing inside the strip fires no click and reports the event as unhandled.
                return false;
        }
        // Other actions such as CANCEL reach RelativeLayout only outside the strip; inside it,
        // false is returned without calling super.
        return mCanDraw && super.onTouchEvent(event);
    }

    /**
     * 代码中动态设置不响应事件的高度
     *
     * @param disableHeight
     */
    public void setDisableHeight(int disableHeight) {
        // The value is in pixels and takes effect on the next touch event, since onTouchEvent
        // reads the field each time.
        this.disableHeight = disableHeight;
    }

}
