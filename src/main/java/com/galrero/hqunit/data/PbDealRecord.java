package com.galrero.hqunit.data;

/**
 * One tick (deal) of a contract. Prices are integers: the real price times the contract's PriceRate.
 */
public class PbDealRecord {
    public int sn;
    public int date;
    public int time;
    public int now;
    public double volume;
    public double totalVolume;
    public double ccl;
    public double zc;
    public int inoutflag;
}
