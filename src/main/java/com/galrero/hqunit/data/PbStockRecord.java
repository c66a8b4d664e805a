/*
 * Gathers one contract's name-table fields, sessions and nested quote, option and index records;
 * getCodeInfo takes out its key, and copyData builds a copy whose only shared mutable part is the
 * index record.
 */
package com.galrero.hqunit.data;

import java.io.Serializable;

/**
 * A contract with its name-table fields, trading sessions and live quotation.
 */
public class PbStockRecord implements Serializable {
    public short MarketID;
    public String MarketCode = "";
    public String ContractID = "";
    public String ExchContractID = "";
    public String ContractName = "";
    public String GroupCode = "";
    public short GroupFlag;
    public short GroupOffset;
    public short PriceDecimal;
    public int PriceRate;
    public short VolUnit;
    public int Multiplier;
    public short FlagAskBid;
    public short TradeFields;
    /**
     * Twelve session start and end slots; copyData clones both arrays.
     */
    public short[] Start = new short[12];
    public short[] End = new short[12];
    public PbHQRecord HQRecord = new PbHQRecord();
    /**
     * OptionRecord and IndexRecord start null, unlike HQRecord.
     */
    public PbOptionRecord OptionRecord;
    public PbIndexRecord IndexRecord;

    /**
     * Builds a new PbCodeInfo on each call; MarketCode, GroupCode and the scale fields are not
     * carried into it.
     */
    public PbCodeInfo getCodeInfo() {
        return new PbCodeInfo(MarketID, ContractID, ExchContractID, GroupOffset, ContractName, GroupFlag);
    }

    public void copyData(PbStockRecord o) {
        if (o == null) {
            return;
        }
        MarketID = o.MarketID;
        MarketCode = o.MarketCode;
        ContractID = o.ContractID;
        ExchContractID = o.ExchContractID;
        ContractName = o.ContractName;
        GroupCode = o.GroupCode;
        GroupFlag = o.GroupFlag;
        GroupOffset = o.GroupOffset;
        PriceDecimal = o.PriceDecimal;
        PriceRate = o.PriceRate;
        VolUnit = o.VolUnit;
        Multiplier = o.Multiplier;
        FlagAskBid = o.FlagAskBid;
        TradeFields = o.TradeFields;
        Start = o.Start.clone();
        End = o.End.clone();
        // A nested record that is null in the source becomes null here; otherwise a new record is
        // filled, so the two stock records never share it.
        if (o.HQRecord != null) {
            HQRecord = new PbHQRecord();
            HQRecord.copyData(o.HQRecord);
        } else {
            HQRecord = null;
        }
        if (o.OptionRecord != null) {
            OptionRecord = new PbOptionRecord();
            OptionRecord.copyData(o.OptionRecord);
        } else {
            OptionRecord = null;
        }
        // IndexRecord is shared, not copied: a change to its fields through one record shows
        // through the other.
        IndexRecord = o.IndexRecord;
    }
}
