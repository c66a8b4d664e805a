package com.galrero.uimanager.data;

/**
 * One line of a funds view: its title and the trade fields it shows (the first, and a second read when
 * the first has no value).
 */
public class PbTradeZJRecord {
    public String mTitle = "";
    public int[] mStepVaules = new int[2];
}
