package com.galrero.hqunit.data;

/**
 * Base data of a stock.
 */
public class PbStockBaseInfoRecord {

    public void copyData(PbStockBaseInfoRecord o) {
        if (o == null) {
            return;
        }
    }
}
