/*
 * Holds the quote data a contract detail page draws and sends the matching queries through
 * PbHQController: today's and multi-day trend lines for the current contract and its biaodi
 * contract, one K-line series per view type, tick deals and their classified list, and top-rank
 * entries. A requestX method sends a query using the session set by initBeforeRequest. When the
 * controller returns a non-negative code, it caches a PbRequest under a view type or RCode key.
 * The matching onXReturn method later reads those params back, pulls the result from the
 * controller's cache, corrects its time zone and replaces or merges the local list. Multi-day
 * trend lists are kept newest first with today in slot 0, and the return handlers stop adding days
 * at five; the three "more" flags block repeated paging until a return handler or a 10-second
 * handler task clears them. clearData drops the contract records and all data, while resetData
 * first reloads the records from the local quote cache and then clears the data.
 */
package com.galrero.pbmobile.stockdetail.data;

import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.hqunit.data.PbFutureBaseInfoRecord;
import com.galrero.hqunit.data.PbHQArrayRetData;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.customui.render.PbFFConstants;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbTopRankData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 行情详情页数据管理类
 */
public class PbHqDetailDataManager
{
    private static final String LOG_TAG = "PbHqDetailDataManager";

    public static int REQUEST_KLINE_NUM = 50;

    /**
     * Used both as the tick count in getDetailParams and as the display limit passed to the
     * deal-list builders in updateCJDataArray.
     */
    public static final int DETAIL_REQUEST_NUM = 40;//明细数量

    /**
     * Floor for getDefaultKLineNum, so a first K-line request and each paging step ask for at
     * least 300 bars.
     */
    public static final int KLINE_REQUEST_INCREMENT = 300 ;

    /**
     * Replaced wholesale by onTrendReturn and then copied into slot 0 of trendDaysDataArray, so
     * after that call both hold the same today.
     */
    private ArrayList<PbTrendRecord> trendDataArray;//分时数据
    private ArrayList<PbTrendRecord> biaodiTrendArray;//标的分时数据
    /**
     * Ordered newest first: slot 0 is today's copy written by addTodayTrendToCache, and later
     * slots hold older days placed by insertTrendDay. onTrendDaysReturn refuses inserts once five
     * days are held.
     */
    private ArrayList<ArrayList<PbTrendRecord>> trendDaysDataArray;//5日分时数据 每天的分时都是一组
    /**
     * Same layout for the biaodi contract, filled by onStockTrendReturn and
     * onBiaoDiTrendDaysReturn.
     */
    private ArrayList<ArrayList<PbTrendRecord>> biaodiTrendDaysArray;//标的5日分时数据 每天的分时都是一组
    /**
     * Raw ticks, replaced by onDealDataReturn; cjDataArray is rebuilt from them only when
     * updateCJDataArray is called.
     */
    private ArrayList<PbDealRecord> dealDataArray;
    private ArrayList<PbCJListData> cjDataArray;//分类后的成交明细
    /**
     * Manager-owned instance filled through setOptionRecord; most request methods return without
     * sending anything while it is null.
     */
    private PbStockRecord optionRecord;
    private PbStockRecord biaoDiStockRecord;
    /**
     * Filled lazily by updateCodeInfo and kept until clearData or setCodeInfo(null), because
     * updateCodeInfo only fills it while it is still null.
     */
    private PbCodeInfo codeInfoForTrade;//用于交易的合约信息
    /**
     * One PbViewKLine per key of kLineDefineMap, created in initLists and reused afterwards;
     * clearKLineData empties the holders without removing entries.
     */
    private SparseArray<PbViewKLine> kLineViews;
    private PbStockBaseInfoRecord stockBaseInfo;
    private ArrayList<PbTopRankData> topRankDatas;//领跌领涨
    /**
     * Static and built by the first constructor, so it is shared by every instance and by the
     * static getKLineArray.
     */
    private static SparseIntArray kLineDefineMap;

    /**
     * Public, and set to null by removeHandlerMessage, after which postDelayedTask skips the
     * flag-reset tasks.
     */
    public Handler handler;

    /**
     * Each request-code field holds the last code a query returned; where a method caches a
     * PbRequest, a negative code makes it return before caching.
     */
    public int mReqCodeStockKLine;
    public int mReqCodeStockTrendLine;       //标的分时
    public int mReqCodeStockTrendFive;   // 标的五日的分时图

    public int mReqCodeDetail;          //成交明细
    public int mReqCodeTrendLine;       //分钟走势图
    public int mReqCodeTrendFive;   // 多日分钟走势图

    public int mReqCodeKline;           //K线
    public int mReqCodeMoreKline;           //获取更多K线

    public int mReqCodeZQStockInfo;//正股信息

    public int mReqCodeLinDie;//领跌
    public int mReqCodeLinZhang;//领涨

    public int mReqCodeTrendHistory;       //历史分时

    public int mReqCodeMainContract;

    /**
     * Codes returned by the single-contract subscription and the list subscription respectively.
     */
    public int mReqHQPushCode;
    public int mReqHQPushList;

    /**
     * Session id and type set by initBeforeRequest and passed to the queries and to
     * hqSingleSubscribe; requestFutureBaseInfo and the list subscriptions pass their own fixed
     * values instead.
     */
    private int hqSessionId;
    private int hqSessionType;

    /**
     * RCodeTrendLine is also the view type that onViewFirstGet and requestDataForRefresh route to
     * the trend line; the other RCode values serve as keys into requests, while K-line requests
     * use the view type itself as key.
     */
    public static final int RCodeTrendLine = 1000;

    public static final int RCodeTrendMore = 104;//左滑分时（五日图）

    public static final int RCodeStockTrendMore = 109;//左滑标的五日分时

    public static final int RCodeDetail = 105;//tick

    public static final int RCodeTrendHistory = 106;//历史分时

    public static final int RCodeStockTrendLine = 107;//标的分时

    public static final int RCodeMainContract = 108;//主力合约信息

    /**
     * Set when a paging request is sent, and cleared by its return handler, by a refused send, by
     * clearRequestFlags or by the delayed reset 10 seconds later; requestMoreKLineData refuses to
     * send while isMoreKlineRequest is set.
     */
    public boolean isMoreTrendRequest = false;

    public boolean isMoreBiaodiTrendRequest = false;

    public boolean isMoreKlineRequest = false;

    /**
     * Holds only the latest request per key: a new request under the same key overwrites the old
     * one, and return handlers read params and counts from whatever is stored at that moment.
     */
    private SparseArray<PbRequest> requests;//key是viewtype或请求类型码

    /**
     * Inner (non-static) class, so each instance belongs to a manager; the base class leaves
     * requestType at 0 and marketId/contractId unset until setContract is called.
     */
    public class PbRequest
    {
        public int viewType;
        public int requestCode;
        public String params;
        public int marketId;
        public String contractId;
        public int requestType;

        public PbRequest(int viewType, int requestCode, String params)
        {
            this.viewType = viewType;
            this.requestCode = requestCode;
            this.params = params;
        }

        public void setContract(int marketId, String contractId)
        {
            this.marketId = marketId;
            this.contractId = contractId;
        }
    }


    /**
     * klineNum records how many bars were asked for; fetchKLineData compares the returned count
     * with it to set dataEnd.
     */
    public class PbKLineRequest extends PbRequest
    {
        public int klineNum;

        public PbKLineRequest(int viewType, int requestCode, String params, int klineNum)
        {
            super(viewType, requestCode, params);
            requestType = 13;
            this.klineNum = klineNum;
        }
    }

    public class PbTrendRequest extends PbRequest
    {
        public PbTrendRequest(int viewType, int requestCode, String params)
        {
            super(viewType, requestCode, params);
            requestType = 11;
        }
    }

    public class PbDetailRequest extends PbRequest
    {
        public PbDetailRequest(int viewType, int requestCode, String params)
        {
            super(viewType, requestCode, params);
            requestType = 12;
        }
    }

    /**
     * Per-view K-line holder; records is final and only changed in place by setRecords and
     * clearData, so a list obtained from getRecords stays the one that later refreshes fill.
     */
    public static class PbViewKLine
    {
        public int defineType;
        public boolean dataEnd;
        private final ArrayList<PbKLineRecord> records;

        public PbViewKLine(int defineType)
        {
            records = new ArrayList<>();
            this.defineType = defineType;
        }

        /**
         * Returns the live list rather than a copy, so callers see later refreshes and any change
         * they make alters the stored data.
         */
        public static ArrayList getRecords(PbViewKLine viewKLine)
        {
            return viewKLine.records;
        }

        public void clearData()
        {
            records.clear();
            // defineType is zeroed here, but fetchKLineData takes its define from kLineDefineMap,
            // so clearing does not change later fetches.
            defineType = 0;
            dataEnd = false;
        }

        public void setRecords(ArrayList<PbKLineRecord> records)
        {
            // Copies the elements into the held list, so the caller's list object is not kept.
            this.records.clear();
            this.records.addAll(records);
        }

        public int getRecordCount()
        {
            if (records != null)
            {
                return records.size();
            }
            else
            {
                return 0;
            }
        }
    }


    /**
     * The no-argument Handler binds to the calling thread's Looper, so the manager must be built
     * on a thread that has one.
     */
    public PbHqDetailDataManager()
    {
        initLists();
        handler = new Handler();
    }

