/*
 * Describes one session of a commodity's trading day as a plain bean with an index, begin and end
 * time strings, and a one-character trade state.
 */
package com.zenbenia.data.bean.quote;

/**
 * One trading session of a commodity: when it begins and ends (HHmmss) and its order.
 */
public class HisQuoteTimeBucket {
    /**
     * Position of the session within the day; it is 0 until set, so unset buckets all share index
     * 0.
     */
    private int index;
    private String beginTime;
    private String endTime;
    /**
     * Holds the zero char until set.
     */
    private char tradeState;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public char getTradeState() {
        return tradeState;
    }

    public void setTradeState(char tradeState) {
        this.tradeState = tradeState;
    }
}
