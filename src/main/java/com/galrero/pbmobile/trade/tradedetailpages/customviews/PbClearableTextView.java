package com.galrero.pbmobile.trade.tradedetailpages.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.galrero.pbmobile.customui.PbAutoCompleteTextView;

/**
 * 清除一键
 */
public class PbClearableTextView extends PbAutoCompleteTextView {

    public PbClearableTextView(Context context) {
        this(context,null);
    }

    public PbClearableTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PbClearableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 不让设置OnTouchListener
    @Override
    public void setOnTouchListener(View.OnTouchListener l) {

    }

    /**
     * ACTION_UP with a right compound drawable and a view-local position over that drawable
     * clears the text and consumes the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
                // getRawX 获取相对于屏幕左上角的X坐标值
                // getRawY 获取相对于屏幕左上角的Y坐标值
                Drawable[] drawables = getCompoundDrawables();
                // Index 2 of getCompoundDrawables() is the right-hand drawable.
                Drawable drawableRight = drawables[2];
                // getX is relative to this view, so it is compared with the drawable's area
                // at the right edge inside the padding.
                if (drawableRight != null && event.getX() >= getWidth() - getPaddingRight() - drawableRight.getBounds().width()) {
                    this.setText("");
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