    //根据指数代码获取排行请求用的市场类型
    private int getMarketTypeByCode(String pbCode)
    {
        // Only four contract codes give a non-zero market type; any other code returns 0, which
        // requestLingDie and requestLingZhang treat as "send nothing". pbCode must be non-null
        // since equals is called on it.
        if (pbCode.equals("000001"))
        {
            return 81;
        }
        else if (pbCode.equals("399001"))
        {
            return 83;
        }
        else if (pbCode.equals("399006"))
        {
            return 90;
        }
        else if (pbCode.equals("399007"))
        {
            return 87;
        }

        return 0;
    }

    /**
     * 获取涨跌和比较价字符串
     */
    private String getZdComparePriceText(PbStockRecord stockRecord)
    {
        String ret = PbViewTools.getCustomZDComparePriceTypeString(stockRecord);
        return ret;
    }

    /**
     * Reads the controller's cached trend for the biaodi record or the current record; null params
     * read the plain trend, while the multi-day and history handlers pass back the params stored
     * with their request.
     */
    private ArrayList<PbTrendRecord> getTrendRecords(String params, boolean biaodi)
    {
        return getTrendArray(params, biaodi ? getBiaoDiStockRecord() : getPbOptionRecord());
    }

    /**
     * 解析领涨领跌排行数据
     */
    private ArrayList<PbTopRankData> parseTopRankData(JSONObject jData)
    {
        PbLog.i(LOG_TAG, "Start parseHQDetailData");

        if (jData == null)
        {
            PbLog.e(LOG_TAG, "Start parseHQDetailData no data recieved");
            return null;
        }

        ArrayList<PbTopRankData> array = null;
        // Only the first element of Data is read; an empty Data array or a missing RankSize leaves
        // array null, so the caller gets null just as for a missing Data.
        JSONArray data = (JSONArray) jData.get("Data");
        if (null != data)
        {
            if (data.size() > 0)
            {
                JSONObject item = (JSONObject) data.get(0);

                JSONArray rankData = (JSONArray) item.get("RankSize");
                if (null != rankData)
                {
                    int size = rankData.size();
                    array = new ArrayList<>(size);

                    // The sort id and range are read once from the item, so every parsed entry
                    // shares them; PbSTD turns the numeric strings into numbers.
                    short sortId = (short) PbSTD.StringToInt(item.getAsString("801"));
                    short rankRange = (short) PbSTD.StringToInt(item.getAsString("800"));
                    for (int i = 0; i < rankData.size(); i++)
                    {
                        PbTopRankData data2 = new PbTopRankData();
                        JSONObject record = (JSONObject) rankData.get(i);
                        data2.sortField = sortId;
                        data2.range = rankRange;
                        data2.code = record.getAsString("10");
                        data2.market = (short) PbSTD.StringToInt(record.getAsString("11"));
                        data2.fSortValue = PbSTD.StringToValue(record.getAsString("802"));
                        data2.nLastClear = PbSTD.StringToInt(record.getAsString("24"));
                        data2.nLastClose = PbSTD.StringToInt(record.getAsString("23"));
                        data2.nLastPrice = PbSTD.StringToInt(record.getAsString("29"));
                        array.add(data2);
                    }
                }
            }
        }
        else
        {
            PbLog.e(LOG_TAG, "end parseHQDetailData no data recieved");
            return null;
        }

        return array;
    }

    private void initLists()
    {
        trendDataArray = new ArrayList<>();
        biaodiTrendArray = new ArrayList<>();
        // The define map must exist before the loop builds one PbViewKLine per entry, so
        // initKLineDefineMap runs first.
        initKLineDefineMap();
        kLineViews = new SparseArray<>();
        for (int i=0;i<kLineDefineMap.size();i++)
        {
            int viewType = kLineDefineMap.keyAt(i);
            int define = kLineDefineMap.valueAt(i);
            kLineViews.put(viewType,new PbViewKLine(define));
        }
        trendDaysDataArray = new ArrayList<>();
        biaodiTrendDaysArray = new ArrayList<>();
        dealDataArray = new ArrayList<>();
        cjDataArray = new ArrayList<>();
        requests = new SparseArray<>();
    }

    /**
     * Schedules the runnable 10 seconds later; the callers use it to clear a "more" flag when no
     * response clears it first.
     */
    private void postDelayedTask(Runnable runnable)
    {
        if (handler != null)
        {
            handler.postDelayed(runnable,10000L);
        }
    }

