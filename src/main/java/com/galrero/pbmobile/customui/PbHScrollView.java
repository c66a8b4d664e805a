/*
 * Horizontal scroll view that passes each scroll change to every registered listener, for example
 * to scroll matching views in step. On each finger-down it marks itself as the touched view in
 * sleftouched and clears the flag on its related view. Listeners can then tell which side the user
 * is moving and let only that one drive the other.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;

/**
 * 横向滚动视图：滚动时通知所有注册的监听；sleftouched 标记当前是否是用户手指所在的那一个，
 * 按下时本视图置 true、关联的视图置 false，联动时只由被触摸的一方带动其他视图。
 */
public class PbHScrollView extends HorizontalScrollView {

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * Public so that listeners and the related view can read and set it directly.
     */
    public boolean sleftouched = false;
    /**
     * Stored for subclasses; this class does not read it.
     */
    protected boolean leftToRight = true;
    /**
     * Only its sleftouched flag is touched here.
     */
    protected PbHScrollView relatedScrollView;
    private final ArrayList<OnScrollChangedListener> scrollChangedListeners = new ArrayList<OnScrollChangedListener>();

    public PbHScrollView(Context context) {
        super(context);
    }

    public PbHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnScrollChangedListener(OnScrollChangedListener listener) {
        scrollChangedListeners.add(listener);
    }

    public void removeAllOnScrollChangedListener() {
        scrollChangedListeners.clear();
    }

    public void setRelatedScrollView(PbHScrollView scrollView) {
        relatedScrollView = scrollView;
    }

    /**
     * 内容是否从左向右排（右侧表从左端开始，左侧表从右端开始）
     */
    public void setLeftToRight(boolean leftToRight) {
        this.leftToRight = leftToRight;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // This also runs on intercept, because when a child consumes the down event, onTouchEvent
        // never sees it and the flag would otherwise stay stale.
        markTouched(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        markTouched(ev);
        return super.onTouchEvent(ev);
    }

    private void markTouched(MotionEvent ev) {
        // Only ACTION_DOWN changes ownership, so moves and ups leave the flags as they are.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            sleftouched = true;
            if (relatedScrollView != null) {
                relatedScrollView.sleftouched = false;
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Listeners are iterated over a copy, so one that adds or removes listeners during the
        // callback causes no ConcurrentModificationException.
        for (OnScrollChangedListener listener : new ArrayList<OnScrollChangedListener>(scrollChangedListeners)) {
            listener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
