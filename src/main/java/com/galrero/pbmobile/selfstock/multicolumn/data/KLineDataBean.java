/*
 * Holds one view position's K-line records and stock record, plus a request flag stamped with the
 * time it was set.
 */
package com.galrero.pbmobile.selfstock.multicolumn.data;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;

import java.util.ArrayList;

public class KLineDataBean {

    public ArrayList<PbKLineRecord> kLineRecords = new ArrayList<>();
    public PbStockRecord stockRecord;
    public int mKLineNumFromTrend;
    public boolean refresh = true;

    public long requestTime;
    public boolean requesting;

    /**
     * Pending only while the flag is set and at most 8000 ms have passed; 9000 ms after
     * setRequest(true) this returns false.
     */
    public boolean inRequestState() {
        return requesting && !isRequestTimedOut();
    }

    public void setRequest(boolean request) {
        this.requesting = request;
        requestTime = System.currentTimeMillis();
    }

    private boolean isRequestTimedOut() {
        return (System.currentTimeMillis() - requestTime) > 8000;
    }

    public void clearData() {
        if (kLineRecords != null) {
            kLineRecords.clear();
        }
    }
}
