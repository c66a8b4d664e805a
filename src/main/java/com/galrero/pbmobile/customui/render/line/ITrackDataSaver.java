/*
 * Callbacks a touch tracker uses to turn touches into saved lines: snapping points to bars,
 * storing a finished line, and tracking both the line being drawn and the selected one.
 */
package com.galrero.pbmobile.customui.render.line;

import com.galrero.pbmobile.customui.render.line.lines.PbLineItem;

/**
 * 触摸跟踪器保存画线结果的接口
 */
public interface ITrackDataSaver {
    /**
     * 给点附上所在K线的时间与价格
     */
    PbPoint attachKlineInfoToPoint(PbPoint point);

    void saveNewLineItem(PbLineItem newLine);

    boolean isOutOfBoundary(float x, float y);

    void setDrawFinish();

    void setDrawingPel(PbLineItem curPel);

    PbLineItem getNewLine();

    /**
     * 当前选中的线
     */
    PbLineItem getSelected();

    /**
     * 选中一条线（null 取消选中）
     */
    void findSelectedLine(PbLineItem lineItem);
}
