/*
 * Holds one history bar: the contract it belongs to, its time stamp and trading day, the open,
 * high, low, close and average prices, volume, total quantity, open interest and a validity flag.
 * Unlike HisDetailData, the time stamp here is a string and the open interest is a long. Nothing
 * checks the prices, so a high below the low is stored as given.
 */
package com.zenbenia.data.bean.quote;

/**
 * One K-line or minute bar.
 */
public class HisQuoteData {
    /**
     * Lets a bar name its contract without holding a Contract object.
     */
    private String contractNo;
    private String dateTimeStamp;
    /**
     * Trading day as an int; 0 until set.
     */
    private int tradeDate;
    private double openPrice;
    private double highPrice;
    private double lowPrice;
    private double closePrice;
    private double avgPrice;
    private long volume;
    private long totalQty;
    private long position;
    /**
     * Starts as false, so isValidity returns false until setValidity(true) is called.
     */
    private boolean validity;

    public String getContractNo() {
        return contractNo;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    public String getDateTimeStamp() {
        return dateTimeStamp;
    }

    public void setDateTimeStamp(String dateTimeStamp) {
        this.dateTimeStamp = dateTimeStamp;
    }

    public int getTradeDate() {
        return tradeDate;
    }

    public void setTradeDate(int tradeDate) {
        this.tradeDate = tradeDate;
    }

    public double getOpenPrice() {
        return openPrice;
    }

    public void setOpenPrice(double openPrice) {
        this.openPrice = openPrice;
    }

    public double getHighPrice() {
        return highPrice;
    }

    public void setHighPrice(double highPrice) {
        this.highPrice = highPrice;
    }

    public double getLowPrice() {
        return lowPrice;
    }

    public void setLowPrice(double lowPrice) {
        this.lowPrice = lowPrice;
    }

    public double getClosePrice() {
        return closePrice;
    }

    public void setClosePrice(double closePrice) {
        this.closePrice = closePrice;
    }

    public double getAvgPrice() {
        return avgPrice;
    }

    public void setAvgPrice(double avgPrice) {
        this.avgPrice = avgPrice;
    }

    public long getVolume() {
        return volume;
    }

    public void setVolume(long volume) {
        this.volume = volume;
    }

    public long getTotalQty() {
        return totalQty;
    }

    public void setTotalQty(long totalQty) {
        this.totalQty = totalQty;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public boolean isValidity() {
        return validity;
    }

    public void setValidity(boolean validity) {
        this.validity = validity;
    }
}
