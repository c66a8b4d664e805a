/*
 * Plain public fields with no logic: the quote records sit beside ready-made display texts and the
 * price color. Whoever fills it must set them together to keep them consistent.
 */
package com.galrero.pbmobile.sdk.minihq;

import com.galrero.hqunit.data.PbStockRecord;

/**
 * 合约的简要行情：名称两行、涨跌、涨幅、现价及其颜色
 */
public class PbContractBasicInfo {
    public PbStockRecord contractInfo;
    /**
     * 期权的标的行情，其它合约为空行情
     */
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
