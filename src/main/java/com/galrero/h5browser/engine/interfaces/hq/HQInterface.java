/*
 * Declares the calls only. Most data kinds come as a pair: a void hqQuery call that asks for data,
 * and an hqGet call that returns text. Trend, ticks, base data, general data, quotation, history
 * and contract rank all follow this pattern. Connection and status calls return int codes. Markets
 * arrive as ints in some calls and as strings in others, and the code and market are not always in
 * the same order, so check each signature before wiring a page call.
 */
package com.galrero.h5browser.engine.interfaces.hq;

/**
 * The quote calls a web page makes through the H5 engine (PbHQImpl): connection state, name tables, quotes, trend, ticks, K-line history, subscriptions and contract facts; the query calls answer through the engine's handler.
 */
public interface HQInterface {
    int hqConnect(int adapter, String address);

    String hqGetConnectionInfo();

    int hqCheckActive(int requestID);

    int hqDisconnect(int close);

    int hqReConnect(int timeOut);

    int hqGetModuleVersion();

    String hqGetModuleName();

    int hqGetRunStatus();

    String hqGetMarketStatus(int smark);

    String hqGetMarketInfo(int smark);

    String hqGetTrend(int type, String szCode, String nowPrice);

    void hqQueryTrend(int type, String szCode, String attachParam);

    String hqGetTick(int type, String szCode, String nowPrice);

    void hqQueryTick(int type, String szCode, String lastTime);

    /**
     * Besides the code and market, takes an nFlag first and a field list lpFields last.
     */
    String hqGetBaseData(int nFlag, String szCode, int marketQuery, String lpFields);

    void hqQueryBaseData(int marketQuery, String szCode);

    String hqGetQuotation(int type, String szCode, String nowPrice);

    void hqQueryQuotation(String szCode);

    String hqGetNameTable(int nmarket);

    void hqQueryGeneralData(int marketQuery, String szCode);

    String hqGetGeneralData(int marketQuery, String szCode);

    void hqQueryHistory(int nmarket, String szCode, int nPeriod, String nRight);

    String hqGetHistory(int nmarket, String szCode, int nPeriod, String nRight);

    /**
     * codes is one String, so several contracts travel together in a single text.
     */
    void hqSubscribe(int maketID, String codes);

    void hqUnSubscribe(int maketID, String codes);

    void hqClearQueryQueue();

    void hqQueryContractRank(int queryType, int periodType, String szCode);

    String hqGetContractRank(int queryType, int periodType, String szCode);

    /**
     * From here on, code comes before market and both are strings, while the name-table, history
     * and subscription calls take the market as an int.
     */
    int hqGetPriceDecimal(String szCode, String marketId);

    int hqGetPriceRate(String szCode, String marketId);

    int hqGetHqType(String szCode, String marketId, int stockType);

    String hqGetNowPrice(String szCode, String marketId);

    String hqGetLastBasePrice(String szCode, String marketId);

    String hqGetDueDate(String szCode, String marketId);

    /**
     * Market comes first here, the reverse of the calls around it.
     */
    String hqGetInfoByHQID(String marketId, String szCode, String hqFields);

    String getHQDetailRecentBrowe(int maxCount);

    String getHQZLHY(int maxCount);

    String hqGetStockAttr(String szCode, String marketId);

    int hqGetOptionStrikeUnit(String optionCode, String optionMarket);

    String hqGetOptionRecordStep(String szCode, String marketId, String optionAttrIds);

    String hqGetTradeTimeSection(String szCode, String marketId);

    String getHQInfo(String szCode, String marketId);

    String hqGetWTInfo(String szCode, String marketId, int tradeIndex);

    /**
     * These two name the code ctCode and take the market as a plain string argument named market.
     */
    String hqGetZDInfo(String ctCode, String market);

    int hqGetGroupFlag(String ctCode, String market);

    void hqQueryConfigFile(String filename, String type, String context);

    String hqGetIsTradingDay(String market, String date);
}
