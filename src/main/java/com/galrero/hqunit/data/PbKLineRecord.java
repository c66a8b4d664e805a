/*
 * Holds one bar of price and volume data, and Copy overwrites every field from another bar.
 */
package com.galrero.hqunit.data;

/**
 * One K-line bar. Prices are integers: the real price times the contract's PriceRate.
 */
public class PbKLineRecord {
    public int date;
    public int time;
    public int open;
    public int high;
    public int low;
    public int close;
    public int clearPrice;
    public double volume;
    public double volSell;
    public double amount;
    public double ccl;
    public int raiseNum;
    public int fallNum;

    /**
     * All fields are primitives, so the copy shares nothing with its source; a null source leaves
     * this bar as it was.
     */
    public void Copy(PbKLineRecord other) {
        if (other == null) {
            return;
        }
        date = other.date;
        time = other.time;
        open = other.open;
        high = other.high;
        low = other.low;
        close = other.close;
        clearPrice = other.clearPrice;
        volume = other.volume;
        volSell = other.volSell;
        amount = other.amount;
        ccl = other.ccl;
        raiseNum = other.raiseNum;
        fallNum = other.fallNum;
    }
}
