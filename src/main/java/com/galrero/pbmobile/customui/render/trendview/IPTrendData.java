/*
 * Source of intraday records for a trend chart, for one day or several, plus the Activity it runs
 * in.
 */
package com.galrero.pbmobile.customui.render.trendview;

import android.app.Activity;

import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbmobile.customui.render.IPDetail;

import java.util.ArrayList;

import ui.render.trend.TrendNightMode;

/**
 * 分时图数据源
 */
public interface IPTrendData extends IPDetail {
    Activity getActivityContext();

    ArrayList<PbTrendRecord> getTrendData();

    /**
     * 多日分时，按日期先后
     */
    ArrayList<ArrayList<PbTrendRecord>> getMultiTrendData();

    boolean isDrawDays();

    /**
     * The default delegates to TrendNightMode with this source, and implementations may override
     * it.
     */
    default int getNightMode() {
        return TrendNightMode.getNightMode(this);
    }
}
