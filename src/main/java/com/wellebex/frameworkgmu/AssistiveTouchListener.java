/*
 * Callbacks a host view forwards from its own overrides of the same names: layout, touch,
 * intercept, scroll and window attach/detach. It adds calls to show or hide the ball.
 */
package com.wellebex.frameworkgmu;

import android.view.MotionEvent;

/**
 * 悬浮球拖动：宿主布局把布局、触摸与滚动事件转交给悬浮球
 */
public interface AssistiveTouchListener {
    void computeScroll();

    boolean onTouchEvent(MotionEvent event);

    boolean onInterceptTouchEvent(MotionEvent event);

    void onLayout(boolean changed, int l, int t, int r, int b);

    void onAttachedToWindow();

    void onDetachedFromWindow();

    void showDragBall();

    void hiddenDragBall();
}
