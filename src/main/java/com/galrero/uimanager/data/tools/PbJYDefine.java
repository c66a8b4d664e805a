package com.galrero.uimanager.data.tools;

/**
 * Trade constants: an order's time condition (TC: immediate or cancel, good for day) and volume
 * condition (VC: any volume, complete volume), as the trade engine takes them.
 */
public class PbJYDefine {
    public static final char POBO_TRADE_TC_IOC = '1';
    public static final char POBO_TRADE_TC_GFD = '3';
    public static final char POBO_TRADE_VC_AV = '1';
    public static final char POBO_TRADE_VC_CV = '3';
}
