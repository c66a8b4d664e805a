/*
 * Holds a contract's quote, or one tick of it, for the page: name, last price, the first bid and
 * ask with their volumes, open, high and low, previous close and preSettl, price limits, rise
 * values, open interest, volumes and times. priceTick is a short and foreignPriceDeno and nature
 * are ints; every other field is text. There are only getters and setters, with no conversion or
 * validation. Unset String fields read as null and numeric ones as 0.
 */
package com.talsaza.femas.estar.bean;

/**
 * A contract's quote, or one tick of it, as the page reads it.
 */
public class EsContractBean {
    /**
     * A short, so it holds at most 32767.
     */
    private short priceTick;
    /**
     * Zero until set.
     */
    private int foreignPriceDeno;
    private String name;
    /**
     * The price fields below are text, so their formatting is kept as given and nothing here
     * computes from them.
     */
    private String price;
    /**
     * Only the first level of the book is kept here.
     */
    private String bidPrice1;
    private String askPrice1;
    private String bidVolume1;
    private String askVolume1;
    private String open;
    private String high;
    private String low;
    private String preClose;
    private String preSettl;
    /**
     * upperLimit and lowerLimit are stored as text, with no check that one exceeds the other.
     */
    private String upperLimit;
    private String lowerLimit;
    /**
     * Both rise values are stored as given; neither is derived from price or preClose here.
     */
    private String priceRise;
    private String priceRiseDiff;
    /**
     * openInterest and preOpenInterest are independent texts.
     */
    private String openInterest;
    private String preOpenInterest;
    private String tradeVolume;
    private String blockVolume;
    /**
     * updateTime and tradingDay are stored as text, with no format enforced.
     */
    private String updateTime;
    private String tradingDay;
    /**
     * An int that is 0 until set.
     */
    private int nature;

    public short getPriceTick() {
        return priceTick;
    }

    /**
     * Callers holding an int must cast, and a value such as 40000 wraps to -25536.
     */
    public void setPriceTick(short priceTick) {
        this.priceTick = priceTick;
    }

    public int getForeignPriceDeno() {
        return foreignPriceDeno;
    }

    /**
     * Any int is accepted, including 0 and negative values.
     */
    public void setForeignPriceDeno(int foreignPriceDeno) {
        this.foreignPriceDeno = foreignPriceDeno;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getBidPrice1() {
        return bidPrice1;
    }

    public void setBidPrice1(String bidPrice1) {
        this.bidPrice1 = bidPrice1;
    }

    public String getAskPrice1() {
        return askPrice1;
    }

    public void setAskPrice1(String askPrice1) {
        this.askPrice1 = askPrice1;
    }

    public String getBidVolume1() {
        return bidVolume1;
    }

    public void setBidVolume1(String bidVolume1) {
        this.bidVolume1 = bidVolume1;
    }

    public String getAskVolume1() {
        return askVolume1;
    }

    public void setAskVolume1(String askVolume1) {
        this.askVolume1 = askVolume1;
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

    public String getPreClose() {
        return preClose;
    }

    public void setPreClose(String preClose) {
        this.preClose = preClose;
    }

    public String getPreSettl() {
        return preSettl;
    }

    public void setPreSettl(String preSettl) {
        this.preSettl = preSettl;
    }

    public String getUpperLimit() {
        return upperLimit;
    }

    public void setUpperLimit(String upperLimit) {
        this.upperLimit = upperLimit;
    }

    public String getLowerLimit() {
        return lowerLimit;
    }

    public void setLowerLimit(String lowerLimit) {
        this.lowerLimit = lowerLimit;
    }

    public String getPriceRise() {
        return priceRise;
    }

    public void setPriceRise(String priceRise) {
        this.priceRise = priceRise;
    }

    public String getPriceRiseDiff() {
        return priceRiseDiff;
    }

    public void setPriceRiseDiff(String priceRiseDiff) {
        this.priceRiseDiff = priceRiseDiff;
    }

    public String getOpenInterest() {
        return openInterest;
    }

    public void setOpenInterest(String openInterest) {
        this.openInterest = openInterest;
    }

    public String getPreOpenInterest() {
        return preOpenInterest;
    }

    public void setPreOpenInterest(String preOpenInterest) {
        this.preOpenInterest = preOpenInterest;
    }

    public String getTradeVolume() {
        return tradeVolume;
    }

    public void setTradeVolume(String tradeVolume) {
        this.tradeVolume = tradeVolume;
    }

    public String getBlockVolume() {
        return blockVolume;
    }

    public void setBlockVolume(String blockVolume) {
        this.blockVolume = blockVolume;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getTradingDay() {
        return tradingDay;
    }

    public void setTradingDay(String tradingDay) {
        this.tradingDay = tradingDay;
    }

    public int getNature() {
        return nature;
    }

    /**
     * Stored without any range check.
     */
    public void setNature(int nature) {
        this.nature = nature;
    }
}
