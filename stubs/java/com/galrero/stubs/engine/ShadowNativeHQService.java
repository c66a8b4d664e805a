package com.galrero.stubs.engine;

import com.galrero.hqunit.data.PbIHQDataResult;
import com.galrero.hqunit.data.PbNameTableModule;
import com.galrero.hqunit.data.PbOptionFilterParam;
import com.galrero.hqunit.jni.NativeHQService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the native quote service of libPoboHQData (NativeHQService's native methods, with
 * their exact signatures): each call is served by the QuoteEngine that the module's Start tied to
 * this service. Before that, or for calls the small market has nothing for, the answer is -1.
 */
@Implements(NativeHQService.class)
public class ShadowNativeHQService {
    QuoteEngine engine;

    @Implementation
    protected int Init() {
        return 0;
    }

    @Implementation
    protected int HQConnect(int nSebID, String strTag) {
        return engine == null ? -1 : engine.connect(nSebID, strTag);
    }

    @Implementation
    protected int HQReConnect(int nSebID) {
        return engine == null ? -1 : engine.connect(0, "");
    }

    @Implementation
    protected int HQLogout() {
        return engine == null ? -1 : engine.logout();
    }

    @Implementation
    protected int HQCheckActive(int requestID) {
        return engine == null ? -1 : engine.checkActive();
    }

    @Implementation
    protected String GetModuleName() {
        return engine == null ? "" : engine.moduleName;
    }

    @Implementation
    protected int GetRunStatus() {
        return engine == null ? -1 : engine.checkActive();
    }

    @Implementation
    protected int GetVersion() {
        return 1;
    }

    @Implementation
    protected int HQQueryQuotation(int RequestID, int marketNumber, String codeAndField) {
        return engine == null ? -1 : engine.queryQuotation(RequestID, marketNumber, codeAndField);
    }

    @Implementation
    protected int HQQueryTrend(int RequestID, int marketNumber, short tag, String fieldSet, String stockCode) {
        return engine == null ? -1 : engine.queryTrend(RequestID, marketNumber, tag, fieldSet);
    }

    @Implementation
    protected int HQQueryTick(int RequestID, int marketNumber, short tag, String fieldSet, String stockCode) {
        return engine == null ? -1 : engine.queryTick(RequestID, marketNumber, tag, fieldSet);
    }

    @Implementation
    protected int HQQueryHistory(int RequestID, int marketNumber, short isDayValue, String stockCode, int fuquanTag, String date) {
        // The Java side (PbHQControllerImpl.HQQueryHistory) passes owner, receiver, market, code, cycle, parameters.
        return engine == null ? -1 : engine.queryHistory(RequestID, marketNumber, isDayValue, stockCode);
    }

    @Implementation
    protected int HQQueryBaseData(int RequestID, int isMarketIndex, int FieldSet, String stockCode) {
        return engine == null ? -1 : engine.queryBaseData(RequestID, isMarketIndex, FieldSet, stockCode);
    }

    @Implementation
    protected int HQQueryGeneralData(int RequestID, int marketNumber, int bKLineIndex, String field) {
        return engine == null ? -1 : engine.queryGeneralData(RequestID, marketNumber, bKLineIndex, field);
    }

    @Implementation
    protected int HQQueryMarketStatus(int RequestID, int marketNumber, String tag) {
        return engine == null ? -1 : engine.queryMarketStatus(RequestID, marketNumber);
    }

    @Implementation
    protected int HQQueryConfigFile(int RequestID, int usRightID, String megKey, String data, String filename) {
        return engine == null ? -1 : engine.queryConfigFile(RequestID, usRightID, megKey, data);
    }

    @Implementation
    protected int HQQueryContractRank(int RequestID, int arrayCount, int arrayIndex, int ascending, String contractCode) {
        return engine == null ? -1 : engine.queryContractRank(RequestID, arrayCount, arrayIndex, ascending, contractCode);
    }

    @Implementation
    protected int HQSubscribe(int requestID, int market, int type, String code) {
        return engine == null ? -1 : engine.subscribe(requestID, market, type, code);
    }

    @Implementation
    protected int HQUnSubscribe(int requestID, int market, int type, String code) {
        return engine == null ? -1 : engine.unsubscribe(code);
    }

    @Implementation
    protected int HQSubscribeData(int nSebID, int FieldNum, int Flag, int MarketNo, String errInfo) {
        return engine == null ? -1 : 0;
    }

    @Implementation
    protected int HQUnSubscribeData(int nSebID, int fieldNum, int flag, int typeNo, String code) {
        return engine == null ? -1 : 0;
    }

    @Implementation
    protected int initOptionQuotation() {
        return engine == null ? -1 : engine.initOptionQuotation();
    }

    @Implementation
    protected int getQuotation(PbIHQDataResult outQuotation, int dwCodeType, String stCode) {
        return engine == null ? -1 : engine.getQuotation(outQuotation, dwCodeType, stCode);
    }

    @Implementation
    protected int getCodeTableData(PbIHQDataResult codeTableOut, int market, String language) {
        return engine == null ? -1 : engine.getCodeTable(codeTableOut, market, language);
    }

    @Implementation
    protected int getCodeArray(PbIHQDataResult codeTableOut, int market, String language) {
        return engine == null ? -1 : engine.getCodeArray(codeTableOut, market, language);
    }

    @Implementation
    protected int getCodeArrayWithGroup(PbIHQDataResult codeTableOut, int market, String language) {
        return engine == null ? -1 : engine.getCodeArrayWithGroup(codeTableOut, market, language);
    }

    @Implementation
    protected int HQGetNameTableBinary(PbNameTableModule nameTableRow, int Num) {
        return engine == null ? -1 : engine.getNameTable(nameTableRow, Num);
    }

