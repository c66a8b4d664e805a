package com.galrero.hqunit.data;

/**
 * A market's code, name and time zone.
 */
public class PbMarketInfoRecord {
    public short MarketID;
    public String Code = "";
    public String Name = "";
    public short TimeZone;
}
