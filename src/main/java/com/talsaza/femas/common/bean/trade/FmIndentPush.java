/*
 * Read-only push record for an order update: direction and offset codes, exchange and instrument
 * ids, limit price and volume. It also carries a numeric status paired with a status message.
 * Fields have getters only and keep Java defaults (0, 0.0, null) unless populated elsewhere.
 */
package com.talsaza.femas.common.bean.trade;

import com.talsaza.femas.common.bean.IFmBeanData;

public class FmIndentPush extends IFmBeanData {

    private int Direction;
    private String ExchangeID;
    private String InstrumentID;
    private double LimitPrice;
    private int OffsetFlag;
    private int OrderStatus;
    private String OrderStatusMsg;
    private int Volume;

    public int getDirection() {
        return Direction;
    }

    public String getExchangeID() {
        return ExchangeID;
    }

    public String getInstrumentID() {
        return InstrumentID;
    }

    public double getLimitPrice() {
        return LimitPrice;
    }

    public int getOffsetFlag() {
        return OffsetFlag;
    }

    public int getOrderStatus() {
        return OrderStatus;
    }

    public String getOrderStatusMsg() {
        return OrderStatusMsg;
    }

    public int getVolume() {
        return Volume;
    }

}
