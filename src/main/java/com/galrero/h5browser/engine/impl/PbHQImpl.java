/*
 * Serves market quote (HQ) data to page JavaScript through @JavascriptInterface methods, and most
 * of them first call isModuleAvailable() and return -1, an empty string or nothing when it fails.
 * Working methods hand off to PbHQController for queries, subscriptions and trading-day checks, to
 * PbLocalDataAccess for cached values, and to PbHQDataManager for stock records, name tables and
 * market groups, and several wrap results as JSON text with json-smart. Controller calls carry
 * engine.mOwner and engine.mReceiver from the engine given to the constructor. The public flag
 * mbPagerShow gates subscribe and unsubscribe.
 */
package com.galrero.h5browser.engine.impl;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.annotation.Nullable;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.interfaces.hq.HQInterface;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.data.PbGroupInfoRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbOptionRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.Map;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbHQImpl extends PbBaseModule<PbHQService> implements HQInterface {
    private final int requestTimeout = 3000;
    /**
     * Public and starts true; while it is false, hqSubscribe and hqUnSubscribe return before
     * reaching the controller, so neither subscriptions nor unsubscriptions are sent.
     */
    public boolean mbPagerShow = true;

    @Override
    public PbMODULE_NAME getCurrentModuleEnum() {
        return PbMODULE_NAME.HQ;
    }

    /**
     * The engine kept by the base class supplies mOwner and mReceiver to every PbHQController
     * query and subscription below.
     */
    public PbHQImpl(PbEngine engine) {
        super(engine);
    }

    @Override
    @JavascriptInterface
    public int hqConnect(int adapter, String address) {
        if (!isModuleAvailable()) {
            return -1;
        }

        return -1;
    }

    @Override
    @JavascriptInterface
    public String hqGetConnectionInfo() {
        if (!isModuleAvailable()) {
            return "";
        }

        return "";
    }

    @Override
    @JavascriptInterface
    public int hqCheckActive(int requestID) {
        if (!isModuleAvailable()) {
            return -1;
        }

        return -1;
    }

    @Override
    @JavascriptInterface
    public int hqDisconnect(int close) {
        if (!isModuleAvailable()) {
            return -1;
        }

        return -1;
    }

    @Override
    @JavascriptInterface
    public int hqReConnect(int timeOut) {
        if (!isModuleAvailable()) {
            return -1;
        }

        return -1;
    }

    @Override
    @JavascriptInterface
    public int hqGetModuleVersion() {
        if (!isModuleAvailable()) {
            return -1;
        }

        return -1;
    }

    @Override
    @JavascriptInterface
    public String hqGetModuleName() {
        if (!isModuleAvailable()) {
            return "";
        }

        return "";
    }

    @Override
    @JavascriptInterface
    public int hqGetRunStatus() {
        if (!isModuleAvailable()) {
            return -1;
        }

        return -1;
    }

    @Override
    @JavascriptInterface
    public String hqGetMarketStatus(int smark) {
        if (!isModuleAvailable()) {
            return "";
        }

        return "";
    }

    @Override
    @JavascriptInterface
    public String hqGetMarketInfo(int smark) {
        if (!isModuleAvailable()) {
            return "";
        }

        return "";
    }

    @Override
    @JavascriptInterface
    public String hqGetTrend(int type, String szCode, String nowPrice) {
        if (!isModuleAvailable()) {
            return "";
        }

        return "";
    }

    @Override
    @JavascriptInterface
    public void hqQueryTrend(int type, String szCode, String attachParam) {
        if (!isModuleAvailable()) {
            return;
        }
    }

    @Override
    @JavascriptInterface
    public String hqGetTick(int type, String szCode, String nowPrice) {
        if (!isModuleAvailable()) {
            return "";
        }

        return "";
    }

    @Override
    @JavascriptInterface
    public void hqQueryTick(int type, String szCode, @Nullable String lastTime) {
        if (!isModuleAvailable()) {
            return;
        }
    }

    @Override
    @JavascriptInterface
    public String hqGetBaseData(int nFlag, String szCode, int marketQuery, String lpFields) {
        if (!isModuleAvailable()) {
            return "";
        }

        return "";
    }

    @Override
    @JavascriptInterface
    public void hqQueryBaseData(int marketQuery, String szCode) {
        if (!isModuleAvailable()) {
            return;
        }
    }

    @Override
    @JavascriptInterface
    public String hqGetQuotation(int type, String szCode, String nowPrice) {
        if (!isModuleAvailable()) {
            return "";
        }

        return "";
    }

    @Override
    @JavascriptInterface
    public void hqQueryQuotation(String szCode) {
        if (!isModuleAvailable()) {
            return;
        }

        // The method is void, so the quote does not come back through this call; the controller is
        // handed the engine's owner and receiver along with the code.
        PbHQController.getInstance().HQQueryQuotation(engine.mOwner, engine.mReceiver, szCode);
    }

    @Override
    @JavascriptInterface
    public String hqGetNameTable(int nmarket) {
        if (!isModuleAvailable()) {
            return "";
        }

        return "";
    }

    @Override
    @JavascriptInterface
    public void hqQueryGeneralData(int marketQuery, String szCode) {
        if (!isModuleAvailable()) {
            return;
        }
    }

    @Override
    @JavascriptInterface
    public String hqGetGeneralData(int marketQuery, String szCode) {
        if (!isModuleAvailable()) {
            return "";
        }

        return "";
    }

    @Override
    @JavascriptInterface
    public void hqQueryHistory(int nmarket, String szCode, int nPeriod, @Nullable String nRight) {
        if (!isModuleAvailable()) {
            return;
        }
    }

    @Override
    @JavascriptInterface
    public String hqGetHistory(int nmarket, String szCode, int nPeriod, String nRight) {
        if (!isModuleAvailable()) {
            return "";
        }

        return "";
    }

    @Override
    @JavascriptInterface
    public void hqSubscribe(int maketID, String codes) {
        if (!isModuleAvailable()) {
            return;
        }

        // Checked after module availability, so a hidden pager silently drops the request without
        // any return value telling the page.
        if (!mbPagerShow) {
            return;
        }

        PbHQController.getInstance().HQSubscribe(engine.mOwner, engine.mReceiver, maketID, codes);
    }

    @Override
    @JavascriptInterface
    public void hqUnSubscribe(int maketID, String codes) {
        if (!isModuleAvailable()) {
            return;
        }

        if (!mbPagerShow) {
            return;
        }

        PbHQController.getInstance().HQUnSubscribe(engine.mOwner, engine.mReceiver, maketID, codes);
    }

    @Override
    @JavascriptInterface
    public void hqClearQueryQueue() {
        if (!isModuleAvailable()) {
            return;
        }
    }

    @Override
    @JavascriptInterface
    public void hqQueryContractRank(int queryType, int periodType, @Nullable String szCode) {
        if (!isModuleAvailable()) {
            return;
        }
    }

    @Override
    @JavascriptInterface
    public String hqGetContractRank(int queryType, int periodType, String szCode) {
        if (!isModuleAvailable()) {
            return "";
        }

        return "";
    }

    @Override
    @JavascriptInterface
    public int hqGetPriceDecimal(String szCode, String marketId) {
        if (!isModuleAvailable()) {
            return -1;
        }

        // Apart from the availability check, the result is whatever PbLocalDataAccess returns for
        // this code and market pair.
        return PbLocalDataAccess.getInstance().getHQPriceDecimal(szCode, marketId);
    }

    @Override
    @JavascriptInterface
    public int hqGetPriceRate(String szCode, String marketId) {
        if (!isModuleAvailable()) {
            return -1;
        }

        return PbLocalDataAccess.getInstance().getHQPriceRate(szCode, marketId);
    }

    // Maps the contract's market category to the quote type code used by the page
    @Override
    @JavascriptInterface
    public int hqGetHqType(String szCode, String marketId, int stockType) {
        if (!isModuleAvailable()) {
            return -1;
        }

        // The checks run in order and the first match wins, so a contract passing both
        // isStockQHQiQuan and the later isStockQiQuan test gets 8, not 6. Two separate branches
        // yield 10, and a contract matching none of the tests gets 9.
        int market = PbSTD.StringToInt(marketId);
        if (PbDataTools.isStockQH(market, stockType)
                || PbDataTools.isStockQHQiQuan(market, stockType)
                || PbDataTools.isStockGZQiQuan(market, stockType)) {
            return 8;
        }
        if (PbDataTools.isStockQiQuan(market)) {
            return 6;
        }
        if (PbDataTools.isStockZQ(market, stockType)) {
            return 0;
        }
        if (PbDataTools.isStockXH(market, stockType)) {
            return 10;
        }
        if (PbDataTools.isStockSHGoldXH(market, stockType) || PbDataTools.isStockSHGoldTD(market, stockType)) {
            return 7;
        }
        if (PbDataTools.isStockCash_GuPiao(market) || PbDataTools.isStockCash_QH(market, stockType)) {
            return 10;
        }
        return 9;
    }

    @Override
    @JavascriptInterface
    public String hqGetNowPrice(String szCode, String marketId) {
        if (!isModuleAvailable()) {
            return "";
        }

        return PbLocalDataAccess.getInstance().getHQNowPrice(szCode, marketId);
    }

    @Override
    @JavascriptInterface
    public String hqGetLastBasePrice(String szCode, String marketId) {
        if (!isModuleAvailable()) {
            return "";
        }

        return PbLocalDataAccess.getInstance().getHQLastBasePrice(szCode, marketId);
    }

    @Override
    @JavascriptInterface
    public String hqGetDueDate(String szCode, String marketId) {
        if (!isModuleAvailable()) {
            return "";
        }

        return PbLocalDataAccess.getInstance().getHQDueDate(szCode, marketId);
    }

    @Override
    @JavascriptInterface
    public String hqGetInfoByHQID(String marketId, String szCode, String hqFields) {
        if (!isModuleAvailable()) {
            return "";
        }

        // Any one empty argument is enough to return an empty string without looking up data.
        if (TextUtils.isEmpty(marketId) || TextUtils.isEmpty(szCode) || TextUtils.isEmpty(hqFields)) {
            return "";
        }

        String hqinfo = "";

        int marketIdInt = PbSTD.StringToInt(marketId);
        PbStockRecord stockRecord = new PbStockRecord();
        // getHQData fills stockRecord in place and reports success; on failure hqinfo stays empty.
        boolean succ = PbHQDataManager.getInstance().getHQData(stockRecord, (short) marketIdInt, szCode, 0);
        if (succ) {
            // The field list is split on the pipe character, escaped because split takes a regular
            // expression; "a|b" gives the two keys "a" and "b".
            String[] keys = hqFields.split("\\|");
            hqinfo = PbDataTools.getHQInfoWithHQID(keys, stockRecord);
        }

        return hqinfo;
    }

    @Override
    @JavascriptInterface
    public String getHQDetailRecentBrowe(int maxCount) {
        if (!isModuleAvailable()) {
            return "";
        }

        return PbLocalDataAccess.getInstance().getHQDetailRecentBrowsed(maxCount);
    }

    @Override
    @JavascriptInterface
    public String getHQZLHY(int maxCount) {
        if (!isModuleAvailable()) {
            return "";
        }

        return PbLocalDataAccess.getInstance().getHQZLHYWithNum(maxCount);
    }

    @Override
    @JavascriptInterface
    public String hqGetStockAttr(String szCode, String marketId) {
        // Only when both arguments are empty is the normal attribute returned directly; if just
        // one is empty, both still go to getStockAttr. This method does not check module
        // availability.
        if (TextUtils.isEmpty(szCode) && TextUtils.isEmpty(marketId)) {
            return PbHQDefine.STOCK_ATTR.STOCK_NORMAL.getValue();
        }

        return PbDataTools.getStockAttr(szCode, marketId).getValue();
    }

    @Override
    @JavascriptInterface
    public int hqGetOptionStrikeUnit(String optionCode, String optionMarket) {
        if (!isModuleAvailable()) {
            return -1;
        }

        return PbLocalDataAccess.getInstance().getOptionStrikeUnit(optionCode, optionMarket);
    }

    @Override
    @JavascriptInterface
    public String hqGetOptionRecordStep(String szCode, String marketId, String optionAttrIds) {
        // Every early return hands back this empty object, so the page receives "{}" rather than
        // an empty string on failure.
        JSONObject optionInfos = new JSONObject();
        if (TextUtils.isEmpty(szCode) || TextUtils.isEmpty(marketId)) {
            return optionInfos.toJSONString();
        }

        // The argument is parsed as a JSON object, and only its keys are used below; their values
        // are ignored.
        JSONObject attrIDS = (JSONObject) JSONValue.parse(optionAttrIds);
        if (attrIDS == null) {
            return optionInfos.toJSONString();
        }

        PbStockRecord optionStock = new PbStockRecord();
        short marketID = (short)PbSTD.StringToInt(marketId);
        boolean succ = PbHQDataManager.getInstance().getHQData(optionStock, marketID, szCode, 0);
        if (!succ) {
            return optionInfos.toJSONString();
        }

        // If the option has an OptionRecord, its underlying contract is looked up into subStock;
        // subStock is passed on below whether or not that lookup succeeds.
        PbStockRecord subStock = new PbStockRecord();
        PbOptionRecord record = optionStock.OptionRecord;
        if (record != null) {
            String subCode = record.StockCode;
            short  subMarket = (short)record.StockMarket;
            succ = PbHQDataManager.getInstance().getHQData(subStock, subMarket, subCode, 0);
        }

        // Entries whose key is not a String are skipped, so only string keys can appear in the
        // result.
        for(Object key : attrIDS.entrySet()) {
            if (!(key instanceof Map.Entry)) {
                continue;
            }

            Map.Entry map = (Map.Entry)key;
            if (!(map.getKey() instanceof String)) {
                continue;
            }

            String name = (String)map.getKey();
            // A key converting to 0, such as "0", is skipped; other keys are converted to a field
            // id and the value is stored under the original key text, so key "12" yields an entry
            // named "12".
            int attrID = PbSTD.StringToInt(name);
            if (attrID == 0)
                continue;

            String value = PbViewTools.getStringByFieldID(optionStock, attrID, subStock);
            optionInfos.put(name, value);
        }

        return optionInfos.toJSONString();
    }

    @Override
    @JavascriptInterface
    public String hqGetTradeTimeSection(String szCode, String marketId) {
        int marketIdInt = PbSTD.StringToInt(marketId);
        PbGroupInfoRecord groupRecord = PbHQDataManager.getInstance().searchMarketGroupInfo((short) marketIdInt, szCode);

        // A missing group or a non-positive section count returns an empty string, not a JSON
        // object.
        if (groupRecord == null || groupRecord.TradeFields <= 0) {
            return "";
        }

        // The array is put into the JSON object before it is filled; the object holds a reference
        // to this same array, so the strings written in the loop appear in the output as
        // {"hqTradeTimeSection":["begin-end", ...]}.
        String[] timeSection = new String[groupRecord.TradeFields];
        JSONObject timeSectionDic = new JSONObject();
        timeSectionDic.put("hqTradeTimeSection", timeSection);

        for (byte i = 0; i < groupRecord.TradeFields; i++) {
            // Start and End are read at the same index, so each entry pairs the i-th opening time
            // with the i-th closing time.
            String beginTime = PbSTD.getTimeSringhhmm(groupRecord.Start[i]);
            String endTime = PbSTD.getTimeSringhhmm(groupRecord.End[i]);
            timeSection[i] = String.format("%s-%s", beginTime, endTime);
        }

        return timeSectionDic.toJSONString();
    }

    @Override
    @JavascriptInterface
    public String getHQInfo(String szCode, String marketId) {
        if (!isModuleAvailable()) {
            return "";
        }

        int marketIdInt = PbSTD.StringToInt(marketId);
        JSONObject hqInfo = new JSONObject();
        // Both keys are always written; when no name-table item is found the result is
        // {"name":"","multiplier":""}.
        PbNameTableItem table = PbHQDataManager.getInstance().getNameTableItem((short)marketIdInt, szCode);

        String name = "";
        String multiplier = "";
        if (table != null) {
            name = table.ContractName;
            // Multiplier is turned into text so both fields are strings in the JSON.
            multiplier = String.valueOf(table.Multiplier);
        }

        hqInfo.put("name", name);
        hqInfo.put("multiplier", multiplier);
        return hqInfo.toJSONString();
    }

    @Override
    @JavascriptInterface
    public String hqGetWTInfo(String szCode, String marketId, int tradeIndex) {
        String trade = "";
        if (!isModuleAvailable()) {
            return trade;
        }

        PbNameTableItem table = null;
        int marketIdInt = PbSTD.StringToInt(marketId);

        // Without a name-table item there are no contract ids to convert, so an empty string is
        // returned.
        table = PbHQDataManager.getInstance().getNameTableItem((short) marketIdInt, szCode);
        if (table == null) {
            return trade;
        }

        // The trade data for the given account index performs the code conversion below.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(tradeIndex);
        // The trade market uses the same leniently converted market id as the lookup above.
        String market = PbTradeData.GetTradeMarketFromHQMarket(marketIdInt, -1);
        // The code conversion takes the market from the name-table item rather than the parsed
        // marketId argument.
        String code = tradeData.GetTradeCodeFromHQCode(table.ContractID, table.ExchContractID, table.MarketID);

        JSONObject hqInfo = new JSONObject();
        // The page reads the converted code and market under the keys WTCode and WTMarket.
        hqInfo.put("WTCode", code);
        hqInfo.put("WTMarket", market);
        return hqInfo.toJSONString();
    }

    @Override
    @JavascriptInterface
    public String hqGetZDInfo(String ctCode, String market) {
        if (!isModuleAvailable()) {
            return "";
        }

        return PbLocalDataAccess.getInstance().getHQZDInfo(ctCode, market);
    }

    @Override
    @JavascriptInterface
    public int hqGetGroupFlag(String ctCode, String market) {
        if (!isModuleAvailable()) {
            return -1;
        }

        return PbLocalDataAccess.getInstance().getHQGroupFlag(ctCode, market);
    }

    @Override
    @JavascriptInterface
    public void hqQueryConfigFile(String filename, String type, String context) {
        if (!isModuleAvailable()) {
            return;
        }
    }

    @Override
    @JavascriptInterface
    public String hqGetIsTradingDay(String market, String date) {
        // Both arguments are converted to integers, and the integer result is returned as text;
        // this method does not check module availability.
        int isTradingDay = PbHQController.getInstance().isTradingDay(PbSTD.StringToInt(market), PbSTD.StringToInt(date));
        return PbSTD.IntToString(isTradingDay);
    }
}
