/*
 * Cursor info popup: shown at a point with a record and extra arguments, dismissed, and queried
 * for state, position and width.
 */
package com.galrero.pbmobile.customui.render;

import android.graphics.Point;

import com.galrero.hqunit.data.PbStockRecord;

/**
 * 十字光标处的信息弹窗
 */
public interface IPPopWindow {
    void popWindow(Point point, PbStockRecord record, Object... params);

    void dismiss();

    boolean isPopped();

    int getX();

    int getPopInfoWidth();
}
