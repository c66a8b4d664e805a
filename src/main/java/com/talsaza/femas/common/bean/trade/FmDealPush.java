/*
 * Read-only record of one deal push: direction and offset codes, exchange and instrument ids, and
 * the traded price and volume. With no constructor or setters, fields keep Java defaults unless
 * populated elsewhere.
 */
package com.talsaza.femas.common.bean.trade;

import com.talsaza.femas.common.bean.IFmBeanData;

public class FmDealPush extends IFmBeanData {

    private int Direction;
    private String ExchangeID;
    private String InstrumentID;
    private int OffsetFlag;
    private double TradePrice;
    private int TradeVolume;

    public int getDirection() {
        return Direction;
    }

    public String getExchangeID() {
        return ExchangeID;
    }

    public String getInstrumentID() {
        return InstrumentID;
    }

    public int getOffsetFlag() {
        return OffsetFlag;
    }

    public double getTradePrice() {
        return TradePrice;
    }

    public int getTradeVolume() {
        return TradeVolume;
    }

}
