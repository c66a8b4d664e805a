/*
 * Callbacks for K-line chart gestures, implemented by whoever owns the chart.
 */
package com.galrero.pbmobile.customui.render.klineview;

/**
 * K线手势：滑到头加载更多、双击、切横屏
 */
public interface PbKLineGestureOperationListener {
    boolean isDataEnd();

    void requestMore();

    void switchToLandScape();

    void doubleClick();
}
