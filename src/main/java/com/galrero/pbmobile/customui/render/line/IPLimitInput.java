/*
 * Services a chart gives its drawing tools: boundary tests, price text from a raw price or a y
 * position, snapping a point to a bar, the drawing limits, the stock record and a view for the
 * magnifier.
 */
package com.galrero.pbmobile.customui.render.line;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.customui.render.PbFFView;
import com.galrero.pbmobile.customui.render.PbRenderView;

/**
 * 画线所在图表提供的坐标范围与价格换算
 */
public interface IPLimitInput {
    boolean isPointOutOfDataBoundary(float x, float y);

    void onTuneVolume(PbPoint point, boolean bUp);

    String getFormattedShowPrice(int price);

    String getFormattedShowPriceFromY(float y);

    boolean locationPointByKLine(PbPoint point);

    boolean getKLineInfo(PbPoint point);

    int getCycle();

    PbRenderView.PbDrawLimit getLimit();

    PbStockRecord getStockRecord();

    PbFFView getMagnifierSourceKline();
}
