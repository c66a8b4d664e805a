/*
 * Three-step magnifier touch flow: enter with a point and source view, move, then quit.
 */
package com.galrero.pbmobile.customui.render;

import android.graphics.PointF;

/**
 * 长按放大镜：进入、移动、退出
 */
public interface IPMagnifierTouchEvent {
    void intoMagnifyMode(PointF touchPoint, PbFFView source);

    void magnifying(PointF touchPoint);

    void quitMagnifyMode(PointF touchPoint);
}
