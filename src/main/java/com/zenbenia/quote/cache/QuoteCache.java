/*
 * Holds the latest quote snapshot of one contract as plain mutable fields, under a contract number
 * fixed at construction. Prices are doubles and quantities and positions are longs, with no checks
 * or locking.
 */
package com.zenbenia.quote.cache;

/**
 * The latest quote snapshot of one contract.
 */
public class QuoteCache {
    public final String contractNo;
    public long tradeDay;
    public long dateTime;
    public double lastPrice;
    public double preClosingPrice;
    public double preSettlePrice;
    public double openPrice;
    public double highPrice;
    public double lowPrice;
    public double limitUpPrice;
    public double limitDownPrice;
    public double buyPrice;
    public double sellPrice;
    public long buyQty;
    public long sellQty;
    public long lastQty;
    public long totalQty;
    public long position;
    public long prePosition;

    public QuoteCache(String contractNo) {
        this.contractNo = contractNo;
    }
}
