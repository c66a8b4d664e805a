/*
 * Declares the Java entry points of a native quote service. Apart from the two accessors for
 * mNativeHQServicePtr, every method is native, so its body lives in a native library that must be
 * loaded before any call, or the JVM throws UnsatisfiedLinkError. Most methods return an int whose
 * meaning is decided entirely on the native side. The plain HQ methods pass a caller-supplied byte
 * array plus a length or count, while the Binary and get methods pass a PbIHQDataResult or
 * PbNameTableModule object instead. The HQQuery methods, HQSubscribe and HQUnSubscribe take a
 * request ID as their first argument.
 */
package com.galrero.hqunit.jni;

import com.galrero.hqunit.data.PbIHQDataResult;
import com.galrero.hqunit.data.PbNameTableModule;
import com.galrero.hqunit.data.PbOptionFilterParam;

/**
 * Native instance methods receive this object as their receiver, which gives the native code a
 * route to mNativeHQServicePtr; the class has no other state.
 */
public class NativeHQService {
    /**
     * Public and writable directly as well as through setNativeHQServicePtr; it starts at 0, and
     * no Java code here reads it except the getter.
     */
    public long mNativeHQServicePtr;

    public void setNativeHQServicePtr(long NativeHQServicePtr) {
        this.mNativeHQServicePtr = NativeHQServicePtr;
    }

    public long getNativeHQServicePtr() {
        return mNativeHQServicePtr;
    }

    public native int Init();

    public native int HQConnect(int nSebID, String strTag);

    /**
     * Sizes such as nNum are passed separately from the byte array, and nothing on the Java side
     * checks them against its length, so callers keep them consistent.
     */
    public native int HQGetBaseData(byte[] strCodeList, int nNum, short nFieldSet, String dateValue, int packetIndex, String param);

    public native int HQCheckActive(int requestID);

    public native int HQGetConnectionInfo(byte[] strIP, int nPort);

    public native int HQGetConnectionServerInfo(byte[] strIP, int nPort);

    public native int HQGetContractRank(byte[] strContract, int nNumContract, int nFieldNo, int nSort, String dateValue);

    public native int HQGetGeneralData(byte[] strData, int nMaxLen, int nArrayCount, String strCodeTable);

    public native int HQGetHistory(byte[] strHistory, int nHisLen, short nIsHisIndex, String strCode, int nCount, String hisTag);

    /**
     * Counterpart of HQGetHistory that takes a PbIHQDataResult instead of a byte array and length,
     * and an int instead of a short for the index flag.
     */
    public native int HQGetHistoryBinary(PbIHQDataResult hisArray, int isHisIndex, String code, int count, String dateTime);

    public native int HQGetMarketState(PbIHQDataResult marketState, int marketNumber);

    public native int HQGetMarketInfo(byte[] strMarketInfo, int nMaxLen, short nNo);

    public native int HQGetMarketStatus(byte[] strNo, int nLen, short bInit);

    public native int HQGetNameTable(byte[] strCode, int nLen, short nMarketNo);

    public native int HQGetNameTableBinary(PbNameTableModule nameTableRow, int Num);

    public native int HQGetQuotation(byte[] strCode, int nLen, short nMarketNo, String strRequest, String strTag);

    public native int HQGetRight(int nFlag, int nRight, int nMarket);

    public native int HQGetTick(byte[] strCode, int nLen, short nMarketNo, String strCount, String strTag);

    /**
     * The Binary tick and trend variants replace the byte array, length and short market number
     * with a PbIHQDataResult and a single int.
     */
    public native int HQGetTickBinary(PbIHQDataResult strCode, int nIndex, String strCount, String strTag);

    public native int HQGetTrend(byte[] strCode, int nLen, short nMarketNo, String strPara, String strTag);

    public native int HQGetTrendBinary(PbIHQDataResult strCode, int nIndex, String strPara, String strTag);

    public native int HQLogout();

    public native int HQQueryBaseData(int RequestID, int isMarketIndex, int FieldSet, String stockCode);

    public native int HQQueryConfigFile(int RequestID, int usRightID, String megKey, String data, String filename);

    public native int HQQueryContractRank(int RequestID, int arrayCount, int arrayIndex, int ascending, String contractCode);

    public native int HQQueryGeneralData(int RequestID, int marketNumber, int bKLineIndex, String field);

    public native int HQQueryHistory(int RequestID, int marketNumber, short isDayValue, String stockCode, int fuquanTag, String date);

