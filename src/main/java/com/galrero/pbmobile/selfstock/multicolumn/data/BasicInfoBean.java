package com.galrero.pbmobile.selfstock.multicolumn.data;

import com.galrero.hqunit.data.PbStockRecord;

/**
 * One cell of the multi-column watch list: the contract, its underlying (options only) and the
 * texts shown in the cell head.
 */
public class BasicInfoBean {

    public PbStockRecord contractInfo;
    public PbStockRecord biaodiInfo;

    public short marketId;
    public String contractId;
    public String contractName;
    public short GroupFlag;

    public String contractNameLine01;
    public String contractNameLine02;

    public String incrementNum;
    public String incrementPercentage;
    public String currentPrice;
    public int currentPriceColor;
}
