/*
 * Source of the bar list, cycle and view type that a K-line chart reads, on top of IPDetail's
 * members.
 */
package com.galrero.pbmobile.customui.render.klineview;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.pbmobile.customui.render.IPDetail;

import java.util.ArrayList;

/**
 * K线图数据源
 */
public interface IPKlineData extends IPDetail {
    ArrayList<PbKLineRecord> getKLineRecords();

    int getCycle();

    int getViewType();
}