    public native int HQQueryMarketStatus(int RequestID, int marketNumber, String tag);

    public native int HQQueryQuotation(int RequestID, int marketNumber, String codeAndField);

    public native int HQQueryTick(int RequestID, int marketNumber, short tag, String fieldSet, String stockCode);

    public native int HQQueryTrend(int RequestID, int marketNumber, short tag, String fieldSet, String stockCode);

    public native int HQReConnect(int nSebID);

    public native int HQSubscribe(int requestID, int market, int type, String code);

    public native int HQSubscribeData(int nSebID, int FieldNum, int Flag, int MarketNo, String errInfo);

    public native int HQUnlock();

    public native int HQUnSubscribe(int requestID, int market, int type, String code);

    public native int HQUnSubscribeData(int nSebID, int fieldNum, int flag, int typeNo, String code);

    public native int isTradingDay(int market, int date);

    /**
     * The only method here that returns a String.
     */
    public native String GetModuleName();

    public native int GetRunStatus();

    public native int GetVersion();

    public native int damageNametable(int macketNumber);

    public native int setCalcFlag(int flag, String marketNumber);

    //======================================
    // getXXX() 接口之二进制型数据获取
    //======================================
    public native int getStockBaseData(PbIHQDataResult outBaseData, int dwCodeType, String stCode);

    public native int getQuotation(PbIHQDataResult outQuotation, int dwCodeType, String stCode);

    public native int getOptionBaseData(PbIHQDataResult outBaseData, int dwCodeType, String stCode);

    public native int getFutureBaseData(PbIHQDataResult outBaseData, int dwCodeType, String stCode);

    public native int getMarketInfo(PbIHQDataResult marketInfoBinary, int NumberIn);

    /**
     * 获取市场组别列表
     *
     * @param dateArrayOut 返回结果数据
     * @param market       市场编号
     * @param language     语言
     */
    public native int getMarketGroupInfo(PbIHQDataResult dateArrayOut, int market, String language);

    /**
     * 获取市场组别列表
     *
     * @param dateArrayOut 返回结果数据
     * @param market       市场编号
     */
    public native int getGroupList(PbIHQDataResult dateArrayOut, int market);

    public native int getMarketsPermission(PbIHQDataResult permissionOut);

    public native int getCodeTableData(PbIHQDataResult codeTableOut, int market, String language);

    public native int getCodeArray(PbIHQDataResult codeTableOut, int market, String language);

    public native int getCodeArrayWithGroup(PbIHQDataResult codeTableOut, int market, String language);

    public native int getOptionDateArray(PbIHQDataResult dateArrayOut, int dwCodeType, String stKey);

    /**
     * Takes its filter criteria as one PbOptionFilterParam object, while getOptionArrayViaSearch
     * passes its criteria as separate arguments.
     */
    public native int getOptionArrayViaFilter(PbIHQDataResult codeMapOut, PbOptionFilterParam stQueryParam);

    public native int getOptionArrayViaSearch(PbIHQDataResult codeMapOut, int dwCodeType, String stCode, int dwActiveFilter, int dwSearchType);

    public native int getOptionAllBDList(PbIHQDataResult dataTableOut, int dwMarket);

    public native int getOptionBDList(PbIHQDataResult dataTableOut, int dwMarket);

    /**
     * dwMarkets and pstrCodes come with a separate count, nCount, and nothing in Java ties nCount
     * to either array's length, so callers keep all three consistent.
     */
    public native int getOptionBDArray(PbIHQDataResult dataTableOut, int[] dwMarkets, String[] pstrCodes, int nCount);

    public native int getOptionBDData(PbIHQDataResult dataTableOut, int dwMarket, String stCode);

    public native int HQClearQueryQueue(int requestID, int clearType);

    /**
     * The only native method here with no return value, so callers get no status from it.
     */
    public native void setSpecficServer(int nMarketServerLimit);

    /**
     * Declared with C-style array syntax; takes an int array with a separate count and returns an
     * int array.
     */
    public native int[] getMarketsLimit(int nMarkets[], int nCount);

    public native int initOptionQuotation();

    public native int refreshNametable();

    public native int releaseIdleMemory(int flag);

    /**
     * Like getOptionBDArray, this pairs an int array with a count that the Java side does not
     * check.
     */
    public native int setOptionMarket(int nType, int[] nMarkets, int nCount);
}
