package com.galrero.uimanager.data;

/**
 * An order as the trade pages hold it before and after sending: contract, direction (mMMLB '0' buy,
 * '1' sell), open/close (mKPBZ), price type (mSJType), price and volume, account (mGDZH, mXWH) and,
 * once sent, its number and state.
 */
public class PbTradeLocalRecord {
    public String mMarketCode = "";
    public String mStockCode = "";
    public String mStockMC = "";
    public String contractName = "";
    public char mMMLB = '0';
    public char mKPBZ = '0';
    public char mSJType = '0';
    public String mTBBZ = "";
    public String mWTPrice = "";
    public String mWTSL = "";
    public String mKCSL = "";
    public String mGDZH = "";
    public String mXWH = "";
    public int mBDFlag = 0;
    public String mBiaodiCode = "";
    public String mBiaodiMC = "";
    public String mKZZD = "";
    public String mWTBH = "";
    public String mWTSHJ = "";
    public String mWTZT = "";
    public String mWTZTMC = "";
    public String mXDXW = "";

    public void clear() {
        copy(new PbTradeLocalRecord());
    }

    public void copy(PbTradeLocalRecord other) {
        if (other == null) {
            return;
        }
        mMarketCode = other.mMarketCode;
        mStockCode = other.mStockCode;
        mStockMC = other.mStockMC;
        contractName = other.contractName;
        mMMLB = other.mMMLB;
        mKPBZ = other.mKPBZ;
        mSJType = other.mSJType;
        mTBBZ = other.mTBBZ;
        mWTPrice = other.mWTPrice;
        mWTSL = other.mWTSL;
        mKCSL = other.mKCSL;
        mGDZH = other.mGDZH;
        mXWH = other.mXWH;
        mBDFlag = other.mBDFlag;
        mBiaodiCode = other.mBiaodiCode;
        mBiaodiMC = other.mBiaodiMC;
        mKZZD = other.mKZZD;
        mWTBH = other.mWTBH;
        mWTSHJ = other.mWTSHJ;
        mWTZT = other.mWTZT;
        mWTZTMC = other.mWTZTMC;
        mXDXW = other.mXDXW;
    }
}
