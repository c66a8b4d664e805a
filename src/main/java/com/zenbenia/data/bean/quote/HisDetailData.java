/*
 * Holds one history tick as its producer sets it: a timestamp, the trading day, the traded price
 * and quantity, the change in open interest, the open interest itself, and the best bid and ask at
 * that moment. It has no logic of its own.
 */
package com.zenbenia.data.bean.quote;

/**
 * One tick (trade) of a contract.
 */
public class HisDetailData {
    /**
     * Boxed, so it is null until set, unlike the int, long and double fields, which start at 0.
     */
    private Long dateTimeStamp;
    private int tradeDate;
    private double lastPrice;
    private long lastQty;
    /**
     * Change in open interest for this tick; as an int it can be negative.
     */
    private int positionChg;
    /**
     * BigInteger has no upper bound; the value is null until set.
     */
    private java.math.BigInteger position;
    /**
     * Bid price at the tick; 0 until set.
     */
    private double buyPrice;
    private double sellPrice;

    public Long getDateTimeStamp() {
        return dateTimeStamp;
    }

    public void setDateTimeStamp(Long dateTimeStamp) {
        this.dateTimeStamp = dateTimeStamp;
    }

    public int getTradeDate() {
        return tradeDate;
    }

    public void setTradeDate(int tradeDate) {
        this.tradeDate = tradeDate;
    }

    public double getLastPrice() {
        return lastPrice;
    }

    public void setLastPrice(double lastPrice) {
        this.lastPrice = lastPrice;
    }

    public long getLastQty() {
        return lastQty;
    }

    public void setLastQty(long lastQty) {
        this.lastQty = lastQty;
    }

    public int getPositionChg() {
        return positionChg;
    }

    public void setPositionChg(int positionChg) {
        this.positionChg = positionChg;
    }

    public java.math.BigInteger getPosition() {
        return position;
    }

    public void setPosition(java.math.BigInteger position) {
        this.position = position;
    }

    public double getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(double buyPrice) {
        this.buyPrice = buyPrice;
    }

    public double getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(double sellPrice) {
        this.sellPrice = sellPrice;
    }
}
