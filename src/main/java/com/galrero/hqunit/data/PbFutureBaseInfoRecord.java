/*
 * Holds a futures contract's base fields, and copyData overwrites all three from another record
 * and ignores a null one.
 */
package com.galrero.hqunit.data;

/**
 * Base data of a futures contract.
 */
public class PbFutureBaseInfoRecord {
    public short StockMarket;
    public String StockCode = "";
    public int VirtualFlag;

    public void copyData(PbFutureBaseInfoRecord o) {
        if (o == null) {
            return;
        }
        StockMarket = o.StockMarket;
        StockCode = o.StockCode;
        VirtualFlag = o.VirtualFlag;
    }
}
