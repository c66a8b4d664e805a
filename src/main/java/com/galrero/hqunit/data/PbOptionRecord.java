/*
 * Holds an option's terms next to its own key, naming its underlying by StockMarket and StockCode,
 * and copyData overwrites each field from another record.
 */
package com.galrero.hqunit.data;

import java.io.Serializable;

/**
 * Option terms of a contract: its underlying, strike and expiry.
 */
public class PbOptionRecord implements Serializable {
    public short MarketID;
    public String ContractID = "";
    public String ContractName = "";
    public short GroupFlag;
    public short StockMarket;
    public String StockCode = "";
    public float StrikePrice;
    public int StrikeDate;
    public int StrikeDateNoDay;
    public int StrikeUnit;
    public byte OptionCP;

    /**
     * A null source changes nothing; all fields are primitives or strings, so the copy can be
     * changed without reaching the source.
     */
    public void copyData(PbOptionRecord o) {
        if (o == null) {
            return;
        }
        MarketID = o.MarketID;
        ContractID = o.ContractID;
        ContractName = o.ContractName;
        GroupFlag = o.GroupFlag;
        StockMarket = o.StockMarket;
        StockCode = o.StockCode;
        StrikePrice = o.StrikePrice;
        StrikeDate = o.StrikeDate;
        StrikeDateNoDay = o.StrikeDateNoDay;
        StrikeUnit = o.StrikeUnit;
        OptionCP = o.OptionCP;
    }
}
