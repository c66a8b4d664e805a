/*
 * Horizontal scroll view meant to be one of several rows sharing a PbOnHScrollListener. Touching a
 * row registers it with the listener as the touched view, and only that row forwards its scroll
 * changes to the listener.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.galrero.pbmobile.home.PbOnHScrollListener;

/**
 * 联动横向滚动控件：被触摸时登记为当前控件，自身滚动时通知监听者带动其它行
 */
public class PbCHScrollView extends HorizontalScrollView {
    /**
     * Shared by the linked rows; without one the view scrolls on its own and reports nothing.
     */
    private PbOnHScrollListener hScrollListener;

    public PbCHScrollView(Context context) {
        super(context);
    }

    public PbCHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PbCHScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHScrollListener(PbOnHScrollListener listener) {
        hScrollListener = listener;
    }

    public PbOnHScrollListener getHScrollListener() {
        return hScrollListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (hScrollListener != null) {
            // Registered on each touch event before the normal scrolling, so the row under the
            // finger is the touched view before it moves.
            hScrollListener.setTouchedView(this);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // 只有正被触摸的那一行带动其它行，跟随滚动的行不再反向通知
        if (hScrollListener != null && hScrollListener.getTouchView() == this) {
            hScrollListener.onHScrollChanged(l, t, oldl, oldt);
        }
    }
}
