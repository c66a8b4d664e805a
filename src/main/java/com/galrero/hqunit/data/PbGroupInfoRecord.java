package com.galrero.hqunit.data;

/**
 * A group (product) of a market: its code, flags and trading sessions.
 */
public class PbGroupInfoRecord {
    public String Code = "";
    public String Name = "";
    public short Flag;
    public int FlagAskBid;
    public short TradeFields;
    public short[] Start = new short[12];
    public short[] End = new short[12];
}
