/*
 * Callbacks for pinch, switch-click and double-click gestures. zoomOut is a boxed Boolean, so it
 * may be null.
 */
package com.galrero.pbmobile.customui;

/**
 * 分时图手势回调：双指缩放、切换点击、双击
 */
public interface PbOnCallBackListener {

    void pinchGestureCallBack(boolean isDoubleFinger, Boolean zoomOut);

    void callbackSwitchClick();

    void callbackDoubleClick();
}
