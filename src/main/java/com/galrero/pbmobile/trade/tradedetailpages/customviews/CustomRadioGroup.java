package com.galrero.pbmobile.trade.tradedetailpages.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RadioGroup;

import com.galrero.pbmobile.R;

/**
 * Radio group that ignores touches falling in a band of disableHeight pixels measured down from
 * its own top edge; the band size comes from the CustomRelativeLayout styleable.
 */
public class CustomRadioGroup extends RadioGroup {


    // 不响应事件的高度
    public int disableHeight = 20;

    public CustomRadioGroup(Context context) {
        this(context, null);
    }

    public CustomRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        readStyledAttributes(attrs);
    }
    private void readStyledAttributes(AttributeSet attrs) {
        TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs,R.styleable.CustomRelativeLayout);
        // The attribute is read as a dimension and truncated to whole pixels; 20 is used when it
        // is absent.
        this.disableHeight = (int)styledAttributes.getDimension(R.styleable.CustomRelativeLayout_disable_area_height, 20);
        styledAttributes.recycle();
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int y = (int) ev.getY();
        // ev.getY() is local to this view, so the band is measured from the view's own top edge
        // regardless of its position in its parent.
        if (y < disableHeight) {
            // Returning false drops the whole gesture, so children never see it.
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 代码中动态设置不响应事件的高度
     *
     * @param disableHeight
     */
    public void setDisableHeight(int disableHeight) {
        this.disableHeight = disableHeight;
    }
}
