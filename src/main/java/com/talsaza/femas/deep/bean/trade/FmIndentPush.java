/*
 * Getter-only record of one pushed order update: instrument, direction, offset, volume, limit
 * price and order status. No constructor or setter assigns these fields.
 */
package com.talsaza.femas.deep.bean.trade;

import java.io.Serializable;

public class FmIndentPush implements Serializable {

    private String ExchangeID;
    private String InstrumentID;
    private int Direction;
    private int OffsetFlag;
    private int Volume;
    private double LimitPrice;
    /**
     * OrderStatusMsg is a text companion to the numeric OrderStatus. The class does not keep the
     * two consistent; each is returned exactly as stored.
     */
    private String OrderStatusMsg;

    private int OrderStatus;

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
