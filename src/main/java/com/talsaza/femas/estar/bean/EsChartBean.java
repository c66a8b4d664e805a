/*
 * Holds one chart point for the page: open, high, low and close, price, average price, volumes,
 * open interest, and three time fields, all as text, plus priceTick as a short. The class has only
 * getters and setters, with no parsing or checks. Every String field stays null, and priceTick 0,
 * until it is set.
 */
package com.talsaza.femas.estar.bean;

/**
 * One point of a minute or K-line chart as the page reads it.
 */
public class EsChartBean {
    /**
     * The only numeric field; every other value is kept as the text it was given.
     */
    private short priceTick;
    /**
     * Prices are stored as text, so any formatting given to them is kept unchanged.
     */
    private String open;
    private String high;
    private String low;
    private String close;
    private String price;
    private String averagePrice;
    /**
     * volume and totalVolume are separate texts; nothing here relates one to the other.
     */
    private String volume;
    private String totalVolume;
    private String openInterest;
    /**
     * No format is enforced on these three time fields.
     */
    private String timestamp;
    private String tradingDay;
    private String tradeDate;

    public short getPriceTick() {
        return priceTick;
    }

    /**
     * An int argument needs a cast to short, and values above 32767 wrap: (short) 40000 is -25536.
     */
    public void setPriceTick(short priceTick) {
        this.priceTick = priceTick;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public String getClose() {
        return close;
    }

    public void setClose(String close) {
        this.close = close;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAveragePrice() {
        return averagePrice;
    }

    public void setAveragePrice(String averagePrice) {
        this.averagePrice = averagePrice;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getTotalVolume() {
        return totalVolume;
    }

    public void setTotalVolume(String totalVolume) {
        this.totalVolume = totalVolume;
    }

    public String getOpenInterest() {
        return openInterest;
    }

    public void setOpenInterest(String openInterest) {
        this.openInterest = openInterest;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTradingDay() {
        return tradingDay;
    }

    public void setTradingDay(String tradingDay) {
        this.tradingDay = tradingDay;
    }

    public String getTradeDate() {
        return tradeDate;
    }

    public void setTradeDate(String tradeDate) {
        this.tradeDate = tradeDate;
    }
}
