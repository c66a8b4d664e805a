package com.galrero.pbmobile.selfstock.multicolumn.data;

import com.galrero.hqunit.data.PbTrendRecord;

import java.util.ArrayList;

/**
 * Holds one trend cell; refresh asks the adapter to request the trend again.
 */
public class TrendDataBean {

    public ArrayList<PbTrendRecord> trend = new ArrayList<>();
    public boolean refresh = true;

    public void clearData() {
        if (trend != null) {
            trend.clear();
        }
    }
}