    @Implementation
    protected int getGroupList(PbIHQDataResult dateArrayOut, int market) {
        return engine == null ? -1 : engine.getGroupList(dateArrayOut, market, null);
    }

    @Implementation
    protected int getMarketGroupInfo(PbIHQDataResult dateArrayOut, int market, String language) {
        return engine == null ? -1 : engine.getGroupList(dateArrayOut, market, language);
    }

    @Implementation
    protected int getMarketInfo(PbIHQDataResult marketInfoBinary, int NumberIn) {
        return engine == null ? -1 : engine.getMarketInfo(marketInfoBinary, NumberIn);
    }

    @Implementation
    protected int HQGetMarketState(PbIHQDataResult marketState, int marketNumber) {
        return engine == null ? -1 : engine.getMarketState(marketState, marketNumber);
    }

    @Implementation
    protected int getMarketsPermission(PbIHQDataResult permissionOut) {
        return engine == null ? -1 : engine.getMarketsPermission(permissionOut);
    }

    @Implementation
    protected int getStockBaseData(PbIHQDataResult outBaseData, int dwCodeType, String stCode) {
        return engine == null ? -1 : engine.getStockBaseData(outBaseData, dwCodeType, stCode);
    }

    @Implementation
    protected int getFutureBaseData(PbIHQDataResult outBaseData, int dwCodeType, String stCode) {
        return engine == null ? -1 : engine.getFutureBaseData(outBaseData, dwCodeType, stCode);
    }

    @Implementation
    protected int getOptionBaseData(PbIHQDataResult outBaseData, int dwCodeType, String stCode) {
        return engine == null ? -1 : engine.getOptionBaseData(outBaseData, dwCodeType, stCode);
    }

    @Implementation
    protected int getOptionArrayViaSearch(PbIHQDataResult codeMapOut, int dwCodeType, String stCode, int dwActiveFilter, int dwSearchType) {
        return engine == null ? -1 : engine.getOptionArray(codeMapOut, dwCodeType, stCode, dwActiveFilter, dwSearchType);
    }

    @Implementation
    protected int getOptionArrayViaFilter(PbIHQDataResult codeMapOut, PbOptionFilterParam stQueryParam) {
        return engine == null ? -1 : engine.getOptionArray(codeMapOut, stQueryParam);
    }

    @Implementation
    protected int getOptionAllBDList(PbIHQDataResult dataTableOut, int dwMarket) {
        return engine == null ? -1 : engine.getOptionAllBDList(dataTableOut, dwMarket);
    }

    @Implementation
    protected int getOptionBDList(PbIHQDataResult dataTableOut, int dwMarket) {
        return engine == null ? -1 : engine.getOptionBDList(dataTableOut, dwMarket);
    }

    @Implementation
    protected int getOptionDateArray(PbIHQDataResult dateArrayOut, int dwCodeType, String stKey) {
        return engine == null ? -1 : engine.getOptionDateArray(dateArrayOut, stKey);
    }

    @Implementation
    protected int getOptionBDArray(PbIHQDataResult dataTableOut, int[] dwMarkets, String[] pstrCodes, int nCount) {
        return engine == null ? -1 : engine.getOptionBDArray(dataTableOut, dwMarkets, pstrCodes, nCount);
    }

    @Implementation
    protected int getOptionBDData(PbIHQDataResult dataTableOut, int dwMarket, String stCode) {
        return engine == null ? -1 : engine.getOptionBDData(dataTableOut, dwMarket, stCode);
    }

    @Implementation
    protected int HQGetTrendBinary(PbIHQDataResult strCode, int nIndex, String strPara, String strTag) {
        return engine == null ? -1 : engine.getTrend(strCode, nIndex, strPara, strTag);
    }

    @Implementation
    protected int HQGetTickBinary(PbIHQDataResult strCode, int nIndex, String strCount, String strTag) {
        return engine == null ? -1 : engine.getTick(strCode, nIndex, strCount);
    }

    @Implementation
    protected int HQGetHistoryBinary(PbIHQDataResult hisArray, int isHisIndex, String code, int count, String dateTime) {
        // The Java side (PbHQService.HQGetHistory) passes the market and the K-line cycle here.
        return engine == null ? -1 : engine.getKLine(hisArray, isHisIndex, code, count);
    }

    @Implementation
    protected int HQGetConnectionInfo(byte[] strIP, int nPort) {
        return engine == null ? -1 : copy(engine.connectionInfo(), strIP);
    }

    @Implementation
    protected int HQGetConnectionServerInfo(byte[] strIP, int nPort) {
        return copy("127.0.0.1", strIP);
    }

    private static int copy(String text, byte[] buf) {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        if (buf == null || buf.length <= b.length) {
            return b.length;
        }
        System.arraycopy(b, 0, buf, 0, b.length);
        buf[b.length] = 0;
        return 0;
    }

    @Implementation
    protected int isTradingDay(int market, int date) {
        return QuoteEngine.isTradingDay(date);
    }

    @Implementation
    protected int setCalcFlag(int flag, String marketNumber) {
        return 0;
    }

    @Implementation
    protected int setOptionMarket(int nType, int[] nMarkets, int nCount) {
        return 0;
    }

    @Implementation
    protected void setSpecficServer(int nMarketServerLimit) {
    }

    @Implementation
    protected int HQClearQueryQueue(int requestID, int clearType) {
        return 0;
    }

    @Implementation
    protected int releaseIdleMemory(int flag) {
        return 0;
    }

    @Implementation
    protected int refreshNametable() {
        return 0;
    }

    @Implementation
    protected int damageNametable(int macketNumber) {
        return 0;
    }
}
