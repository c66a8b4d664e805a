/*
 * Order request built in two steps. The constructor fixes the inherited broker, user, counter and
 * token identity, then setters fill exchange, instrument, direction, offset and hedge codes, price
 * and volume. Direction, offset and hedge are Strings here, whereas the push and position beans
 * carry them as ints.
 */
package com.talsaza.femas.common.bean.trade;

public class FmTradeOrder extends FmTradeQuery {

    private String Direction;
    private String ExchangeID;
    private String HedgeFlag;
    private String InstrumentID;
    private String OffsetFlag;
    private double Price;
    private int Volume;

    public FmTradeOrder(String brokerId, String userId, int counterId, String clientToken) {
        super(brokerId, userId, counterId, clientToken);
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
