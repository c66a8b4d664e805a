/*
 * Describes a commodity once, so all of its contracts share its exchange, names and price rules. A
 * Contract refers back to its Commodity, and the target fields link an option commodity to the
 * commodity and contract it is written on. Values are filled in one by one after construction.
 * priceDeno, priceMultiple and tradeDot start at 1, so dividing or multiplying by them before they
 * are set leaves a value unchanged. pricePrec and priceTick start at 0.
 */
package com.zenbenia.data.bean.quote;

/**
 * A commodity (e.g. "ZCE|F|SR"): its exchange, names and price rules; an option commodity also
 * names what it is written on.
 */
public class Commodity {
    private String commodityNo;
    private String commodityName;
    private Exchange exchange;
    private short pricePrec;
    private int priceDeno = 1;
    /**
     * Smallest price step; 0 until set.
     */
    private double priceTick;
    private double priceMultiple = 1.0;
    /**
     * Starts at 1.0, like priceMultiple.
     */
    private double tradeDot = 1.0;
    /**
     * Both target fields stay null unless set, so readers must allow for null.
     */
    private Commodity targetCommodity1;
    private Contract targetContract1;

    public String getCommodityNo() {
        return commodityNo;
    }

    public void setCommodityNo(String commodityNo) {
        this.commodityNo = commodityNo;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public Exchange getExchange() {
        return exchange;
    }

    public void setExchange(Exchange exchange) {
        this.exchange = exchange;
    }

    /** Decimal places of a price. */
    public short getPricePrec() {
        return pricePrec;
    }

    public void setPricePrec(short pricePrec) {
        this.pricePrec = pricePrec;
    }

    /** Denominator of fractional prices; 1 for decimal prices. */
    public int getPriceDeno() {
        return priceDeno;
    }

    public void setPriceDeno(int priceDeno) {
        this.priceDeno = priceDeno;
    }

    public double getPriceTick() {
        return priceTick;
    }

    public void setPriceTick(double priceTick) {
        this.priceTick = priceTick;
    }

    /** Factor from a quoted strike price to the price of the underlying. */
    public double getPriceMultiple() {
        return priceMultiple;
    }

    public void setPriceMultiple(double priceMultiple) {
        this.priceMultiple = priceMultiple;
    }

    public double getTradeDot() {
        return tradeDot;
    }

    public void setTradeDot(double tradeDot) {
        this.tradeDot = tradeDot;
    }

    public Commodity getTargetCommodity1() {
        return targetCommodity1;
    }

    public void setTargetCommodity1(Commodity targetCommodity1) {
        this.targetCommodity1 = targetCommodity1;
    }

    public Contract getTargetContract1() {
        return targetContract1;
    }

    public void setTargetContract1(Contract targetContract1) {
        this.targetContract1 = targetContract1;
    }
}
