package com.galrero.hqunit.data;

/**
 * An option underlying: its market and code and the market its options trade in.
 */
public class PbOptionBDGroupRecord {
    public int marketId;
    public String code = "";
    public String optionBDName = "";
    public int optionmarketId;
    public String targetSymbol = "";
}
