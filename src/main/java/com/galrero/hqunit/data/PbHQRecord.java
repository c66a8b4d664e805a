/*
 * Holds one contract's live quotation as public fields, with prices as integers scaled by
 * PriceRate and NO_PRICE as the gap marker; copyData turns this record into a copy of another that
 * shares no array with it.
 */
package com.galrero.hqunit.data;

import java.io.Serializable;

/**
 * The live quotation of one contract. Prices are integers: the real price times the contract's
 * PriceRate; -999999999 marks a price that is not there.
 */
public class PbHQRecord implements Serializable {
    /**
     * Price fields start at this marker, so a field never filled reads as absent; compare against
     * it before scaling, since dividing it by PriceRate gives a meaningless number.
     */
    public static final int NO_PRICE = -999999999;

    public short MarketID;
    public String ContractID = "";
    public int nTradeDate;
    public int nUpdateDate;
    public int nUpdateTime;
    public char TradingStatus;
    public int nLastClose = NO_PRICE;
    public int nLastClear = NO_PRICE;
    public int nOpenPrice = NO_PRICE;
    public int nHighPrice = NO_PRICE;
    public int nLowPrice = NO_PRICE;
    public int nLastPrice = NO_PRICE;
    public int nUpperLimit = NO_PRICE;
    public int nLowerLimit = NO_PRICE;
    public int nAveragePrice = NO_PRICE;
    public int nClearPrice = NO_PRICE;
    public int nClosePrice = NO_PRICE;
    public double volume;
    public double amount;
    public double dOpenInterest;
    public double dLastOpenInterest;
    public int nCurrentVolume;
    public int nTradeTicks;
    public int nTradeDirect;
    public double currentCJ;
    public double currentCJAveragePrice;
    public double dLiquidity;
    public double dWPL;
    public double Avg5Volume;
    public float Min5UpRate;
    /** An index's members rising, unchanged and falling against their last close (fields 42, 43, 44). */
    public int nRiseCount;
    public int nFlatCount;
    public int nFallCount;
    public int[] buyPrice = new int[10];
    public int[] buyVolume = new int[10];
    public int[] sellPrice = new int[10];
    public int[] sellVolume = new int[10];

    /**
     * Returns the scaled value as stored: with PriceRate 1000, 12345 means 12.345, and NO_PRICE
     * comes back unchanged.
     */
    public int getnLastClose() {
        return nLastClose;
    }

    public int getnLastPrice() {
        return nLastPrice;
    }

    /**
     * A null source is ignored; otherwise every field is overwritten, including prices that hold
     * NO_PRICE.
     */
    public void copyData(PbHQRecord o) {
        if (o == null) {
            return;
        }
        MarketID = o.MarketID;
        // ContractID is copied as a reference; strings cannot change, so sharing it affects
        // neither record.
        ContractID = o.ContractID;
        nTradeDate = o.nTradeDate;
        nUpdateDate = o.nUpdateDate;
        nUpdateTime = o.nUpdateTime;
        TradingStatus = o.TradingStatus;
        nLastClose = o.nLastClose;
        nLastClear = o.nLastClear;
        nOpenPrice = o.nOpenPrice;
        nHighPrice = o.nHighPrice;
        nLowPrice = o.nLowPrice;
        nLastPrice = o.nLastPrice;
        nUpperLimit = o.nUpperLimit;
        nLowerLimit = o.nLowerLimit;
        nAveragePrice = o.nAveragePrice;
        nClearPrice = o.nClearPrice;
        nClosePrice = o.nClosePrice;
        volume = o.volume;
        amount = o.amount;
        dOpenInterest = o.dOpenInterest;
        dLastOpenInterest = o.dLastOpenInterest;
        nCurrentVolume = o.nCurrentVolume;
        nTradeTicks = o.nTradeTicks;
        nTradeDirect = o.nTradeDirect;
        currentCJ = o.currentCJ;
        currentCJAveragePrice = o.currentCJAveragePrice;
        dLiquidity = o.dLiquidity;
        dWPL = o.dWPL;
        Avg5Volume = o.Avg5Volume;
        Min5UpRate = o.Min5UpRate;
        nRiseCount = o.nRiseCount;
        nFlatCount = o.nFlatCount;
        nFallCount = o.nFallCount;
        // The depth arrays are cloned, so later writes to either record's levels do not show in
        // the other; a null array in the source throws NullPointerException here.
        buyPrice = o.buyPrice.clone();
        buyVolume = o.buyVolume.clone();
        sellPrice = o.sellPrice.clone();
        sellVolume = o.sellVolume.clone();
    }
}
