package com.galrero.hqunit.data;

/**
 * One minute of a contract's trend (time-sharing) line. Prices are integers: the real price times
 * the contract's PriceRate.
 */
public class PbTrendRecord {
    public int tradeDate;
    public int date;
    public int time;
    public int open;
    public int high;
    public int low;
    public int now;
    public int average;
    public int lastClose;
    public int lastClear;
    public int todayOpen;
    public double volume;
    public double amount;
    public double ccl;
}
