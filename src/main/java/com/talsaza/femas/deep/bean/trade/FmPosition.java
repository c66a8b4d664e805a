/*
 * Getter-only snapshot of one position. It holds instrument, exchange and investor ids, direction
 * and hedge codes, volume counts, money amounts, margin, frozen quantities and a counter type. No
 * constructor or setter assigns any field, and no getter computes anything. A total that looks
 * derivable from other fields is still returned exactly as stored.
 */
package com.talsaza.femas.deep.bean.trade;

import java.io.Serializable;

public class FmPosition implements Serializable {

    private String InstrumentID;
    private String ExchangeID;
    private String InvestorID;
    /**
     * PosiDirection and HedgeFlag are int codes with no constants or range checks in this class.
     */
    private int PosiDirection;
    private int HedgeFlag;
    /**
     * Position, TodayPosition and YdPosition are stored independently. Nothing here enforces, for
     * example, that a Position of 5 equals a TodayPosition of 3 plus a YdPosition of 2.
     */
    private int Position;
    private int TodayPosition;
    private int YdPosition;
    /**
     * The available counts TdAvaPosition, YdAvaPosition and Ava are also independent ints. Any
     * relation to the totals above holds only if the source data keeps it.
     */
    private int TdAvaPosition;
    private int YdAvaPosition;
    private int Ava;
    /**
     * OpenVolume and CloseVolume are int counts, while the matching OpenAmount and CloseAmount are
     * doubles.
     */
    private int OpenVolume;
    private int CloseVolume;
    private double OpenAmount;
    private double OpenCost;
    /**
     * CurrentAmount is an int, unlike the other amount fields, which are doubles, so it cannot
     * carry a fractional value.
     */
    private int CurrentAmount;
    private double CloseAmount;
    private double PositionCost;
    private double PositionProfit;
    private double PositionProfitByDeal;
    private double UseMargin;
    private double MarginRateByMoney;
    /**
     * LongFrozen and ShortFrozen are doubles even though the position counts above are ints.
     */
    private double LongFrozen;
    private double ShortFrozen;
    private double LongFrozenAmount;
    private double ShortFrozenAmount;
    /**
     * StrikeFrozen and AbandonFrozen are int counts, unlike the double Long and Short frozen
     * fields.
     */
    private int StrikeFrozen;
    private int AbandonFrozen;
    /**
     * CounterType is an int code, distinct from the CounterID used in the other trade records.
     */
    private int CounterType;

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
