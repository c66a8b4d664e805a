/*
 * Carries the filter values of an option list query as public fields, which the constructor sets
 * once.
 */
package com.galrero.hqunit.data;

/**
 * Filter of an option list query.
 */
public class PbOptionFilterParam {
    public short MarketID;
    public String ContractID;
    public short FilterPeriod;
    public int ZDF;
    public short LeverId;
    public short Vitality;
    public int Reserved;

    /**
     * Values are stored as given, with no range or null checks.
     */
    public PbOptionFilterParam(short marketID, String contractID, short filterPeriod, int zdf, short leverId, short vitality, int reserved) {
        MarketID = marketID;
        ContractID = contractID;
        FilterPeriod = filterPeriod;
        ZDF = zdf;
        LeverId = leverId;
        Vitality = vitality;
        Reserved = reserved;
    }
}
