/*
 * Getter-only record of one stop order entry. It covers broker, user and counter ids, exchange and
 * instrument, direction, offset and hedge codes, a strategy type, status, volumes and the prices
 * tied to it. No constructor or setter is declared, so numeric fields read 0 and strings null
 * until populated elsewhere.
 */
package com.talsaza.femas.common.bean.trade;

import com.talsaza.femas.common.bean.IFmBeanData;

public class FmFullStop extends IFmBeanData {

    private String BrokerID;
    private int CounterID;
    /**
     * CreateTime and OperTime are kept as raw Strings; nothing here parses or orders them.
     */
    private String CreateTime;
    private int Direction;
    private String ExchangeID;
    private int HedgeFlag;
    private String InstrumentID;
    private int IntervalFlag;
    private int OffsetFlag;
    private String OperTime;
    /**
     * OrderGuid is a String identifier with no format check.
     */
    private String OrderGuid;
    /**
     * OrderPrice, Price and PriceTrigger are stored independently, and no method here derives one
     * from another or from PriceTick.
     */
    private double OrderPrice;
    private String OrderRecord;
    private int OrderStatus;
    private double Price;
    private double PriceTick;
    private double PriceTrigger;
    private int PriceType;
    private int StrategyType;
    private int TickVol;
    private int TpslType;
    private String UserID;
    private int Volume;

    public String getBrokerID() {
        return BrokerID;
    }

    public int getCounterID() {
        return CounterID;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public int getDirection() {
        return Direction;
    }

    public String getExchangeID() {
        return ExchangeID;
    }

    public int getHedgeFlag() {
        return HedgeFlag;
    }

    public String getInstrumentID() {
        return InstrumentID;
    }

    public int getIntervalFlag() {
        return IntervalFlag;
    }

    public int getOffsetFlag() {
        return OffsetFlag;
    }

    public String getOperTime() {
        return OperTime;
    }

    public String getOrderGuid() {
        return OrderGuid;
    }

    public double getOrderPrice() {
        return OrderPrice;
    }

    public String getOrderRecord() {
        return OrderRecord;
    }

    public int getOrderStatus() {
        return OrderStatus;
    }

    public double getPrice() {
        return Price;
    }

    public double getPriceTick() {
        return PriceTick;
    }

    public double getPriceTrigger() {
        return PriceTrigger;
    }

    public int getPriceType() {
        return PriceType;
    }

    public int getStrategyType() {
        return StrategyType;
    }

    public int getTickVol() {
        return TickVol;
    }

    public int getTpslType() {
        return TpslType;
    }

    public String getUserID() {
        return UserID;
    }

    public int getVolume() {
        return Volume;
    }

}
