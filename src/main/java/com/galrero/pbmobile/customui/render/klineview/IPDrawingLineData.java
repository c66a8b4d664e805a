/*
 * Source the chart asks for saved drawing lines, chosen by the stock record and the chart cycle
 * passed in.
 */
package com.galrero.pbmobile.customui.render.klineview;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.customui.render.line.lines.PbLineItem;

import java.util.List;

/**
 * 图上要画出的画线：按合约与周期取
 */
public interface IPDrawingLineData {
    List<PbLineItem> getDrawingLines(PbStockRecord stockRecord, int cycle);
}
