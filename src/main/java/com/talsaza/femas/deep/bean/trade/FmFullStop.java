/*
 * Getter-only record of one stop-style order entry. It carries the ids of the user, counter,
 * broker and instrument, several numeric type and status codes, four price-related doubles and the
 * volumes. No constructor or setter assigns these fields, so an instance only carries the values
 * placed in its fields from outside this code.
 */
package com.talsaza.femas.deep.bean.trade;

import java.io.Serializable;

public class FmFullStop implements Serializable {

    /**
     * OrderGuid is the only String id here that is specific to the order itself. The other ids
     * name the user, counter, broker, exchange and instrument.
     */
    private String OrderGuid;
    /**
     * CreateTime and OperTime are kept as raw Strings. No parsing or format check happens in this
     * class.
     */
    private String CreateTime;
    private String OperTime;
    private String UserID;
    /**
     * CounterID, BrokerID and UserID use the same names and types as the identity fields in
     * FmTradeUser.
     */
    private int CounterID;
    private String BrokerID;
    private String ExchangeID;
    private String InstrumentID;
    /**
     * TpslType, PriceType, IntervalFlag, OrderStatus and StrategyType are bare int codes. This
     * class defines no constants or checks for their values.
     */
    private int TpslType;
    private double Price;
    private int Volume;
    private int TickVol;
    private int PriceType;
    private double OrderPrice;
    /**
     * PriceTick is a double, as in FmSuperPrice, so values derived from it are subject to
     * floating-point rounding.
     */
    private double PriceTick;
    private double PriceTrigger;
    private int IntervalFlag;
    private int Direction;
    private int OffsetFlag;
    private int HedgeFlag;
    private int OrderStatus;
    /**
     * OrderRecord is held as an opaque String alongside the numeric OrderStatus.
     */
    private String OrderRecord;
    private int StrategyType;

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
