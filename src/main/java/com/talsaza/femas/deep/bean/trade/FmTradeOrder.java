/*
 * Order payload that extends FmTradeQuery. The constructor passes the four identity values to the
 * parent, and the order details are then filled in through setters only.
 */
package com.talsaza.femas.deep.bean.trade;

import com.talsaza.femas.common.bean.trade.FmTradeQuery;

public class FmTradeOrder extends FmTradeQuery {

    private String InstrumentID;
    private String OffsetFlag;
    /**
     * Direction, OffsetFlag and HedgeFlag are Strings here, while FmDealPush and FmFullStop hold
     * the same names as ints.
     */
    private String Direction;
    private String ExchangeID;
    private String HedgeFlag;
    private int Volume;
    private double Price;

    /**
     * Only the identity is set at construction. Any order field whose setter is never called stays
     * null, or 0 for Volume and Price.
     */
    public FmTradeOrder(String userID, String brokerID, int counterID, String clientToken) {
        super(userID, brokerID, counterID, clientToken);
    }

    public void setDirection(String direction) {
        Direction = direction;
    }

    public void setExchangeID(String exchangeID) {
        ExchangeID = exchangeID;
    }

    public void setHedgeFlag(String hedgeFlag) {
        HedgeFlag = hedgeFlag;
    }

    public void setInstrumentID(String instrumentID) {
        InstrumentID = instrumentID;
    }

    public void setOffsetFlag(String offsetFlag) {
        OffsetFlag = offsetFlag;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public void setVolume(int volume) {
        Volume = volume;
    }

}
