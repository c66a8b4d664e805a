/*
 * Holds one position row: exchange, instrument and investor ids, a position direction code, hedge
 * and counter type codes, and the volumes, amounts, costs, profits, frozen quantities and margin
 * tied to it. Every field is private with only a getter, and only the default constructor exists.
 * A fresh instance therefore reads 0, 0.0 or null throughout until populated elsewhere. Today and
 * prior-day figures sit in separate fields alongside the total Position, and no method here
 * derives one from the others.
 */
package com.talsaza.femas.common.bean.trade;

import com.talsaza.femas.common.bean.IFmBeanData;

public class FmPosition extends IFmBeanData {

    private int AbandonFrozen;
    private int Ava;
    private double CloseAmount;
    private int CloseVolume;
    private int CounterType;
    /**
     * CurrentAmount is an int, unlike the double CloseAmount and OpenAmount.
     */
    private int CurrentAmount;
    private String ExchangeID;
    private int HedgeFlag;
    private String InstrumentID;
    private String InvestorID;
    /**
     * LongFrozen and ShortFrozen are doubles, while AbandonFrozen and StrikeFrozen are ints.
     */
    private double LongFrozen;
    private double LongFrozenAmount;
    private double MarginRateByMoney;
    private double OpenAmount;
    private double OpenCost;
    private int OpenVolume;
    private int PosiDirection;
    /**
     * Position, TodayPosition and YdPosition are stored independently; nothing here checks that
     * they add up.
     */
    private int Position;
    /**
     * Cost and profit fields are doubles, so comparisons on them should allow for floating-point
     * rounding.
     */
    private double PositionCost;
    private double PositionProfit;
    private double PositionProfitByDeal;
    private double ShortFrozen;
    private double ShortFrozenAmount;
    private int StrikeFrozen;
    private int TdAvaPosition;
    private int TodayPosition;
    private double UseMargin;
    private int YdAvaPosition;
    private int YdPosition;

    public int getAbandonFrozen() {
        return AbandonFrozen;
    }

    public int getAva() {
        return Ava;
    }

    public double getCloseAmount() {
        return CloseAmount;
    }

    public int getCloseVolume() {
        return CloseVolume;
    }

    public int getCounterType() {
        return CounterType;
    }

    public int getCurrentAmount() {
        return CurrentAmount;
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

    public String getInvestorID() {
        return InvestorID;
    }

    public double getLongFrozen() {
        return LongFrozen;
    }

    public double getLongFrozenAmount() {
        return LongFrozenAmount;
    }

    public double getMarginRateByMoney() {
        return MarginRateByMoney;
    }

    public double getOpenAmount() {
        return OpenAmount;
    }

    public double getOpenCost() {
        return OpenCost;
    }

    public int getOpenVolume() {
        return OpenVolume;
    }

    public int getPosiDirection() {
        return PosiDirection;
    }

    public int getPosition() {
        return Position;
    }

    public double getPositionCost() {
        return PositionCost;
    }

    public double getPositionProfit() {
        return PositionProfit;
    }

    public double getPositionProfitByDeal() {
        return PositionProfitByDeal;
    }

    public double getShortFrozen() {
        return ShortFrozen;
    }

    public double getShortFrozenAmount() {
        return ShortFrozenAmount;
    }

    public int getStrikeFrozen() {
        return StrikeFrozen;
    }

    public int getTdAvaPosition() {
        return TdAvaPosition;
    }

    public int getTodayPosition() {
        return TodayPosition;
    }

    public double getUseMargin() {
        return UseMargin;
    }

    public int getYdAvaPosition() {
        return YdAvaPosition;
    }

    public int getYdPosition() {
        return YdPosition;
    }

}
