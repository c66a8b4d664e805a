/*
 * Fourteen public string fields and no logic of their own; each field stays null until whoever
 * reads the transfer history reply sets it.
 */
package com.galrero.pbkit.trade;

/**
 * One row of the bank transfer history.
 */
public class PbTradeTransferLSItem {
    public String mHBDM;
    public String mHBDMMC;
    public String mJGSM;
    public String mLSXH;
    public String mYHBM;
    public String mYHMC;
    public String mYHYE;
    public String mYZYWBZ;
    public String mYZYWSM;
    public String mYZYWZT;
    public String mYZYWZTSM;
    public String mZZJE;
    public String mZZRQ;
    public String mZZSJ;
}
