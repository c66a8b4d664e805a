package com.galrero.uimanager.data;

/**
 * Which contracts a market menu shows: a whole market ("Market"), a group of it ("MarketAndGroup") or
 * one contract ("MarketAndCode"). Type "1" marks the main contract of a breed.
 */
public class PbCUserMarketMenuRule {
    public String mCategory = "";
    public String mMarketID = "";
    public String mGroupCode = "";
    public String mCode = "";
    public String mType = "";
}