    /**
     * fetch k line data,
     * @return true if has parsed data,otherwise return false
     */
    private boolean fetchKLineData(int viewType , PbStockRecord stock)
    {
        // Fills the holder for viewType from the controller's cached K-lines of stock and returns
        // true when a list came back; non-K-line view types, a null stock or no cached list return
        // false without touching stored data.
        if (PbViewTools.isKLineViewType(viewType))
        {
            PbRequest request = requests.get(viewType);
            String jParams = null;
            int klineNum = 0;
            // The params come from the request cached for this view type, so the controller is
            // asked for the result of that query; without one, default-count params are built.
            if (request != null && request.viewType == viewType)
            {
                jParams = request.params;
            }
            else
            {
                jParams = getKLineParams(getDefaultKLineNum());
            }
            // Expected count: the cached PbKLineRequest's klineNum, or the default count when
            // nothing is cached for this key.
            if (request == null)
            {
                klineNum = getDefaultKLineNum();
            }
            else
            {
                klineNum = ((PbKLineRequest)request).klineNum;
            }
            PbHQArrayRetData hqArrayRetData = new PbHQArrayRetData();
            // SparseIntArray.get yields 0 for a view type that is not mapped.
            int defineType = kLineDefineMap.get(viewType);
            if (stock != null)
            {
                PbHQController.getInstance().HQGetKLine(hqArrayRetData, stock.MarketID, stock.ContractID, defineType, jParams);
                if (hqArrayRetData.getDatas()!=null)
                {
                    ArrayList<PbKLineRecord> klineArray = hqArrayRetData.getDatas();
                    if (klineArray!=null)
                    {
                        // 对K线图的时间戳进行时区纠正处理
                        PbContractDetailUtil.changeKLineTimeZone(stock,klineArray);

                        // The records replace the view's list and dataEnd is reset before the end
                        // check, so a refresh that returns a full page clears an earlier end
                        // state.
                        PbViewKLine viewKLine = kLineViews.get(viewType);
                        viewKLine.setRecords(klineArray);
                        viewKLine.dataEnd = false;
                        //当搜索到的结果小于请求的数量时，认为数据已经到达头部
                        if (hqArrayRetData.m_result == 0 && (klineArray.size()<klineNum))
                        {
                            viewKLine.dataEnd = true;
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 获取明细
     */
    public static ArrayList<PbDealRecord> getDealArray(PbStockRecord stkRecord)
    {
        // Reads the controller's cached ticks for the record; stkRecord must be non-null, and null
        // is returned when the controller holds no list.
        PbHQArrayRetData hqArrayRetData = new PbHQArrayRetData();
        PbHQController.getInstance().HQGetTick(hqArrayRetData, stkRecord.MarketID, stkRecord.ContractID,null);
        if (hqArrayRetData.getDatas()!=null)
        {
            return hqArrayRetData.getDatas();
        }
        return null;
    }

    /**
     * 获取K线数据
     *
     * @param viewType  K线类型 一分K，五分K，日K，周K等
     * @param stkRecord PbStockRecord
     */
    public static ArrayList<PbKLineRecord> getKLineArray(int viewType,String jParams, PbStockRecord stkRecord)
    {
        // Static, yet it reads kLineDefineMap, which exists only after a manager has been
        // constructed; jParams is passed through unchanged.
        if (stkRecord == null)
        {
            return null;
        }
        PbHQArrayRetData hqArrayRetData = new PbHQArrayRetData();
        int defineType = kLineDefineMap.get(viewType);
        PbHQController.getInstance().HQGetKLine(hqArrayRetData, stkRecord.MarketID, stkRecord.ContractID, defineType ,jParams);
        if (hqArrayRetData.getDatas()!=null)
        {
            return hqArrayRetData.getDatas();
        }
        return null;
    }

    /**
     * 获取分时数据
     * @param params   分时请求参数
     * @param stkRecord PbStockRecord
     */
    public static ArrayList<PbTrendRecord> getTrendArray(String params , PbStockRecord stkRecord)
    {
        // Null params read the plain cached trend; returns null for a null record or when no data
        // is held.
        if (stkRecord==null)
        {
            return null;
        }
        PbHQArrayRetData hqArrayRetData = new PbHQArrayRetData();
        PbHQController.getInstance().HQGetTrend(hqArrayRetData,stkRecord.MarketID, stkRecord.ContractID,params);
        if (hqArrayRetData.getDatas()!=null)
        {
            return hqArrayRetData.getDatas();
        }
        return null;
    }

    //分时图插入某天的数据到多日分时数据,返回是否插入成功
    private boolean insertTrendDay(ArrayList<ArrayList<PbTrendRecord>> multiTrendData, ArrayList<PbTrendRecord> dayTrendData, int newDate)
    {
        // An empty list takes the day whatever its date, even 0; in a non-empty list a zero date
        // is refused, since it cannot be ordered against stored days.
        if (multiTrendData.size() == 0)
        {
            multiTrendData.add(dayTrendData);
            return true;
        }
        else
        {
            if (newDate == 0)
            {
                PbLog.e("error! newDate is not right!");
                return false;
            }
            // Walks from newest to oldest, comparing newDate with each stored day's date taken
            // from that day's last record; the first day not newer than newDate decides the slot,
            // which keeps the list newest first.
            for (int i = 0; i < multiTrendData.size(); i++)
            {
                PbTrendRecord currentDateRecord;
                ArrayList<PbTrendRecord> trendRecordList = multiTrendData.get(i);
                if (trendRecordList == null|| trendRecordList.size()==0)
                {
                    // An empty stored day borrows the current contract's trade date, even when the
                    // list belongs to the biaodi contract; with no trade date the insert is
                    // abandoned and false is returned.
                    currentDateRecord = new PbTrendRecord();
                    // 这一天没有数据时，取当前合约的交易日
                    int curDate = getTradeDate(optionRecord);
                    if (curDate != 0)
                    {
                        currentDateRecord.tradeDate = curDate;
                    }
                    else
                    {
                        return false;
                    }
                }
                else
                {
                    currentDateRecord = trendRecordList.get(trendRecordList.size() - 1);
                }
                int oldDate = currentDateRecord.tradeDate;
                // Same date: the stored day is replaced, so fetching a day again does not
                // duplicate it.
                if (newDate == oldDate)
                {
                    PbLog.e("相同的趋势，替换!");
                    multiTrendData.remove(i);
                    multiTrendData.add(i, dayTrendData);
                    return true;
                }
                else if (newDate > oldDate)
                {
                    PbLog.e("早一些时候的趋势，插入在位置" + i);
                    multiTrendData.add(i, dayTrendData);
                    return true;
                }
                else
                {
                    // The day is appended only after it has been found older than every stored
                    // day, e.g. stored 30, 29 with newDate 28 gives 30, 29, 28.
                    if (i == multiTrendData.size() - 1)
                    {
                        multiTrendData.add(dayTrendData);
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Returns 0 when the record, its HQRecord or its trade date is missing, which callers treat as
     * "no date".
     */
    private int getTradeDate(PbStockRecord stockRecord)
    {
        if (stockRecord != null && stockRecord.HQRecord != null)
        {
            int tradeDate = stockRecord.HQRecord.nTradeDate;
            if (tradeDate != 0)
            {
                return tradeDate;
            }
        }
        return 0;
    }

    // viewType -> 行情K线类型
    private void initKLineDefineMap()
    {
        // Each K-line view type maps to the same define value except 1003, which maps to 0; the
        // null check makes the static map build once.
        if (kLineDefineMap == null)
        {
            kLineDefineMap = new SparseIntArray();
            kLineDefineMap.put(0, 0);
            kLineDefineMap.put(5, 5);
            kLineDefineMap.put(6, 6);
            kLineDefineMap.put(14, 14);
            kLineDefineMap.put(15, 15);
            kLineDefineMap.put(1, 1);
            kLineDefineMap.put(7, 7);
            kLineDefineMap.put(2, 2);
            kLineDefineMap.put(8, 8);
            kLineDefineMap.put(9, 9);
            kLineDefineMap.put(10, 10);
            kLineDefineMap.put(3, 3);
            kLineDefineMap.put(11, 11);
            kLineDefineMap.put(13, 13);
            kLineDefineMap.put(12, 12);
            kLineDefineMap.put(1003, 0);
        }
    }

    private void resetAllData()
    {
        // Clears every cached series, the request cache, the flags and the top-rank data, but
        // leaves optionRecord, biaoDiStockRecord and codeInfoForTrade alone; dropping the base
        // info makes the next getStockBaseInfo read it again.
        setStockBaseInfo(null);
        //分时图
        clearTrendData();

        //K线
        clearKLineData();

        //明细
        clearMingxiData();

        //flag
        clearRequestFlags();

        clearRequestCache();

        clearTopRankData();
    }

    //从行情库重新取最新数据
    private void reloadStockData()
    {
        if (optionRecord != null)
        {
            // Asks the local quote cache to fill optionRecord itself, then refreshes the biaodi
            // record through searchBiaoDi.
            PbHQDataManager.getInstance().getHQData(optionRecord, optionRecord.MarketID, optionRecord.ContractID, optionRecord.GroupFlag);
        }
        searchBiaoDi();
    }

    private void clearTopRankData()
    {
        if (topRankDatas != null)
        {
            topRankDatas.clear();
        }
    }

    private void clearContractRecords()
    {
        // Nulls the records rather than emptying them, so the request methods send nothing until
        // setOptionRecord is called again.
        setOptionRecord(null);
        setCodeInfo(null);

        //标底
        setBiaoDiStockRecord(null);
    }

    private void clearTrendData()
    {
        clearTodayTrend();

        // 5日分时图
        clearTrendDaysData();

        //标的分时，包含5日标的分时
        clearBiaodiTrendData();
    }

    private void clearBiaodiTrendData()
    {
        //单独标的合约的分时
        if (biaodiTrendArray != null)
        {
            biaodiTrendArray.clear();
        }
        //单独标的合约的5日分时
        if (biaodiTrendDaysArray != null)
        {
            biaodiTrendDaysArray.clear();
        }
    }

    private void clearTodayTrend()
    {
        if (trendDataArray != null)
        {
            trendDataArray.clear();
        }
    }

    private int getDefaultKLineNum()
    {
        // Uses the count that fits one screen, but not less than KLINE_REQUEST_INCREMENT: a screen
        // of 120 gives 300, one of 420 gives 420.
        int result = 0;
        result = PbFFConstants.getDefaultKNumInAScreen();
        result = Math.max(KLINE_REQUEST_INCREMENT, result);
        return result;
    }

    /**
     * 获取主力合约映射信息
     */
    private PbFutureBaseInfoRecord getMainContractBaseInfo()
    {
        // Returns the main-contract mapping from the local cache; when it is missing it sends
        // requestFutureBaseInfo and returns null, so a caller has to ask again after that response
        // has arrived.
        PbStockRecord stockRecord = getPbOptionRecord();
        if (stockRecord == null)
        {
            return null;
        }
        PbFutureBaseInfoRecord futureBaseRecord = new PbFutureBaseInfoRecord();
        boolean isDataExist = PbHQDataManager.getInstance().getFutureBaseInfo(futureBaseRecord, stockRecord.MarketID, stockRecord.ContractID);
        if (!isDataExist)
        {
            requestFutureBaseInfo(new PbCodeInfo(stockRecord.MarketID, stockRecord.ContractID));
            return null;
        }

        return futureBaseRecord;
    }

    //订阅推送字段
    private String getSubscribeFields()
    {
        // Builds the push field list from three fixed field ids and lets PbViewTools encode it.
        ArrayList<String> fields = new ArrayList<>();
        fields.add(String.valueOf(5));
        fields.add(String.valueOf(17));
        fields.add(String.valueOf(23));
        String hqFields = PbViewTools.getHQSubscribeFieldNoArray(fields);
        return hqFields;
    }

    private void resetMoreKlineFlag()
    {
        isMoreKlineRequest = false;
    }

    private void resetMoreBiaodiTrendFlag()
    {
        isMoreBiaodiTrendRequest = false;
    }

    private void resetMoreTrendFlag()
    {
        isMoreTrendRequest = false;
    }

    // 将标的当天分时放入标的分时五日图数据列表
    public void addTodayTrendToBiaodiMultiTrend()
    {
        addTodayTrendToCache(biaodiTrendArray, biaodiTrendDaysArray);
    }

    public void addTodayTrendToCache(ArrayList<PbTrendRecord> todayTrend, ArrayList<ArrayList<PbTrendRecord>> multiTrend)
    {
        // Copies today's records into a new list placed at slot 0, replacing the old slot 0 when
        // one exists; later changes to the todayTrend list object do not alter the stored day.
        ArrayList<PbTrendRecord> addrecord = new ArrayList<PbTrendRecord>(todayTrend.size());
        addrecord.addAll(todayTrend);
        if (multiTrend.size() > 0)
        {
            multiTrend.remove(0);
        }
        multiTrend.add(0, addrecord);
    }

    public void addTodayTrendToMultiTrend()
    {
        addTodayTrendToCache(trendDataArray, trendDaysDataArray);
    }

    public void clearData()
    {
        // Records are dropped first and then every cached series; unlike resetData nothing is
        // reloaded, so the manager is left empty.
        clearContractRecords();
        resetAllData();
    }

    public void clearKLineData()
    {
        // Holders are only emptied, so getCurrentKLineNum reports 0 afterwards and the next
        // refresh asks for the default count.
        for (int i=0;i<kLineViews.size();i++)
        {
            PbViewKLine view = kLineViews.valueAt(i);
            view.clearData();
        }
    }

    public void clearMingxiData()
    {
        if (dealDataArray != null)
        {
            dealDataArray.clear();
        }
        if (cjDataArray != null)
        {
            cjDataArray.clear();
        }
    }

    public void clearRequestCache()
    {
        // With the cache empty, fetchKLineData falls back to default params and count, and the
        // multi-day and history handlers return false or null until a new request is sent.
        requests.clear();
    }

    public void clearRequestFlags()
    {
        isMoreTrendRequest = false;
        isMoreBiaodiTrendRequest = false;
        isMoreKlineRequest = false;
    }

    public void clearTrendDaysData()
    {
        //5日分时图
        if (trendDaysDataArray != null)
        {
            trendDaysDataArray.clear();
        }
        // 标的5日分时图
        if (biaodiTrendDaysArray != null)
        {
            biaodiTrendDaysArray.clear();
        }
    }

    public PbStockRecord getBiaoDiStockRecord()
    {
        return biaoDiStockRecord;
    }

    public ArrayList<PbTrendRecord> getBiaodiTrendArray()
    {
        return biaodiTrendArray;
    }

    public int getBiaodiTrendDays()
    {
        // Reports at least 1, also when no day is stored.
        return Math.max(biaodiTrendDaysArray.size(), 1);
    }

    public ArrayList<ArrayList<PbTrendRecord>> getBiaodiTrendDaysArray()
    {
        return biaodiTrendDaysArray;
    }

    public ArrayList<PbCJListData> getCJDataArray()
    {
        return cjDataArray;
    }

    public PbCodeInfo getCodeInfoForTrade()
    {
        return codeInfoForTrade;
    }

    public int getCurrentKLineNum(int viewType)
    {
        if (kLineViews.get(viewType)!=null)
        {
            return kLineViews.get(viewType).getRecordCount();
        }
        return 0;
    }

    public ArrayList<PbDealRecord> getDealDataArray()
    {
        return dealDataArray;
    }

    public String getDetailParams()
    {
        // Builds tick query params from three fixed keys, one of which carries DETAIL_REQUEST_NUM
        // (40); getString serialises them.
        PbJSONObject jReqParams = new PbJSONObject();
        jReqParams.put("4", "-1", false);
        jReqParams.put("5", PbSTD.IntToString(DETAIL_REQUEST_NUM), false);

        jReqParams.put("6", "1", false);
        String params = jReqParams.getString();
        return params;
    }

    public String getExtCode()
    {
        if (optionRecord != null)
        {
            return optionRecord.ExchContractID;
        }
        return null;
    }

    public int getHQKLineDefineOfViewType(int viewType)
    {
        // A view type missing from the map yields 0, the same value view types 0 and 1003 map to.
        return kLineDefineMap.get(viewType);
    }

    public int getHqMarket()
    {
        if (optionRecord != null)
        {
            return optionRecord.MarketID;
        }
        return 0;
    }

    /**
     * Serves from the controller's cache without sending a query; new data is only there after
     * requestKLine for the biaodi record has been answered.
     */
    public boolean getInitBiaodiKLine(int viewType)
    {
        return fetchKLineData(viewType , biaoDiStockRecord);
    }

    //初始化标的分时图
    public boolean getInitBiaodiTrend()
    {
        // Always true, because onStockTrendReturn keeps whatever the cache holds, even an empty
        // trend.
        return onStockTrendReturn();
    }

    public boolean getInitKLine(int viewType)
    {
        return fetchKLineData(viewType,optionRecord);
    }

    /**
     * 初始化分时图
     */
    public boolean getInitTrend()
    {
        return onTrendReturn();
    }

    /**
     * 获取指定类型的当前K线数据
     */
    public ArrayList<PbKLineRecord> getKLineDataArray(int viewType)
    {
        // Never returns null: an unmapped view type gets a new empty list, a mapped one its live
        // stored list.
        if (kLineViews.get(viewType)!=null)
        {
            return PbViewKLine.getRecords(kLineViews.get(viewType));
        }
        return new ArrayList<PbKLineRecord>();//返回空数据
    }

    /**
     * 获取K线请求参数
     */
    public String getKLineParams(int iReqNum)
    {
        // Only the count key is set; the count is written as decimal text by PbSTD.
        PbJSONObject jparams = new PbJSONObject();
        jparams.put("9", PbSTD.IntToString(iReqNum), false);
        String params = jparams.toJSONString();
        return params;
    }

    public PbStockRecord getMappedStockForTrade()
    {
        // For a main contract the trade target is the stock named in the future base info, looked
        // up in the name table; null means the mapping is not cached yet (a fetch was just sent)
        // or has no positive market or no code.
        boolean isMainContract = isMainContract();
        PbStockRecord stockRecord = null;
        if (isMainContract)//主力合约，获取映射的证券信息
        {
            PbFutureBaseInfoRecord futureBaseRecord = getMainContractBaseInfo();
            if (futureBaseRecord != null&&futureBaseRecord.StockMarket>0 && !TextUtils.isEmpty(futureBaseRecord.StockCode))
            {
                stockRecord = PbDataTools.getStockRecordFromNameTable(futureBaseRecord.StockMarket, futureBaseRecord.StockCode);
            }
        }
        else
        {
            stockRecord = getPbOptionRecord();
        }

        return stockRecord;
    }

    /**
     * 获取K线末的时间
     *
     * @param field  要查找的kline数据的viewType
     */
    public String getOrderEnd(int field)
    {
        // Formats the newest bar as its date, a space and its hhmmss time; an empty string when no
        // bars are stored.
        String time;
        ArrayList<PbKLineRecord> klines = getKLineDataArray(field);
        if (klines == null || klines.isEmpty())
        {
            return "";
        }
        PbKLineRecord recordEnd = klines.get(klines.size() - 1);
        String hms = PbSTD.getTimeSringhhmmss(recordEnd.time);
        time = recordEnd.date + " " + hms;

        return time;
    }

    /**
     * 获取K线首时间
     *
     * @param field 要查找的kline数据的viewType
     */
    public String getOrderStart(int field)
    {
        String time;
        ArrayList<PbKLineRecord> klines = getKLineDataArray(field);
        if (klines == null || klines.isEmpty())
        {
            return "";
        }
        PbKLineRecord recordStart = klines.get(0);
        String hms = PbSTD.getTimeSringhhmmss(recordStart.time);
        time = recordStart.date + " " + hms;
        return time;
    }

    public String getPbCode()
    {
        if (optionRecord != null)
        {
            return optionRecord.ContractID;
        }
        return null;
    }

    public PbStockRecord getPbOptionRecord()
    {
        return optionRecord;
    }

    public PbStockBaseInfoRecord getStockBaseInfo()
    {
        // Reads base info lazily from the local cache and keeps it only on success, so a failed
        // lookup is retried on the next call; resetAllData clears it.
        if (stockBaseInfo == null && optionRecord != null)
        {
            PbStockBaseInfoRecord record = new PbStockBaseInfoRecord();
            boolean ret = PbHQDataManager.getInstance().getStockBaseInfo(record, optionRecord.MarketID, optionRecord.ContractID);
            if (ret)
            {
                stockBaseInfo = record;
            }

        }
        return stockBaseInfo;
    }

    public String getTodayTrendParam()
    {
        // Same-day form, to which getTrendParams also appends the compare-price text.
        return getTrendParams(true, "0", 0);
    }

    public ArrayList<PbCodeInfo> getTopRankCodes()
    {
        ArrayList<PbCodeInfo> list = new ArrayList<>();
        if (topRankDatas != null)
        {
            for (PbTopRankData data : topRankDatas)
            {
                list.add(new PbCodeInfo(data.market, data.code));
            }
        }
        return list;
    }

    public ArrayList<PbTopRankData> getTopRankDatas()
    {
        return topRankDatas;
    }

    public ArrayList<PbTrendRecord> getTrendDataArray()
    {
        return trendDataArray;
    }

    public int getTrendDays()
    {
        return Math.max(trendDaysDataArray.size(), 1);
    }

    public ArrayList<ArrayList<PbTrendRecord>> getTrendDaysDataArray()
    {
        return trendDaysDataArray;
    }

    /**
     * 获取分时图请求参数
     */
    public String getTrendParams(boolean sameDay, String preDay, int iPreDay)
    {
        // Example: getTrendParams(false, "30", 0) sets key 4 to "30" and key 5 to "0"; with
        // iPreDay 3 key 5 becomes "1" and key 8 "3". The same-day form sets keys 4 and 5 to "0".
        PbJSONObject jparams = new PbJSONObject();

        if (sameDay)
        {
            jparams.put("4", "0", false);
            jparams.put("5", "0", false);
        }
        else
        {
            jparams.put("4", preDay,false);
            if (iPreDay == 0)
            {
                jparams.put("5", "0", false);
            }
            else
            {
                jparams.put("5", "1", false);
                jparams.put("8", PbSTD.IntToString(iPreDay),false);
            }
        }
        // The compare-price text is read from optionRecord in every form, including the biaodi
        // requests.
        jparams.put("20", getZdComparePriceText(optionRecord), false);
        String params = jparams.toJSONString();

        return params;
    }

    // 查询领涨领跌的合约行情
    public void hqListLZLDSubscribe()
    {
        hqListSubscribe(getTopRankCodes());
    }

    /**
     * Subscribes the current contract, the biaodi contract when present, then every given code, in
     * that order; optionRecord must be set, because it is read without a check.
     */
    public void hqListSubscribe(ArrayList<PbCodeInfo> modelCodes)
    {
        PbJSONArray jcodes = new PbJSONArray();
        PbJSONObject jcode = new PbJSONObject();
        jcode.put("2", PbSTD.IntToString(optionRecord.MarketID),false);
        jcode.put("3", optionRecord.ContractID, false);
        jcodes.add(jcode.getString());

        if (biaoDiStockRecord != null)
        {
            PbJSONObject jcode2 = new PbJSONObject();
            jcode2.put("2", PbSTD.IntToString(biaoDiStockRecord.MarketID),false);
            jcode2.put("3", biaoDiStockRecord.ContractID, false);
            jcodes.add(jcode2.getString());
        }

        if (modelCodes != null && modelCodes.size() > 0)
        {
            ArrayList<PbCodeInfo> codeInfos = new ArrayList<PbCodeInfo>();
            for (int i = 0; i < modelCodes.size(); i++)
            {
                PbCodeInfo codeInfo = modelCodes.get(i);
                codeInfos.add(codeInfo);
            }

            for (int i = 0; i < codeInfos.size(); i++)
            {
                PbCodeInfo codeInfo = codeInfos.get(i);
                PbJSONObject jcodeItem = new PbJSONObject();
                jcodeItem.put("2", PbSTD.IntToString(codeInfo.MarketID),false);
                jcodeItem.put("3", codeInfo.ContractID, false);
                jcodes.add(jcodeItem.getString());
            }
        }

        PbJSONObject jReqParams = new PbJSONObject();
        jReqParams.put("1", jcodes.getString(), true);
        String params = jReqParams.toJSONString();

        // Passes a fixed session pair and flag 0 rather than hqSessionId, and keeps the returned
        // code in mReqHQPushList.
        mReqHQPushList = PbHQController.getInstance().HQSubscribe(801300, 801300, 0, params);
        PbLog.d(LOG_TAG, "HQSubscribe List item size:" + (modelCodes == null ? 0 : modelCodes.size()));
        PbLog.d(LOG_TAG, "HQSubscribe List " + params);
    }

    /**
     * 订阅当前合约及其标的的行情
     * @param isClock 是否增量订阅
     */
    public void hqSingleSubscribe(boolean isClock)
    {
        // Does nothing without a current contract.
        if (optionRecord == null)
        {
            return;
        }
        PbJSONArray jcodes = new PbJSONArray();
        try
        {
            PbJSONObject jcode = new PbJSONObject();
            jcode.put("2", PbSTD.IntToString(optionRecord.MarketID),false);
            jcode.put("3", optionRecord.ContractID, false);
            jcodes.add(jcode.getString());

            //订阅标的
            if (biaoDiStockRecord != null)
            {
                PbJSONObject jcode2 = new PbJSONObject();
                jcode2.put("2", PbSTD.IntToString(biaoDiStockRecord.MarketID),false);
                jcode2.put("3", biaoDiStockRecord.ContractID, false);
                jcodes.add(jcode2.getString());
            }
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
            return;
        }

        PbJSONObject jReqParams = new PbJSONObject();
        jReqParams.put("1", jcodes.getString(),true);
        String params = jReqParams.toJSONString();

        // isClock passes 1 to the controller, otherwise 0; queryPushData passes false.
        mReqHQPushCode = PbHQController.getInstance().HQSubscribe(hqSessionId, hqSessionType, isClock ? 1 : 0, params);
        PbLog.d(LOG_TAG, "HQSubscribe : " + params + "\n increment=" + isClock);
    }

    public void initBeforeRequest(int id,int type)
    {
        // Must run before the request methods, since they and hqSingleSubscribe pass these values
        // to the controller.
        hqSessionId = id;
        hqSessionType = type;
    }

    public boolean isCurrentBiaodiContract(ArrayList<PbCodeInfo> codeInfos)
    {
        // Matches by market and contract id against biaoDiStockRecord; null entries are skipped
        // and a null record matches nothing.
        if (codeInfos!=null&&codeInfos.size()>0)
        {
            for (PbCodeInfo codeInfo : codeInfos)
            {
                if (codeInfo!=null)
                {
                    if (isCurrentContract(biaoDiStockRecord, codeInfo))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isCurrentContract(ArrayList<PbCodeInfo> codeInfos)
    {
        return isCurrentContract(optionRecord, codeInfos);
    }

    public boolean isKLineDataEnd(int viewType)
    {
        if (kLineViews.get(viewType)!=null)
        {
            return kLineViews.get(viewType).dataEnd;
        }
        return false;
    }

    public boolean isMainContract()
    {
        PbStockRecord stockRecord = getPbOptionRecord();
        return PbDataTools.isMainContract(stockRecord);
    }

    public boolean isRequestFromThisFragment(int viewType)
    {
        // Compares the argument with each cached request's requestCode, not with its key, so a
        // caller passes the code of an arriving response.
        if (requests == null||requests.size()==0)
        {
            return false;
        }
        //遍历所有请求，如果请求号相同，就说明是本页面发出的请求
        int size = requests.size();
        for (int i=0;i<size;i++)
        {
            int requestKey = requests.keyAt(i);
            PbRequest request = requests.get(requestKey);
            if (request!=null&&request.requestCode == viewType)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike onKLineReturn, this leaves isMoreKlineRequest as it is.
     */
    public boolean onBiaoDiKLineReturn(int viewType)
    {
        return fetchKLineData(viewType, biaoDiStockRecord);
    }

    public boolean onBiaoDiTrendDaysReturn()
    {
        //处理标的的多日分时图
        PbRequest request = requests.get(RCodeStockTrendMore);
        isMoreBiaodiTrendRequest = false;
        if (request == null)
        {
            return false;
        }

        // The params stored with the request select which cached trend is read.
        ArrayList<PbTrendRecord> trendArray = getTrendRecords(request.params, true);
        if (trendArray == null || trendArray.size() == 0)
        {
            return false;
        }
        // 这里标的分时图的时间戳进行时区纠正
        PbContractDetailUtil.changeTrendTimeZone(biaoDiStockRecord, trendArray);
        // The day's date is taken from its first record after the time-zone change.
        int tradeDate = trendArray.get(0).tradeDate;
        // A list already holding five days is left unchanged and false is returned.
        if (biaodiTrendDaysArray.size() >= 5)
        {//不往 biaodiTrendDaysArray 里面添加数据
            return false;
        }

        return insertTrendDay(biaodiTrendDaysArray,trendArray,tradeDate);
    }

    /**
     * Refreshes with isBlock true, so ticks are requested too.
     */
    public void onDataCurStatus(int viewType)
    {
        requestDataForRefresh(viewType);
    }

    public boolean onDealDataReturn()
    {
        // Replaces the stored ticks only when the controller holds a list, after correcting their
        // time zone; otherwise the old ticks stay and false is returned. updateCJDataArray has to
        // be called to rebuild the classified list.
        ArrayList<PbDealRecord> array = getDealArray(optionRecord);
        if (array != null)
        {
            PbContractDetailUtil.changeDetailTimeZone(getPbOptionRecord(), array);
            dealDataArray.clear();
            dealDataArray.addAll(array);
            PbLog.d(LOG_TAG, "on deal data return");
            return true;
        }
        return false;
    }

    public boolean onKLineReturn(int viewType)
    {
        // Clears the paging flag first, so a failed fetch still allows another request.
        isMoreKlineRequest = false;
        return fetchKLineData(viewType, optionRecord);
    }

    public boolean onStockTrendReturn()
    {
        //处理标的趋势
        ArrayList<PbTrendRecord> stockTrendArray = getTrendRecords(null, true);
        if (stockTrendArray != null)
        {
            // 这里标的分时图的时间戳进行时区纠正
            PbContractDetailUtil.changeTrendTimeZone(biaoDiStockRecord, stockTrendArray);
            biaodiTrendArray.clear();
            biaodiTrendArray.addAll(stockTrendArray);
        }
        else
        {
            biaodiTrendArray.clear();
        }

        addTodayTrendToBiaodiMultiTrend();

        return true;
    }

    public void onTopRankDataReturn(JSONObject data)
    {
        // A null parse result keeps the previous ranking; otherwise the list is replaced in place.
        ArrayList<PbTopRankData> array = parseTopRankData(data);
        if (array != null)
        {
            if (this.topRankDatas == null)
            {
                topRankDatas = new ArrayList<>();
            }
            else
            {
                topRankDatas.clear();
            }
            topRankDatas.addAll(array);
        }
    }

    //获取更多日期的分时图
    public boolean onTrendDaysReturn()
    {

            //处理多日的分时图
            PbRequest request = requests.get(RCodeTrendMore);
            // As in onBiaoDiTrendDaysReturn the flag drops first; here the time zone is corrected
            // only after the five-day check.
            isMoreTrendRequest = false;
            if (request == null)
            {
                return false;
            }

            ArrayList<PbTrendRecord> trendArray = getTrendRecords(request.params, false);
            if (trendArray == null || trendArray.size() == 0)
            {
                return false;
            }
            if (trendDaysDataArray.size() >= 5)
            {//不往 trendDaysDataArray 里面添加数据
                return false;
            }

        // 这里给获取到的数据做时区的纠正
        PbContractDetailUtil.changeTrendTimeZone(optionRecord,trendArray);
        int tradeDateInResponse = trendArray.get(0).tradeDate;
        return insertTrendDay(trendDaysDataArray, trendArray, tradeDateInResponse);
    }

    public ArrayList<PbTrendRecord> onTrendHistoryReturn()
    {
        // Returns the corrected day to the caller without storing it in any list; null when no
        // history request is cached or no data is held.
        PbRequest request = requests.get(RCodeTrendHistory);
        if (request != null)
        {
            ArrayList<PbTrendRecord> arrayList = getTrendRecords(request.params, false);
            if (arrayList != null)
            {
                // 这里给获取到的数据做时区的纠正
                PbContractDetailUtil.changeTrendTimeZone(optionRecord,arrayList);
                return arrayList;
            }
        }
        return null;
    }

    //处理分时图
    public boolean onTrendReturn()
    {
        // Today's trend replaces the list (emptied when none is held) and is copied into slot 0 of
        // the multi-day list; the method returns true either way.
        ArrayList<PbTrendRecord> trendArray = getTrendRecords(null, false);
        if (trendArray != null)
        {
            // 这里给获取到的数据做时区的纠正
            PbContractDetailUtil.changeTrendTimeZone(optionRecord,trendArray);
            this.trendDataArray.clear();
            trendDataArray.addAll(trendArray);
        }
        else
        {
            trendDataArray.clear();
        }

        addTodayTrendToMultiTrend();

        return true;
    }

    public void onViewFirstGet(int viewType)
    {
        PbLog.d(LOG_TAG,"onViewFirstGet: viewType="+viewType);
        // Routes a view's first display to data already in the controller's cache; nothing is
        // requested here.
        switch (viewType)
        {
            case RCodeTrendLine:
                getInitTrend();
                getInitBiaodiTrend();
                break;
            case 1003://标的K线
                getInitBiaodiKLine(viewType);
                break;
            default:
                getInitKLine(viewType);
                break;
        }
    }

    /**
     * Passes false, so hqSingleSubscribe sends flag 0.
     */
    public void queryPushData()
    {
        hqSingleSubscribe(false);
    }

    public void removeHandlerMessage()
    {
        // Drops every pending flag reset and nulls the handler; after this the flags are cleared
        // only by return handlers, refused sends or clearRequestFlags.
        if (handler!=null)
        {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public void requestBiaodiTrendLine(int viewType)
    {
        // The biaodi trend is queried by the option record's StockMarket and StockCode rather than
        // through biaoDiStockRecord, so it does not depend on searchBiaoDi having filled that
        // record.
        if (optionRecord==null||optionRecord.OptionRecord==null)
        {
            return;
        }
        String jparam = getTodayTrendParam();
        mReqCodeStockTrendLine = PbHQController.getInstance().HQQueryTrend(hqSessionId, hqSessionType, optionRecord.OptionRecord.StockMarket,optionRecord.OptionRecord.StockCode,jparam);

        if (mReqCodeStockTrendLine < 0)
        {
            return;
        }

        PbLog.d(LOG_TAG, "requestBiaodiTrendLine HQQueryTrend : " + jparam);

        PbRequest request = new PbTrendRequest(viewType,mReqCodeStockTrendLine,jparam);
        request.setContract(optionRecord.OptionRecord.StockMarket,optionRecord.OptionRecord.StockCode);
        requests.put(RCodeStockTrendLine,request);
    }

    public void requestBidaodiTrendLineFive(int iPreDay, int viewType)
    {
        String trendDay = null;
        // Anchored on the oldest stored biaodi day, taken from its first record; with no day
        // stored, or a null or empty oldest day, or a null first record, nothing is sent.
        int size = biaodiTrendDaysArray.size();
        ArrayList<PbTrendRecord> trendArray = null;
        if (size > 0)
        {
            trendArray = biaodiTrendDaysArray.get(size - 1);
            if (trendArray != null && trendArray.size() > 0)
            {
                if (trendArray.get(0) != null)
                {
                    trendDay = String.valueOf(trendArray.get(0).tradeDate);
                }
                else
                {
                    return;
                }
            }
            else
            {
                return;
            }
        }
        else
        {
            return;
        }

        String jparams = getTrendParams(false, trendDay, iPreDay);
        // biaoDiStockRecord must be set here, because its ids are read without a check.
        mReqCodeStockTrendFive = PbHQController.getInstance().HQQueryTrend(hqSessionId, hqSessionType, biaoDiStockRecord.MarketID,biaoDiStockRecord.ContractID,jparams);

        PbLog.d(LOG_TAG, "requestTrendLineFive HQQueryTrend: desire days：" + iPreDay + " marketId:" + biaoDiStockRecord.MarketID + " ContractID:"
                + biaoDiStockRecord.ContractID + " jParam:" + jparams);
        PbLog.d(LOG_TAG, "requestTrendLineFive HQQueryTrend: actual request days: " + 1);

        // A refused query drops the paging flag, so the next call can try again.
        if (mReqCodeStockTrendFive < 0)
        {
            isMoreBiaodiTrendRequest = false;
            return;
        }

        PbRequest request = new PbTrendRequest(viewType,mReqCodeStockTrendFive,jparams);
        request.setContract(biaoDiStockRecord.MarketID,biaoDiStockRecord.ContractID);
        requests.put(RCodeStockTrendMore,request);

        // The flag stays set until onBiaoDiTrendDaysReturn or the 10-second reset clears it.
        isMoreBiaodiTrendRequest = true;
        postDelayedTask(this::resetMoreBiaodiTrendFlag);
    }

    public void requestDataForRefresh(int viewType,boolean isBlock)
    {
        PbLog.d(LOG_TAG,"requestDataForRefresh: viewType="+viewType);
        // isBlock also requests ticks; the trend view requests both contracts' trends, and K-line
        // views request the same bar count they already hold.
        switch (viewType)
        {
            case RCodeTrendLine:
                requestTrendLine(viewType);
                requestBiaodiTrendLine(viewType);
                if (isBlock)
                {
                    requestDetail(viewType);
                }
                break;
            case 1003://标的K线
                requestKLineJustForFresh(viewType);
                if (isBlock)
                {
                    requestDetail(viewType);
                }
                break;
            default:
                if (PbViewTools.isKLineViewType(viewType))
                {
                    requestKLineJustForFresh(viewType);
                }
                if (isBlock)
                {
                    requestDetail(viewType);
                }
                break;
        }
    }

    public void requestDetail(int viewType)
    {
        // Sends a tick query for the current contract and caches it under RCodeDetail.
        if (optionRecord == null)
        {
            return;
        }
        String jReqParams = getDetailParams();
        mReqCodeDetail = PbHQController.getInstance().HQQueryTick(hqSessionId, hqSessionType, optionRecord.MarketID, optionRecord.ContractID, jReqParams);

        if (mReqCodeDetail < 0)
        {
            return;
        }

        PbLog.d(LOG_TAG, "HQQueryTick : " + jReqParams + "  marketid:" + optionRecord.MarketID + " contractid:" + optionRecord.ContractID);

        PbRequest request = new PbDetailRequest(viewType,mReqCodeDetail,jReqParams);
        request.setContract(optionRecord.MarketID,optionRecord.ContractID);
        requests.put(RCodeDetail,request);
    }

    // 单独请求主力合约基期信息
    public void requestFutureBaseInfo(PbCodeInfo codeInfo)
    {
        // Encodes one market/contract pair and sends it with session values -1; the request is
        // cached under RCodeMainContract with optionRecord's ids, so optionRecord must be set.
        if (codeInfo == null)
        {
            return;
        }
        //请求参数
        PbJSONArray jcodes = new PbJSONArray();
        PbJSONObject jcodeItem = new PbJSONObject();
        jcodeItem.put("3", PbSTD.IntToString(codeInfo.MarketID),false);
        jcodeItem.put("4", codeInfo.ContractID, false);
        jcodes.add(jcodeItem.getString());

        PbJSONObject jReqParams = new PbJSONObject();
        jReqParams.put("2", jcodes.getString(), true);
        String params = jReqParams.toJSONString();
        PbLog.d("requestFutureBaseInfo request");
        mReqCodeMainContract = PbHQController.getInstance().HQQueryBaseData( -1, -1, 103, params);
        PbLog.i("requestFutureBaseInfo",params);
        if (mReqCodeMainContract < 0)
        {
            return;
        }

        PbLog.d(LOG_TAG, "HQQueryTrend : " + params);

        PbRequest request = new PbRequest(0,mReqCodeMainContract,params);
        request.setContract(optionRecord.MarketID,optionRecord.ContractID);
        requests.put(RCodeMainContract,request);
    }

    public void requestKLine(int viewType)
    {
        // Biaodi view types go to biaoDiStockRecord, other types only when they are K-line types;
        // isShowFull true adds a page to the bars already held.
        if (PbViewTools.isBiaodiViewType(viewType))
        {
            requestKLine(viewType,biaoDiStockRecord,true);
        }
        else
        {
            if (PbViewTools.isKLineViewType(viewType))
            {
                requestKLine(viewType,optionRecord,true);
            }
        }
    }

    public void requestKLineJustForFresh(int viewType)
    {
        // Same routing, but isShowFull false asks again for the count already held, so a refresh
        // keeps the loaded depth.
        if (PbViewTools.isBiaodiViewType(viewType))
        {
            requestKLine(viewType,biaoDiStockRecord,false);
        }
        else
        {
            if (PbViewTools.isKLineViewType(viewType))
            {
                requestKLine(viewType,optionRecord,false);
            }
        }
    }

    public void requestLingDie()
    {
        if (optionRecord==null)
        {
            return ;
        }
        // Rankings are requested only when the current contract is one of the four codes
        // getMarketTypeByCode knows; ten entries are asked for, and the result comes back through
        // onTopRankDataReturn.
        int marketId = getMarketTypeByCode(optionRecord.ContractID);
        if (marketId ==0)
        {//如果不是指数就不请求了
            return;
        }

        //领红领绿请求参数
        PbJSONObject jReqParams = new PbJSONObject();
        jReqParams.put("5", String.valueOf(10), false);//取10条数据
        String params = jReqParams.toJSONString();
        mReqCodeLinDie = PbHQController.getInstance().HQQueryContractRank(hqSessionId, hqSessionType, marketId, 101, params);
        PbLog.d(LOG_TAG, "requestLingDie:" + params);
    }

    public void requestLingZhang()
    {
        if (optionRecord==null)
        {
            return ;
        }
        int marketId = getMarketTypeByCode(optionRecord.ContractID);
        if (marketId ==0)
        {//如果不是指数就不请求了
            return;
        }
        //领红领绿请求参数
        PbJSONObject jReqParams = new PbJSONObject();
        jReqParams.put("5", String.valueOf(10), false);//取10条数据
        String params = jReqParams.toJSONString();
        // Same as requestLingDie apart from rank argument 0 in place of 101 and the code field it
        // fills.
        mReqCodeLinZhang = PbHQController.getInstance().HQQueryContractRank(hqSessionId, hqSessionType, marketId, 0, params);
        PbLog.d(LOG_TAG, "requestLingZhang:" + params);
    }

    public void requestMoreKLineData(int viewType)
    {
        // Ignores calls while a paging request is pending; the flag is set before sending and
        // reset by onKLineReturn or after 10 seconds.
        if (isMoreKlineRequest)
        {
            return;
        }

        isMoreKlineRequest = true;
        postDelayedTask(this::resetMoreKlineFlag);
        requestKLine(viewType);
    }

    public void requestTrendLine(int viewType)
    {
        // Today's trend for the current contract, cached under RCodeTrendLine.
        if (optionRecord == null)
        {
            return;
        }
        String jparam = getTodayTrendParam();
        mReqCodeTrendLine = PbHQController.getInstance().HQQueryTrend(hqSessionId, hqSessionType, optionRecord.MarketID,optionRecord.ContractID,jparam);

        if (mReqCodeTrendLine < 0)
        {
            return;
        }

        PbLog.d(LOG_TAG, "HQQueryTrend : " + jparam);

        PbRequest request = new PbTrendRequest(viewType,mReqCodeTrendLine,jparam);
        request.setContract(optionRecord.MarketID,optionRecord.ContractID);
        requests.put(RCodeTrendLine,request);
    }

    /**
     * 请求多天的分时图
     */
    public void requestTrendLineFive(int iPreDay, int viewType)
    {
        String trendDay = null;
        // Anchor day: the first record date of the oldest stored day; with no stored day, or a
        // null or empty oldest day, the current trade date is used.
        int size = trendDaysDataArray.size();
        ArrayList<PbTrendRecord> trendArray = null;
        if (size == 0)
        {
            trendDay = String.valueOf(getTradeDate(optionRecord));
        }
        else
        {
            trendArray = trendDaysDataArray.get(size - 1);
            if (trendArray != null && trendArray.size() > 0)
            {
                if (trendArray.get(0) != null)
                {
                    trendDay = String.valueOf(trendArray.get(0).tradeDate);
                }
            }
            else
            {
                trendDay = String.valueOf(getTradeDate(optionRecord));
            }
        }

        // A null anchor, left when the oldest day starts with a null record, or an anchor of 0
        // sends nothing.
        if (trendDay == null || trendDay.equals("0"))
        {
            return;
        }

        // Example: stored days 30 and 29 with iPreDay 1 give anchor "29" and params whose key 8 is
        // "1".
        String jparams = getTrendParams(false, trendDay, iPreDay);
        mReqCodeTrendFive = PbHQController.getInstance().HQQueryTrend(hqSessionId, hqSessionType, optionRecord.MarketID,optionRecord.ContractID,jparams);

        PbLog.d(LOG_TAG, "requestTrendLineFive HQQueryTrend: desire days：" + iPreDay + " marketId:" + optionRecord.MarketID + " ContractID:"
                + optionRecord.ContractID + " jParam:" + jparams);
        PbLog.d(LOG_TAG, "requestTrendLineFive HQQueryTrend: actual request days: " + 1);
        if (mReqCodeTrendFive < 0)
        {
            isMoreTrendRequest = false;
            return;
        }

        PbRequest request = new PbTrendRequest(viewType,mReqCodeTrendFive,jparams);
        request.setContract(optionRecord.MarketID,optionRecord.ContractID);
        requests.put(RCodeTrendMore,request);

        isMoreTrendRequest = true;
        postDelayedTask(this::resetMoreTrendFlag);
    }

    /**
     * 历史分时
     */
    public void requestTrendLineHistory(int died, int viewType)
    {
        // Asks for one given day with iPreDay 0 and caches it under RCodeTrendHistory;
        // optionRecord must be set, because it is read without a check.
        String jparams = getTrendParams(false, PbSTD.IntToString(died), 0);

        mReqCodeTrendHistory = PbHQController.getInstance().HQQueryTrend(hqSessionId, hqSessionType, optionRecord.MarketID,optionRecord.ContractID,jparams);

        if (mReqCodeTrendHistory < 0)
        {
            return;
        }

        PbLog.d(LOG_TAG, "requestTrendLineHistory  HQQueryTrend：" + " someday:" + died + " marketId:" + optionRecord.MarketID + " ContractID:" + optionRecord.ContractID + " jParam:" + jparams);

        PbRequest request = new PbTrendRequest(viewType,mReqCodeTrendHistory,jparams);
        request.setContract(optionRecord.MarketID,optionRecord.ContractID);
        requests.put(RCodeTrendHistory,request);
    }

    public void requestZQStockInfo()
    {
        if (optionRecord == null)
        {
            return;
        }

        // Encodes the current contract for a base-data query of kind 2; the code is kept in
        // mReqCodeZQStockInfo, but no PbRequest is cached.
        PbJSONArray jcodes = new PbJSONArray();
        PbJSONObject jcodeItem = new PbJSONObject();
        jcodeItem.put("3", String.valueOf(optionRecord.MarketID),false);
        jcodeItem.put("4", String.valueOf(optionRecord.ContractID), false);
        jcodes.add(jcodeItem.getString());

        PbJSONObject jReqParams = new PbJSONObject();
        jReqParams.put("2", jcodes.getString(), true);
        String params = jReqParams.toJSONString();

        mReqCodeZQStockInfo = PbHQController.getInstance().HQQueryBaseData(hqSessionId, hqSessionType, 2, params);
    }

    public void resetData()
    {
        // The reload comes first, so the refreshed records are in place while the cached series
        // are cleared.
        reloadStockData();
        resetAllData();
    }

    //获取标的证券
    public void searchBiaoDi()
    {
        // Needs the option's StockMarket and StockCode; the biaodi record is created on first use
        // and then refilled from the local cache with group flag 0.
        if (optionRecord==null||optionRecord.OptionRecord==null)
        {
            return;
        }

        if (biaoDiStockRecord == null)
        {
            biaoDiStockRecord = new PbStockRecord();
        }
        PbHQDataManager.getInstance().getHQData(biaoDiStockRecord,optionRecord.OptionRecord.StockMarket,optionRecord.OptionRecord.StockCode,0);
    }

    public void setBiaoDiStockRecord(PbStockRecord record)
    {
        // A non-null record is copied into the manager's own instance through copyData, so the
        // caller's object is not kept; null drops the record.
        if(record != null)
        {
            if(biaoDiStockRecord == null)
            {
                biaoDiStockRecord = new PbStockRecord();
            }
            biaoDiStockRecord.copyData(record);
        }
        else
        {
            biaoDiStockRecord = null;
        }
    }

    public void setCodeInfo(PbCodeInfo codeInfo)
    {
        // Copies six fields into an owned PbCodeInfo; null clears it.
        if (codeInfo != null)
        {
            if (codeInfoForTrade == null)
            {
                codeInfoForTrade = new PbCodeInfo();
            }
            codeInfoForTrade.MarketID = codeInfo.MarketID;
            codeInfoForTrade.ContractID = codeInfo.ContractID;
            codeInfoForTrade.ExchContractID = codeInfo.ExchContractID;
            codeInfoForTrade.ContractName = codeInfo.ContractName;
            codeInfoForTrade.GroupOffset = codeInfo.GroupOffset;
            codeInfoForTrade.GroupFlag = codeInfo.GroupFlag;
        }
        else
        {
            codeInfoForTrade = null;
        }
    }

    public void setOptionRecord(PbStockRecord stockRecord)
    {
        // Same ownership rule as setBiaoDiStockRecord, applied to the current contract.
        if(stockRecord != null)
        {
            if(optionRecord == null)
            {
                optionRecord = new PbStockRecord();
            }
            optionRecord.copyData(stockRecord);
        }
        else
        {
            optionRecord = null;
        }
    }

    public void setStockBaseInfo(PbStockBaseInfoRecord record)
    {
        this.stockBaseInfo = record;
    }

    //在推送数据到来时,更新标底信息
    public boolean updateBiaoDiStockWhenPush()
    {
        PbStockRecord stk = new PbStockRecord();
        // Reads the biaodi quote into a new record and copies it in only when the cache holds it;
        // false without an option record or when the cache has no entry.
        if (getPbOptionRecord() != null && getPbOptionRecord().OptionRecord != null)
        {
            boolean ret = PbHQDataManager.getInstance().getHQData(stk,getPbOptionRecord().OptionRecord.StockMarket,getPbOptionRecord().OptionRecord.StockCode,0);
            if (ret)
            {
                setBiaoDiStockRecord(stk);
                return true;
            }
        }
        return false;
    }

    //根据明细数据更新分类后的成交明细
    public void updateCJDataArray()
    {
        if (dealDataArray == null || dealDataArray.size() < 0)
        {
            return;
        }

        ArrayList<PbCJListData> cjDataArray;
        // optionRecord must be set. Contracts for which PbDataTools.isGeGuMingXiType or isWPMarket
        // holds go to getGeguDealList, all others to getFilterDealList, both given
        // DETAIL_REQUEST_NUM.
        if (PbDataTools.isGeGuMingXiType(optionRecord.MarketID, optionRecord.GroupFlag) || PbDataTools.isWPMarket(optionRecord.MarketID))
        {
            cjDataArray = PbHQDataManager.getInstance().getGeguDealList(optionRecord, dealDataArray, DETAIL_REQUEST_NUM);
        }
        else
        {
            cjDataArray = PbHQDataManager.getInstance().getFilterDealList(getPbOptionRecord(), dealDataArray, DETAIL_REQUEST_NUM);
        }

        // A null result keeps the old classified list.
        if (cjDataArray != null)
        {
            if (this.cjDataArray == null)
            {
                this.cjDataArray = new ArrayList<PbCJListData>();
            }
            else
            {
                this.cjDataArray.clear();
            }
            this.cjDataArray.addAll(cjDataArray);

            PbLog.d(LOG_TAG, "update cj data array. deal show num:" + DETAIL_REQUEST_NUM);
        }
    }


    /**
     * 更新用于交易的合约信息
     */
    public void updateCodeInfo()
    {
        // Fills the trade code once; a main contract whose mapping is not cached yet leaves it
        // null, so a later call can try again.
        if (codeInfoForTrade == null)
        {
            PbStockRecord stockRecord = getMappedStockForTrade();
            if (stockRecord != null)
            {
                setCodeInfo(stockRecord.getCodeInfo());
            }
        }
    }

    //从行情库更新当前合约和标的合约
    public void updateStockDataWhenAllDataReturn()
    {
        PbStockRecord stockRecord = new PbStockRecord();
        // optionRecord must be set, and biaoDiStockRecord too whenever the option record names a
        // stock; each is overwritten only when the cache holds its entry.
        boolean hqItemExist = PbHQDataManager.getInstance().getHQData(stockRecord, optionRecord.MarketID, optionRecord.ContractID, optionRecord.GroupFlag);
        if (hqItemExist)
        {
            optionRecord.copyData(stockRecord);
        }

        PbStockRecord biaodiRecord = new PbStockRecord();
        if (optionRecord.OptionRecord != null)
        {
            boolean biaoDiItemExist = PbHQDataManager.getInstance().getHQData(biaodiRecord, optionRecord.OptionRecord.StockMarket, optionRecord.OptionRecord.StockCode, 0);
            if (biaoDiItemExist)
            {
                biaoDiStockRecord.copyData(biaodiRecord);
            }
        }
    }

    /**
     * 推送更新行情数据后，数据更新
     */
    public boolean updateStockWhenPush()
    {
        PbStockRecord stock = new PbStockRecord();
        // The record's time fields are converted before setOptionRecord copies them; optionRecord
        // must be non-null, since its ids are read without a check.
        boolean isDataExist = PbHQDataManager.getInstance().getHQData(stock, getPbOptionRecord().MarketID, getPbOptionRecord().ContractID, getPbOptionRecord().GroupFlag);
        if (isDataExist)
        {
            // 对PbStockRecord，PbOptionRecord做时区转换
            PbContractDetailUtil.changeStockTimeZone(stock);
            setOptionRecord(stock);
            return true;
        }
        return false;
    }

    public static boolean isCurrentContract(PbStockRecord stockRecord, ArrayList<PbCodeInfo> codeInfos)
    {
        // True when any non-null entry matches by contract id and market.
        if (codeInfos!=null&&codeInfos.size()>0)
        {
            for (PbCodeInfo codeInfo : codeInfos)
            {
                if (codeInfo!=null)
                {
                    if (isCurrentContract(stockRecord, codeInfo))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isCurrentContract(PbStockRecord stockRecord, PbCodeInfo codeInfo)
    {
        if (codeInfo != null)
        {
            // A non-null record must have a non-null ContractID, since equals is called on it.
            if (stockRecord != null && stockRecord.ContractID.equals(codeInfo.ContractID) && stockRecord.MarketID == codeInfo.MarketID)
            {
                return true;
            }
        }
        return false;
    }

    public void requestKLine(int viewType,PbStockRecord record,boolean isShowFull)
    {
        if (record==null)
        {
            return;
        }
        int currentKLineNum = getCurrentKLineNum(viewType);
        // Example with a default of 300: holding 300 bars with isShowFull true asks for 600; with
        // isShowFull false it asks for 300 again, and with no bars held it asks for 300 either
        // way.
        if (isShowFull)
        {
            //每次请求都在原有的k线基础上增加默认数量的k线
            currentKLineNum = Math.max(currentKLineNum, 0);
            currentKLineNum = currentKLineNum + getDefaultKLineNum();
        }
        //如果是初次获取,currentklineNum等于0
        else
        {
            if (currentKLineNum == 0)
            {
                currentKLineNum = getDefaultKLineNum();
            }
        }

        String jReqParams = getKLineParams(currentKLineNum);
        int defineType = getHQKLineDefineOfViewType(viewType);
        int reqCode = PbHQController.getInstance().HQQueryHistory(hqSessionId, hqSessionType, record.MarketID, record.ContractID, defineType, jReqParams);

        if (reqCode < 0)
        {
            return;
        }

        PbLog.d(LOG_TAG, "HQQueryHistory : " + jReqParams + " market id:" + record.MarketID + " contract id:" + record.ContractID);

        PbRequest request = new PbKLineRequest(viewType,reqCode,jReqParams,currentKLineNum);
        request.setContract(record.MarketID,record.ContractID);
        // Cached under the view type itself, together with the count that fetchKLineData later
        // compares the result against.
        requests.put(viewType,request);

    }

    public boolean isCurrentContract(short marketid, String contractid)
    {
        // A null or empty contractid matches nothing.
        if (optionRecord != null && !TextUtils.isEmpty(contractid) && optionRecord.ContractID.equals(contractid)
                && optionRecord.MarketID == marketid)
        {
            return true;
        }

        return false;
    }

    public boolean isCurrentContract(PbStockRecord stockRecord)
    {
        if (stockRecord != null && optionRecord != null && stockRecord.ContractID.equals(optionRecord.ContractID) && stockRecord.MarketID == optionRecord.MarketID)
        {
            return true;
        }

        return false;
    }

    public void requestDataForRefresh(int viewType) {
        requestDataForRefresh(viewType,true);
    }

    public void hqListSubscribe(ArrayList<PbNameTableItem> modelCodes, int subscribeIndex, int subscribeMax) {
        // optionRecord must be set; of the given items, only those from subscribeIndex up to but
        // not including subscribeMax are added.
        PbJSONArray jcodes = new PbJSONArray();
        PbJSONObject jcode = new PbJSONObject();
        jcode.put("2", PbSTD.IntToString(optionRecord.MarketID),false);
        jcode.put("3", optionRecord.ContractID, false);
        jcodes.add(jcode.getString());

        if (biaoDiStockRecord != null) {
            PbJSONObject jcode2 = new PbJSONObject();
            jcode2.put("2", PbSTD.IntToString(biaoDiStockRecord.MarketID),false);
            jcode2.put("3", biaoDiStockRecord.ContractID, false);
            jcodes.add(jcode2.getString());
        }

        if (modelCodes != null && modelCodes.size() > 0) {
            ArrayList<PbNameTableItem> codeInfos = new ArrayList<PbNameTableItem>();
            // Example: 30 items with subscribeIndex 20 and subscribeMax 40 add items 20 to 29; an
            // index at or past the size adds none.
            for (int i = subscribeIndex; i < modelCodes.size() && i < subscribeMax; i++) {
                PbNameTableItem codeInfo = modelCodes.get(i);
                codeInfos.add(codeInfo);
            }

            for (int i = 0; i < codeInfos.size(); i++) {
                PbNameTableItem codeInfo = codeInfos.get(i);
                PbJSONObject jcodeItem = new PbJSONObject();
                jcodeItem.put("2", PbSTD.IntToString(codeInfo.MarketID),false);
                jcodeItem.put("3", codeInfo.ContractID, false);
                jcodes.add(jcodeItem.getString());
            }
        }

        PbJSONObject jReqParams = new PbJSONObject();
        jReqParams.put("1", jcodes.getString(), true);
        String params = jReqParams.toJSONString();

        mReqHQPushList = PbHQController.getInstance().HQSubscribe(801300, 801300, 0, params);
        PbLog.d(LOG_TAG, "HQSubscribe List item size:" + (modelCodes == null ? 0 : modelCodes.size()) + ",startIndex:" + subscribeIndex + ",endIndex:" + subscribeMax);
        PbLog.d(LOG_TAG, "HQSubscribe List " + params);
    }

    public String getPeriod(int klinetype) {
        // Maps K-line types to period strings: 1 gives "1", 7 "3", 2 "5", 8 "10", 9 "15", 10 "30",
        // 3 "60", 11 "120", 12 "180", 13 "240"; any other type gives an empty string.
        if (klinetype == 1) {
            return "1";
        } else if (klinetype == 7) {
            return "3";
        } else if (klinetype == 2) {
            return "5";
        } else if (klinetype == 8) {
            return "10";
        } else if (klinetype == 9) {
            return "15";
        } else if (klinetype == 10) {
            return "30";
        } else if (klinetype == 3) {
            return "60";
        } else if (klinetype == 11) {
            return "120";
        } else if (klinetype == 12) {
            return "180";
        }else if (klinetype == 13) {
            return "240";
        }
        return "";
    }
}
