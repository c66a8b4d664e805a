package com.galrero.uimanager.data.tools;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;

/**
 * Date rules of K-line bars.
 */
public class PbKDateTools {

    /**
     * Whether two bars of the contract belong to one trading day: their dates are the trading dates.
     */
    public static boolean same_trade_day(PbKLineRecord first, PbKLineRecord second, PbStockRecord stockRecord) {
        if (first == null || second == null) {
            return false;
        }
        return first.date == second.date;
    }
}
