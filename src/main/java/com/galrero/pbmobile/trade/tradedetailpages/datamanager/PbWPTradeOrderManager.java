/*
 * Keeps the order-entry state for one trade detail page and sends the quote and trade requests
 * that page needs. The selected contract is held either as a quote record (mOptionCodeInfo and
 * mOptionData) or, when there is no quote contract, as a trade item (mTradeOptionData). Most
 * request and lookup methods check these fields first and return early when both are empty. Quote
 * requests go through PbHQController and trade requests through PbJYDataManager, and the IDs they
 * return are stored in slots of mRequestCode. Order placement can send one request or a split
 * series on mWorkerThread. processZdWT divides an order into PJ, PC and opening parts from the
 * holding rows, while a timer and refreshPCRecordStatus track the order numbers in
 * mTradeWTBHArray.
 */
package com.galrero.pbmobile.trade.tradedetailpages.datamanager;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.hqunit.data.PbGroupInfoRecord;
import com.galrero.hqunit.data.PbMarketInfoRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.pbmobile.stockdetail.data.PbHqDetailDataManager;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.trade.tradedetailpages.PbWPTradeOrderFragment;
import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnHandlerMsgListener;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbWPTradeOrderViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.pbmobile.trade.yun.PbYunJYManager;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeOrderParam;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.tools.PbChineseToPinyinHelper;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbPinYin;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Implements OnHandlerMsgListener so that setHandler can register it with a TradeDetailHandler.
 * Every listener callback at the end of the class is empty or returns true, so handler messages
 * never change this object's state.
 */
public class PbWPTradeOrderManager implements OnHandlerMsgListener {
    private volatile static PbWPTradeOrderManager instance;

    /**
     * Set only by setHandler and passed to PbYunJYManager.getInstance by the ZSZY and TJD methods.
     * It stays null until setHandler has been called.
     */
    private TradeDetailHandler tradeDetailHandler;
    /**
     * Looked up by module name in initFields. requestWTSynFlash does nothing while this is null.
     */
    private PbTradeRequestService tradeRequestService;
    private ExecutorService executor;
    /**
     * Runs the split-order loop of requestWTInBatches. requestWTAsync calls execute on it without
     * a null check, so the constructor must receive a non-null executor before any split order is
     * sent.
     */
    public ExecutorService mWorkerThread;
    /**
     * siteId and userId are passed as the first arguments of every quote and trade request built
     * here.
     */
    private int siteId;
    private int userId;

    /**
     * initFields runs before siteId and userId are assigned. This order is harmless because
     * initFields and getWPTradeSettings read neither field.
     */
    public PbWPTradeOrderManager(int siteId, int userId, ExecutorService workerThread) {
        initFields();
        this.siteId = siteId;
        this.userId = userId;
        mWorkerThread = workerThread;
    }


    /**
     * There are twenty slots, and each request method overwrites its own slot. Only the ID of the
     * most recent request of each kind is kept, so an earlier reply can no longer be matched
     * through this array.
     */
    public int[] mRequestCode;
    // [0]走势图请求ID [1]行情订阅请求ID [3]明细请求ID [5]下委托单请求ID
    // [6]可买数量请求ID [8]可卖数量请求ID [12]撤单请求ID
    public boolean mSelfSearch = false;
    /**
     * requestWT replaces this list with a new one for each split order, and the worker thread then
     * appends one request ID per batch.
     */
    public ArrayList<Integer> mWTRequestCodeArray;//下委托请求ID的序列
    public ArrayList<Integer> mKJFSRequestCodeArray;//快捷反手请求ID的序列
    public int[] mKMSL;
    /**
     * Set to "1" in initFields. requestKMSL passes it to the GDZH lookup, and getPingArray uses it
     * to filter holding rows through isCurrentTbbz.
     */
    public String mTbbz;

    //交易
    public int mPos;
    public float mDWBZJ;
    /**
     * The detail query asks for mDealRequestMax records (25), and updateCJList passes mDealShowMax
     * (20) as the display limit, so five requested records are never shown.
     */
    public int mDealRequestMax = 25;
    public int mDealShowMax = 25 - 5; // 默认明细显示个数
    /**
     * mMMLB, mKPBZ and mWTPrice are copied into the local record and the single request by
     * requestWT(boolean, holder, callback). They must be set before that call.
     */
    public char mMMLB;
    public char mKPBZ;
    public String mSJPrice;
    public String mWTPrice;

    //2Key,3Check
    public int mKeysMode = 0;
    public int m2Key3CheckModule = 201;

    // 11 表示外盘市场
    private int marketType = 2;
    public boolean mbTradeModeAuto = false;

    /**
     * Replaced by detailHoldListJustMSSL. Its "data" array is read by requestHQPushData,
     * processZdWT, getPingArray and detailZSZYWithHoldData, and each of them treats a missing
     * array as having no holdings.
     */
    public JSONObject mListData_CC;//持仓股数据
    public JSONObject mMoney;
    public JSONArray mDRWTCDList;
    public boolean mIsWTCDSucess;
    public JSONObject mDRWTList;
    public JSONArray mJZSZYArray;
    /**
     * The five local records are allocated once in initFields and then reused. processZdWT clears
     * and refills the three ZDWT records on every call, so their earlier contents are lost.
     */
    public PbTradeLocalRecord mTradeRecordZDWT; // 自动下单的开仓部分
    public PbTradeLocalRecord mTradeRecordZDWTPC; // 自动下单的平仓部分
    public PbTradeLocalRecord mTradeRecordZDWTPJ; // 自动下单的平今部分
    public PbTradeLocalRecord mTradeRecordKJFS; // 快捷反手的实例对象
    public PbTradeLocalRecord mTradeRecordQBPC; // 全部平仓实例对象

    public ArrayList<PbCJListData> mCJDataArray;
    public ArrayList<PbDealRecord> mDealDataArray;
    public ArrayList<PbTrendRecord> mTrendDataArray;

    /**
     * Holds the order numbers that refreshPCRecordStatus watches and that the timer cancels.
     * refreshPCRecordStatus removes each entry once its order has succeeded.
     */
    public ArrayList<String> mTradeWTBHArray; // 当前期货平仓委托编号列表
    public boolean mbFok = false;
    public boolean mbFak = false;
    public boolean mIsJC = false;
    public String mCurrentKJBJContent = ""; // 快捷报价content
    /**
     * -1 marks an unknown price mode. The value is set by the preference loaders,
     * getMCurrentKJBJContent and setPriceEditContent, and read by getSJType and by every
     * PbTradeOrderParam.getPriceParam call.
     */
    public int mSellWTPriceMode = -1;

    /**
     * mOptionCodeInfo and mOptionData describe the quote-side contract. The market and code
     * getters prefer mOptionData and use mTradeOptionData only when mOptionData is null.
     */
    public PbCodeInfo mOptionCodeInfo = null; // 当前页面唯一代表代码
    public PbStockRecord mOptionData = null; // 当前页面唯一代表数据
    public PbTradeDataItem mTradeOptionData = null;    //当前页面唯一代表数据
    public List<PbTradeZJRecord> m_ZJDataList = new ArrayList<>();
    public int mStatusPC;
    public int mStatusInCC;
    /**
     * refreshDWBZJ resets this to 0.01 before searching, so the default stays in place when no
     * tradable item matches. getPriceBySettings uses it, together with mPriceDotLen, to step a
     * price by one tick.
     */
    public float mMinPriceStep = 0.01f;    //步长
    public int mPriceDotLen = 2;
    public boolean mbIsChaoYiUse = false;//超一
    /**
     * Loaded from the "DefaultOrderCount_AddNum_WP" preference with a default of 1, and returned
     * by getTradeAmountChangeNum.
     */
    public int mAmountChangeNum = 1;
    public int mCCSelectedIndex = -1;
    public boolean mbKJFSRuning;        //快捷反手下委托逻辑
    public boolean mIsWTBack = true;

    /**
     * Holds the timer created by startWTCDTimer. cancelKjfsTimer cancels it and sets it back to
     * null.
     */
    private Timer kjfsTimer = null;     //快捷反手定时器（实现自动撤销委托）
    public ArrayList<PbStockSearchDataItem> mSearchResultList = new ArrayList<>();      //外盘多空单的合约选择list

    public ArrayList<PbStockSearchDataItem> mSearchStockList = new ArrayList<>();

    public boolean mbInitInputAmount = false;

    /**
     * Returns null for an empty list or an index outside 0..size-1. For example, with three
     * entries, index 3 or -1 gives null and index 2 gives the last item.
     */
    private PbStockSearchDataItem getSearchResultAt(int wpDirectionStockPos) {
        if (PbTradeDetailUtils.isListEmpty(mSearchResultList)) {
            return null;
        }

        if (wpDirectionStockPos < 0 || wpDirectionStockPos > mSearchResultList.size() - 1) {
            return null;
        }

        return mSearchResultList.get(wpDirectionStockPos);
    }

    public PbStockSearchDataItem getSearchResult(int wpDirectionStockPos) {
        return getSearchResultAt(wpDirectionStockPos);
    }

    /**
     * Builds the deduplication key used by requestHQPushData. Market 10 and code "AbC" give
     * "10$abc", so codes that differ only in letter case count as the same contract.
     */
    private String buildHqKey(int marketId, String contractId) {
        return String.valueOf(marketId) + "$" + contractId.toLowerCase();
    }

    /**
     * Called only from the constructor, so every null check below finds null and allocates a new
     * record.
     */
    private void initFields() {
        mRequestCode = new int[20];
        mWTRequestCodeArray = new ArrayList<Integer>();
        mKJFSRequestCodeArray = new ArrayList<Integer>();
        mKMSL = new int[4];
        mListData_CC = new JSONObject();
        mMoney = new JSONObject();
        mDRWTCDList = new JSONArray();
        // The trade module is looked up once, when the object is created. A null result only
        // disables requestWTSynFlash.
        tradeRequestService = (PbTradeRequestService) PbH5Utils.queryModule("PbModuleTrade");

        mTrendDataArray = new ArrayList<>();
        mDealDataArray = new ArrayList<>();
        if (mTradeRecordQBPC == null) {
            mTradeRecordQBPC = new PbTradeLocalRecord();
        }
        if (mTradeRecordKJFS == null) {
            mTradeRecordKJFS = new PbTradeLocalRecord();
        }
        if (mTradeRecordZDWTPC == null) {
            mTradeRecordZDWTPC = new PbTradeLocalRecord();
        }
        if (mTradeRecordZDWTPJ == null) {
            mTradeRecordZDWTPJ = new PbTradeLocalRecord();
        }
        if (mTradeRecordZDWT == null) {
            mTradeRecordZDWT = new PbTradeLocalRecord();
        }
        mTradeWTBHArray = new ArrayList<String>();
        mCJDataArray = new ArrayList<PbCJListData>();
        // String.valueOf('1') yields the one-character string "1".
        mTbbz = String.valueOf('1');
        PbLog.d("TaoBao", "trade data manager init. tbbz:"+mTbbz);
        getWPTradeSettings();
    }

    /**
     * Re-reads the step amount from preferences and forces the key mode and the auto-trade flag
     * back to their defaults.
     */
    public void getWPTradeSettings() {
        mKeysMode = 0;
        mAmountChangeNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_WP", 1);
        mbTradeModeAuto = false;
    }

    public int getKeyMode() {
        return mKeysMode;
    }

    public int getTradeAmountChangeNum() {
        return mAmountChangeNum;
    }

    /**
     * The market comes from the quote record's market and group offset when one is set. Otherwise
     * it falls back to the trade item, and it is null when neither exists.
     */
    public String getTradeMarketCode() {
        if (mOptionData != null) {
            return PbTradeData.GetTradeMarketFromHQMarket(mOptionData.MarketID, mOptionData.GroupOffset);
        }

        if (mTradeOptionData != null) {
            return mTradeOptionData.tradeMarket;
        }

        return null;
    }

    /**
     * The quote-side conversion needs both the current trade data and mOptionData. If the trade
     * data is missing, the method falls through to mTradeOptionData even when mOptionData is set.
     */
    public String getTradeStockCode() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null && mOptionData != null) {
            return tradeData.GetTradeCodeFromHQCode(mOptionData.ContractID, mOptionData.ExchContractID, mOptionData.MarketID);
        }

        if (mTradeOptionData != null) {
            return mTradeOptionData.tradeCode;
        }

        return null;
    }

    /**
     * Checks only the preferred source. When mOptionData exists but has an empty ContractID, the
     * result is false even if mTradeOptionData has a code.
     */
    public boolean hasContractId() {
        if (mOptionData != null) {
            return !TextUtils.isEmpty(mOptionData.ContractID);
        }

        if (mTradeOptionData != null) {
            return !TextUtils.isEmpty(mTradeOptionData.tradeCode);
        }

        return false;
    }

    public boolean isCurrentContract(ArrayList<PbCodeInfo> codeInfos) {
        return PbHqDetailDataManager.isCurrentContract(mOptionData, codeInfos);
    }

    /**
     * Keeps the handler and registers this object as a listener with 0 as the second argument. The
     * PbYunJYManager calls rely on the stored handler.
     */
    public void setHandler(TradeDetailHandler tradeDetailHandler) {
        this.tradeDetailHandler = tradeDetailHandler;
        tradeDetailHandler.addOnMsgListeners(this, 0);
    }

    public void setKJFSRuning(boolean mbKJFSRuning) {
        this.mbKJFSRuning = mbKJFSRuning;
    }

    /**
     * Tracks the orders in mTradeWTBHArray through mTradeRecordQBPC.mWTZT. startKJFS sets "1", the
     * method sets "2" when every listed order has succeeded, and it sets "3" when one can no
     * longer be cancelled. It returns true only for state "2". An empty list returns false before
     * any state is checked.
     */
    public boolean refreshPCRecordStatus() {
        if (mTradeWTBHArray.size() == 0) {
            return false;
        } else if (mTradeRecordQBPC.mWTZT.equals("2")) {
            //全平状态完成
            return true;
        } else if (mTradeRecordQBPC.mWTZT.equals("3")) {
            return false;
        } else {
            // Reads the current day's order rows from the trade data on every call, so the result
            // follows the latest pushed order list.
            HashMap tempListData = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
            if (tempListData != null) {
                JSONArray tempWTListData = (JSONArray) tempListData.get("data");
                if (tempWTListData != null) {
                    int i = 0;
                    for (i = 0; i < tempWTListData.size(); i++) {
                        JSONObject obj = (JSONObject) tempWTListData.get(i);
                        String wtbh = obj.getAsString("65");
                        String code = obj.getAsString("63");
                        int j = 0;
                        for (j = 0; j < mTradeWTBHArray.size(); j++) {
                            // A row matches when its "65" value is one of the watched numbers and
                            // its "63" value equals the QBPC record's stock code, ignoring case.
                            if (wtbh.equals(mTradeWTBHArray.get(j))
                                && code.equalsIgnoreCase(mTradeRecordQBPC.mStockCode)) {
                                //委托状态
                                String wtzt = obj.getAsString("156");
                                // A succeeded order is removed from the watch list. When the last
                                // one is removed, the state becomes "2" and the cancel timer is
                                // stopped, so no further cancel requests are sent.
                                if (PbDataTools.isTradeSucceed(wtzt)) {
                                    //移除该委托编号
                                    mTradeWTBHArray.remove(j);
                                    if (mTradeWTBHArray.size() == 0) {
                                        mTradeRecordQBPC.mWTZT = "2";
                                        cancelKjfsTimer();
                                        return true;
                                    }
                                } else if (!PbDataTools.isCDStatusEnabled(wtzt)) {
                                    if (mbKJFSRuning) {
                                        String msg = "持仓手数：" + obj.getAsString("130")
                                            + "，平仓成交手数：" + obj.getAsString("113")
                                            + "，未全部成交，不进行反手开仓，并撤销未成交的平仓委托！";
                                        new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                                            .setTitle("反手失败").setMsg(msg).setCancelable(false)
                                            .setCanceledOnTouchOutside(false)
                                            .setNegativeButton("确认", new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {

                                                }
                                            }).show();
                                    }
                                    // Marking "3" also makes later calls return false early,
                                    // without reading the order list again.
                                    mTradeRecordQBPC.mWTZT = "3";
                                    cancelKjfsTimer();
                                    setKJFSRuning(false);
                                } else {
                                    mTradeRecordQBPC.mWTZT = "1";
                                }

                                // After a match, the method stops scanning the watch list for this
                                // row. This also keeps the loop from using index j after an
                                // element was removed.
                                break;
                            }
                        }
                    }
                }
            }
            return false;
        }
    }

    /**
     * Replaces mMoney with the money object from the current trade data. The empty object created
     * above remains only when no trade data exists.
     */
    public void updateZJData() {
        if (mMoney == null) {
            mMoney = new JSONObject();
        }
        //资金信息
        PbTradeData tradedata = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradedata != null) {
            mMoney = tradedata.GetMoney();
        }
    }

    /**
     * Leaves the previous mCJDataArray unchanged when the filter returns null.
     */
    public void updateCJList() {
        ArrayList<PbCJListData> cjDatas = PbHQDataManager.getInstance().getFilterDealList(mOptionData, mDealDataArray, mDealShowMax);
        if (cjDatas != null) {
            mCJDataArray.clear();
            mCJDataArray.addAll(cjDatas);
        }
    }

    /**
     * Reloads the holdings into mListData_CC, then writes a "244" value and any matching ZSZY list
     * into each row. It returns early, leaving the new holdings untouched, when the holdings have
     * no "data" array.
     */
    public void detailHoldListJustMSSL() {
        PbTradeData tradedata = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradedata == null) {
            return;
        }

        //持仓
        mListData_CC = tradedata.GetHoldStock();
        //获取拉取的json数据
        JSONArray tempData_CC = (JSONArray) mListData_CC.get("data");
        if (tempData_CC == null) {
            return;
        }

        //当日成交
        JSONArray tempDates_CJ = (JSONArray) tradedata.GetStepOptionDealedList().get("data");
        // The per-row work, including removal of SP contract rows, runs only when the day's deal
        // list is non-empty. Otherwise the holdings keep every row and get no "244" or "1008"
        // values.
        if (tempDates_CJ != null && tempDates_CJ.size() > 0) {
            for (int i = tempData_CC.size() - 1; i >= 0; i--) {//倒序遍历，删除元素时不会漏项
                JSONObject obj = (JSONObject) tempData_CC.get(i);
                final String stockcode = obj.getAsString("63");
                if (!PbDataTools.isSPContract(stockcode)) {
                    String marketcode = obj.getAsString("54");
                    int mssl = 0;
                    // The first deal row with the same "63" code and "54" market supplies "244".
                    // With no match, the holding gets "0".
                    for (int j = 0; j < tempDates_CJ.size(); j++) {
                        JSONObject objcj = (JSONObject) tempDates_CJ.get(j);
                        String codecj = objcj.getAsString("63");
                        String marketcodecj = objcj.getAsString("54");
                        if (codecj.equalsIgnoreCase(stockcode) && marketcodecj.equalsIgnoreCase(marketcode)) {
                            mssl = PbSTD.StringToInt(objcj.getAsString("244"));
                            break;
                        }
                    }
                    obj.put("244", String.valueOf(mssl));

                    //查看其他的止损止盈单
                    String cc = obj.getAsString("112");
                    String pctype = obj.getAsString("742");
                    int pctype_int = 0;
                    // Swaps 1 and 2 before the lookup. A "742" value of "1" is passed as "2", "2"
                    // is passed as "1", and any other value is passed unchanged.
                    if (pctype != null) {
                        pctype_int = PbSTD.StringToInt(pctype);
                        if (1 == pctype_int) {
                            pctype = "2";
                        } else if (2 == pctype_int) {
                            pctype = "1";
                        }
                    }
                    //取出对应的条件单信息
                    ArrayList zszyArray = PbYunJYManager.getInstance(tradeDetailHandler).getYunTradeZSZYJArrayWithCC(marketcode, stockcode, cc, pctype);
                    if (zszyArray != null && zszyArray.size() > 0) {
                        obj.put("1008", zszyArray);
                    }
                } else {
                    tempData_CC.remove(i);
                }
            }
        }
    }

    /**
     * Attaches ZSZY lists to the current holding rows in the same way as detailHoldListJustMSSL,
     * but keeps SP contract rows and does not depend on the deal list. The return value is the
     * total number of attached entries. For example, lists of 2 and 1 give 3.
     */
    public int detailZSZYWithHoldData() {
        int ret = 0;
        //获取拉取的json数据
        JSONArray tempData_CC = (JSONArray) mListData_CC.get("data");
        if (tempData_CC == null) {
            return 0;
        }
        for (int i = 0; i < tempData_CC.size(); i++) {
            JSONObject obj = (JSONObject) tempData_CC.get(i);
            final String stockcode = obj.getAsString("63");
            String marketcode = obj.getAsString("54");
            //查看其他的止损止盈单
            String cc = obj.getAsString("112");
            String pctype = obj.getAsString("742");
            int pctype_int = 0;
            if (pctype != null) {
                pctype_int = PbSTD.StringToInt(pctype);
                if (1 == pctype_int) {
                    pctype = "2";
                } else if (2 == pctype_int) {
                    pctype = "1";
                }
            }
            //取出对应的条件单信息
            ArrayList zszyArray = PbYunJYManager.getInstance(tradeDetailHandler).getYunTradeZSZYJArrayWithCC(marketcode, stockcode, cc, pctype);
            if (zszyArray != null && zszyArray.size() > 0) {
                ret += zszyArray.size();
                obj.put("1008", zszyArray);
            }
        }
        return ret;
    }

    //条件单数量
    public int getYunTradeTjdNum() {
        return PbYunJYManager.getInstance(tradeDetailHandler).getYunTradeTjdNum();
    }

    //止损止盈单数量
    public int getYunTradeZszyNum() {
        return PbYunJYManager.getInstance(tradeDetailHandler).getYunTradeZszyNum();
    }

    //=======================================================================================行情请求===========================================================================================
    public void setStockData(PbCodeInfo codeinfo) {
        // Fills mOptionData from the name table only when no quote data exists for codeinfo. When
        // the quote lookup succeeds, mOptionData is left as it was. updateOptionDataForResume
        // assigns the record itself in that case and calls this method only after its own lookup
        // fails.
        if (codeinfo == null) {
            return;
        }

        PbStockRecord stockrecord = new PbStockRecord();
        // mOptionData is cleared first, so a contract missing from both the quote data and the
        // name table leaves no stale record behind.
        if (!getQHStockHQData(stockrecord, codeinfo, false)) {
            mOptionData = null;
            ArrayList<PbNameTableItem> datas = PbHQDataManager.getInstance().getNameTableArray(codeinfo.MarketID);
            if (datas != null) {
                for (int i = 0, size = datas.size(); i < size; i++) {
                    PbNameTableItem ntiItem = datas.get(i);
                    // A row matches on market ID and on contract ID, ignoring case. The first
                    // match is copied into the new record and the loop stops.
                    if (ntiItem != null && ntiItem.MarketID == codeinfo.MarketID && codeinfo.ContractID.equalsIgnoreCase(ntiItem.ContractID)) {
                        mOptionData = stockrecord;
                        //更新名称表信息
                        mOptionData.PriceDecimal = ntiItem.PriceDecimal;
                        mOptionData.PriceRate = ntiItem.PriceRate;
                        mOptionData.VolUnit = ntiItem.VolUnit;
                        mOptionData.ContractName = ntiItem.ContractName;
                        mOptionData.ContractID = ntiItem.ContractID;
                        mOptionData.MarketID = ntiItem.MarketID;
                        mOptionData.GroupCode = ntiItem.GroupCode;
                        mOptionData.GroupOffset = ntiItem.GroupOffset;
                        mOptionData.ExchContractID = ntiItem.ExchContractID;
                        mOptionData.GroupOffset = ntiItem.GroupOffset;
                        mOptionData.GroupFlag = ntiItem.GroupFlag;
                        break;
                    }
                }
            }
            // mOptionData was cleared above, so it is null here when no row matched.
            if (mOptionData == null) {
                return;
            }

            //更新mOptionData的分组交易时间
            PbGroupInfoRecord groupInfoRecord = PbHQDataManager.getInstance().searchMarketGroupInfo(mOptionData.MarketID, mOptionData.ContractID);
            PbMarketInfoRecord markRecord = PbHQDataManager.getInstance().getMarketInfoByMarket(mOptionData.MarketID);
            if (markRecord != null) {
                mOptionData.MarketCode = markRecord.Code;
            }
            if (groupInfoRecord != null) {
                mOptionData.TradeFields = groupInfoRecord.TradeFields;
                // Copies four entries of the group's start and end arrays into the record's
                // arrays.
                PbSTD.memcpy(mOptionData.Start, groupInfoRecord.Start, 4);
                PbSTD.memcpy(mOptionData.End, groupInfoRecord.End, 4);
                mOptionData.GroupFlag = groupInfoRecord.Flag;
            } else {
                PbLog.e("MyApp", "ERROR: MarketInfo.search failed,marketId=" + (int) mOptionData.HQRecord.MarketID + ",code=" + mOptionData.HQRecord.ContractID);
            }
        }
    }

    /**
     * A null record, market 0, or a null or empty code returns false without asking the data
     * manager. Otherwise the data manager's result is returned as is.
     */
    public boolean getQHStockHQData(PbStockRecord stockRecord, short nMarket, String szCode, boolean isOnlyMainPriceData) {
        if ((stockRecord == null) || (nMarket == 0) || (szCode == null) || (szCode.isEmpty())) {
            return false;
        }

        PbHQDataManager dm = PbHQDataManager.getInstance();
        return dm.getHQData(stockRecord, nMarket, szCode, 0);
    }

    public boolean getQHStockHQData(PbStockRecord stockRecord, PbCodeInfo stock, boolean isOnlyMainPriceData) {
        if (stock == null) {
            return false;
        }
        return getQHStockHQData(stockRecord, stock.MarketID, stock.ContractID, isOnlyMainPriceData);
    }

    /**
     * Picks a price string from the quote record by field ID according to priceType. Types 0 to 4
     * are handled, and any other value yields "". Type 0 also reads a preference chosen by
     * isQuanPing.
     */
    public String getPriceBySettings(int priceType, PbStockRecord info, char mmlb, boolean isQuanPing) {
        String str;
        switch (priceType) {
            case 0: {
                // The preference key depends on isQuanPing, so the full-close and KJFS flows can
                // enable the one-tick step separately.
                boolean bChaoYi;
                if (isQuanPing) {
                    bChaoYi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultQuanPingMode_CHAOYI_QH", false);
                } else {
                    bChaoYi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_QH", false);
                }
                // With mmlb '1', field 72 is stepped with false, and otherwise field 73 is stepped
                // with true. Each step moves by mMinPriceStep and formats with mPriceDotLen
                // decimals.
                if (mmlb == '1') {
                    str = PbViewTools.getStringByFieldID(info, 72);
                    if (bChaoYi) {
                        str = PbViewTools.getPriceByStep(str, mMinPriceStep, false, mPriceDotLen);
                    }
                } else {
                    str = PbViewTools.getStringByFieldID(info, 73);
                    if (bChaoYi) {
                        str = PbViewTools.getPriceByStep(str, mMinPriceStep, true, mPriceDotLen);
                    }
                }
            }
            break;
            case 1: {
                str = PbViewTools.getStringByFieldID(info, 5);
            }
            break;
            case 2: {
                // Type 2 uses the opposite pairing to type 0: field 73 for mmlb '1' and field 72
                // otherwise.
                str = mmlb == '1' ? PbViewTools.getStringByFieldID(info, 73) : PbViewTools.getStringByFieldID(info, 72);
            }
            break;
            case 3: {
                str = PbViewTools.getStringByFieldID(info, 70);
            }
            break;
            case 4: {
                str = PbViewTools.getStringByFieldID(info, 71);
            }
            break;
            default:
                str = "";
                break;
        }
        return str;
    }

    /**
     * Subscribes to pushed quotes for the main contract plus extra contracts. from 0 adds holding
     * contracts and from 4 adds self-selected stocks. The caller's list, when given, is the one
     * extended. A new subscription ID replaces slot 1.
     */
    public void requestHQPushData(PbCodeInfo codeinfo, ArrayList<PbCodeInfo> addcodeinfo, int from) {
        if (addcodeinfo == null) {
            addcodeinfo = new ArrayList<PbCodeInfo>();
        }

        //主合约
        if (codeinfo != null) {
            // A null codeinfo keeps the previously stored main contract, so a resubscription can
            // pass null.
            mOptionCodeInfo = codeinfo;
        }
        //去重
        HashSet<String> seenCodes = new HashSet<>();
        //订阅主合约
        if (mOptionCodeInfo != null && mOptionCodeInfo.ContractID != null) {
            // Only the main contract's key is recorded here. Entries already in the passed list
            // are not checked against the holding or self-stock codes.
            addcodeinfo.add(mOptionCodeInfo);
            seenCodes.add(buildHqKey(mOptionCodeInfo.MarketID, mOptionCodeInfo.ContractID));
        }
        if (from == 0) {
            //持仓
            if (mListData_CC != null) {
                JSONArray tempData_CC = (JSONArray) mListData_CC.get("data");
                if (tempData_CC != null) {
                    PbCodeInfo temcode;
                    for (int j = 0; j < tempData_CC.size(); j++) {
                        JSONObject obj = (JSONObject) tempData_CC.get(j);
                        String marketcode = obj.getAsString("54");
                        String tempstockcode = obj.getAsString("63");
                        StringBuffer retStockCode = new StringBuffer();
                        // Holding rows whose trade market and code do not convert to a positive
                        // quote market ID are skipped.
                        int tempMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketcode, tempstockcode, retStockCode, null);

                        if (tempMarketID > 0) {
                            // For example, two holding rows that both convert to market 10 and
                            // code "ab" share the key "10$ab", so the second one is not added.
                            String key = buildHqKey(tempMarketID, retStockCode.toString().toLowerCase());
                            //防止重复订阅统一代码
                            if (!seenCodes.contains(key)) {
                                temcode = new PbCodeInfo((short) tempMarketID, retStockCode.toString());
                                addcodeinfo.add(temcode);
                                seenCodes.add(key);
                            }
                        }
                    }
                }
            }
        }

        if (from == 4) {
            //自选股
            ArrayList<PbCodeInfo> codeinfos = PbNewSelfDataManager.getInstance().getAllSelfStockList();
            // Each self-selected stock is skipped if its key is already present, so a stock that
            // is also held is subscribed once.
            for (PbCodeInfo codeinfoitem : codeinfos) {
                //防止重复订阅统一代码
                String key = buildHqKey(codeinfoitem.MarketID, codeinfoitem.ContractID);
                if (seenCodes.contains(key)) {
                    continue;
                }
                addcodeinfo.add(codeinfoitem);
                seenCodes.add(key);
            }
        }

        //拼接json格式
        PbJSONArray subData = new PbJSONArray();
        // Each contract becomes an object with "2" set to the market ID and "3" set to the
        // contract ID. The list is then wrapped under "1", with true passed for that put.
        for (int j = 0; j < addcodeinfo.size(); j++) {
            PbCodeInfo stock = addcodeinfo.get(j);
            PbJSONObject JsData = new PbJSONObject();
            JsData.put("2", PbSTD.IntToString(stock.MarketID), false);
            JsData.put("3", stock.ContractID, false);
            subData.add(JsData.getString());
        }

        PbJSONObject sub = new PbJSONObject();
        sub.put("1", subData.getString(), true);
        String params = sub.toJSONString();

        mRequestCode[1] = PbHQController.getInstance().HQSubscribe(siteId, userId, 0, params);
    }

    /**
     * Requests the buy and sell quantity figures for the given contract. The method returns
     * without sending anything when there is no trade data, the trade side is not logged in, or
     * both contract arguments are null.
     */
    public void requestKMSL(String maxBuyAmount, String maxSellAmount, PbStockRecord curStockOption, PbTradeDataItem TradeOption, char cForceClosePosition) {
        PbTradeData tradeDataItem = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeDataItem == null) {
            return;
        }

        //请求可买可卖判断是否登录
        if (!PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag) {
            return;
        } else {
            if (curStockOption == null && TradeOption == null) {
                return;
            }
        }

        String marketID = "";
        String stockCode = "";
        // The quote record takes priority. Its code conversion reads ExchContractID from
        // mOptionData rather than from curStockOption, so callers pass the current option.
        if (curStockOption != null) {
            marketID = PbTradeData.GetTradeMarketFromHQMarket(curStockOption.MarketID, curStockOption.GroupOffset);
            stockCode = tradeDataItem.GetTradeCodeFromHQCode(curStockOption.ContractID, mOptionData.ExchContractID, curStockOption.MarketID);
        } else {
            marketID = TradeOption.tradeMarket;
            stockCode = TradeOption.tradeCode;
        }
        String tGDZH;
        String XWH;
        tGDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketID, mTbbz);
        XWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketID);

        PbTradeOrderParam param = PbTradeOrderParam.getPriceParam(mSellWTPriceMode, mbFok, mbFak);
        char jglb = param.jglb;
        char yxq = param.yxq;
        char cjlx = param.cjlx;

        // Reads as (not "0" and not "----") or cForceClosePosition '1'. For example, maxBuyAmount
        // "0" with cForceClosePosition '0' sends no buy request, while cForceClosePosition '1'
        // sends it anyway.
        if (!maxBuyAmount.equalsIgnoreCase("0") && !maxBuyAmount.equalsIgnoreCase("----") || cForceClosePosition == '1') {
            // The buy request passes '0' as the first character argument, and the sell request
            // below passes '1'. Their IDs go to slots 6 and 8.
            mRequestCode[6] = PbJYDataManager.getInstance().Request_KMSL(
                -1, siteId, userId,
                marketID, stockCode,
                '0', '0', maxBuyAmount,
                tGDZH, XWH,
                0, cForceClosePosition,
                jglb, yxq,
                cjlx, null,
                mTbbz
            );
        }

        if (!maxSellAmount.equalsIgnoreCase("0") && !maxSellAmount.equalsIgnoreCase("----") || cForceClosePosition == '1') {
            mRequestCode[8] = PbJYDataManager.getInstance().Request_KMSL(
                -1, siteId, userId,
                marketID, stockCode,
                '1', '0', maxSellAmount,
                tGDZH, XWH,
                0, cForceClosePosition,
                jglb, yxq,
                cjlx, null,
                mTbbz
            );
        }
    }

    /**
     * Queries tick details for the quote contract, with "4" set to -1, "5" set to mDealRequestMax
     * and "6" set to "1". The ID goes to slot 3. Without mOptionData nothing is sent.
     */
    public void requestDetail() {
        if (mOptionData == null) {
            return;
        }
        PbJSONObject sub = new PbJSONObject();
        sub.put("4", "-1", false);
        sub.put("5", String.valueOf(mDealRequestMax), false);
        sub.put("6", "1", false);
        String params = sub.getString();

        if (mOptionData != null) {
            mRequestCode[3] = PbHQController.getInstance().HQQueryTick(siteId, userId,
                mOptionData.MarketID,
                mOptionData.ContractID,
                params);
        }
    }

    /**
     * Queries the trend line with "4" to "7" set to 0 and "20" taken from the contract's
     * compare-price setting. The ID replaces slot 0.
     */
    public void requestTrendLine() {
        if (mOptionData == null) {
            return;
        }
        JSONObject jsonParam = new JSONObject();
        jsonParam.put("4", 0);
        jsonParam.put("5", 0);
        jsonParam.put("6", 0);
        jsonParam.put("7", 0);
        jsonParam.put("20", PbViewTools.getCustomZDComparePriceTypeString(mOptionData));
        //拼接json格式
        String sub = jsonParam.toJSONString();

        mRequestCode[0] = PbHQController.getInstance().HQQueryTrend(siteId, userId,
            mOptionData.MarketID,
            mOptionData.ContractID,
            sub);
    }

    /**
     * An empty trade code shows a blocking dialog and returns false, so callers stop before
     * sending an order.
     */
    private boolean checkContractTradable(String code) {
        if (!TextUtils.isEmpty(code)) {
            return true;
        }
        new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
            .setMsg("该合约暂不支持交易").setCancelable(false).setCanceledOnTouchOutside(false)
            .setNegativeButton("确认", v -> onNegativeButtonClick(v)).show();
        return false;
    }

    /**
     * Builds an order from the page state and the amount typed into holder. It sends the order as
     * one request or as split batches, and shows progress through callback.
     */
    public void requestWT(boolean isCalcWTPC, PbWPTradeOrderViewHolder holder, PbWPTradeOrderFragment callback) {
        if (mOptionData == null && mTradeOptionData == null) {
            return;
        }
        String szTradeMarketID = "";
        String szTradeStockCode = "";
        if (mOptionData != null) {
            szTradeMarketID = PbTradeData.GetTradeMarketFromHQMarket(mOptionData.MarketID, mOptionData.GroupOffset);
            PbTradeData tradeDataItem = PbJYDataManager.getInstance().getCurrentTradeData();
            if (tradeDataItem != null) {
                szTradeStockCode = tradeDataItem.GetTradeCodeFromHQCode(mOptionData.ContractID, mOptionData.ExchContractID, mOptionData.MarketID);
            }
        } else {
            szTradeMarketID = mTradeOptionData.tradeMarket;
            szTradeStockCode = mTradeOptionData.tradeCode;
        }
        String tGDZH;
        String XWH;
        // The GDZH lookup here passes "" as its second argument, whereas requestKMSL passes mTbbz.
        tGDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(szTradeMarketID, "");
        // The seat number is looked up by market here, as in requestKMSL.
        XWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(szTradeMarketID);

        PbTradeOrderParam param = PbTradeOrderParam.getPriceParam(mSellWTPriceMode, mbFok, mbFak);
        char jglb = param.jglb;
        char yxq = param.yxq;
        char cjlx = param.cjlx;

        // A split size of 0 (the default) or one that is not below the amount disables splitting.
        // For example, split size 5 with amount 5 sends one request.
        int chaiDan = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_WP", 0);
        int wtAmount = PbSTD.StringToInt(holder.getTradeAmount().getText().toString());

        PbTradeLocalRecord record = new PbTradeLocalRecord();
        record.mMarketCode = szTradeMarketID;
        record.mStockCode = szTradeStockCode;
        record.mGDZH = tGDZH;
        record.mXWH = XWH;
        record.mMMLB = mMMLB;
        record.mKPBZ = mKPBZ;
        record.mWTSL = holder.getTradeAmount().getText().toString();
        record.mWTPrice = mWTPrice;
        record.mSJType = getSJType();
        record.mBDFlag = 0;

        // The record is built first, but nothing is sent and no progress is shown if the trade
        // link is down or the code is empty.
        if (!wtPrehandleTradeConnected())
            return;
        if (!checkContractTradable(record.mStockCode)) {
            return;
        }
        // The "WP_TRADE_T_PLUS_ONE" preference turns the last request argument into "", and
        // otherwise it is "1".
        String szRealDealDir = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "WP_TRADE_T_PLUS_ONE", false) ? "" : "1";
        // Split size 3 with amount 10 starts the asynchronous loop, which sends batches of 3, 3, 3
        // and 1. The IDs go into a fresh mWTRequestCodeArray instead of slot 5.
        if (chaiDan > 0 && chaiDan < wtAmount) {
            //拆单委托
            if (mWTRequestCodeArray == null) mWTRequestCodeArray = new ArrayList<Integer>();
            else mWTRequestCodeArray = new ArrayList<Integer>();
            requestWTAsync(mWTRequestCodeArray, wtAmount, chaiDan, record, jglb, yxq, cjlx, '1', "0", "1", szRealDealDir);
            callback.showProgress();
        } else {
            mRequestCode[5] = PbJYDataManager.getInstance().Request_WT(
                -1, siteId, userId,
                szTradeMarketID, szTradeStockCode,
                mMMLB, mKPBZ, holder.getTradeAmount().getText().toString(), mWTPrice,
                tGDZH, XWH, 0, getSJType(),
                jglb, yxq,
                cjlx, '1',
                "0", record.mTBBZ, "1", szRealDealDir
            );
            callback.showProgress();
        }

        // The FOK and FAK flags are cleared only after the request has been issued, so they apply
        // to this order and not to the next one.
        if (isCalcWTPC) {
            //重置fakfok标记
            resetFOKFAKStatus();
            if (callback != null) {
                callback.invalidateFAKFOK();
            }
        }
    }

    private void submitTask(Runnable task) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.submit(task);
    }

    /**
     * Hands the split loop to mWorkerThread, so the sleeps between batches do not block the
     * caller's thread.
     */
    private void requestWTAsync(final ArrayList<Integer> wtArray, final int wtAmount, final int chaiDan, final PbTradeLocalRecord record, final char jglb, final char yxq, final char cjlx, final char dealType, final String lotOper, final String passiveOrder, final String realDealDir) {
        mWorkerThread.execute(() -> requestWTInBatches(wtAmount, chaiDan, record, jglb, yxq, cjlx, dealType, lotOper, passiveOrder, realDealDir, wtArray));
    }

    /**
     * Sends the order in batches of at most chaiDan, in order, adding each returned ID to
     * wtRequestCodes. It sleeps m_wtIntervalTime after every batch, including the last.
     */
    private void requestWTInBatches(int wtAmount, int chaiDan, PbTradeLocalRecord record, char jglb, char yxq, char cjlx, char dealType, String lotOper, String passiveOrder, String realDealDir, ArrayList<Integer> wtRequestCodes) {
        int wtCount = wtAmount;
        while (wtCount > 0) {
            // With wtAmount 7 and chaiDan 3, the batches are 3, 3 and 1, and wtCount goes 4, 1, 0.
            // A chaiDan of 0 or less would never reduce wtCount, which is why the callers only
            // split when chaiDan is greater than 0.
            int currentAmount = (wtCount > chaiDan) ? chaiDan : wtCount;
            wtCount -= currentAmount;

            String orderAmount = PbSTD.IntToString(currentAmount);
            int requestCode = PbJYDataManager.getInstance().Request_WT(
                -1, siteId, userId,
                record.mMarketCode,
                record.mStockCode,
                record.mMMLB,
                record.mKPBZ,
                orderAmount,
                record.mWTPrice,
                record.mGDZH,
                record.mXWH,
                record.mBDFlag,
                record.mSJType,
                jglb, yxq,
                cjlx, dealType,
                lotOper, record.mTBBZ,
                passiveOrder, realDealDir
            );
            wtRequestCodes.add(requestCode);
            String log = " new wt cd:" + requestCode + " size:" + wtRequestCodes.size();

            // 每次请求之间间隔
            try {
                // An interruption only prints the stack trace, and the loop continues with the
                // next batch.
                Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Splits record into three parts using the current holdings. mTradeRecordZDWTPJ receives the
     * part allocated from tempPJ, mTradeRecordZDWTPC the part from tempPC, and mTradeRecordZDWT
     * the rest, which is given record's mKPBZ. All three start at "0" and take record's TBBZ.
     * bPriorityPJ chooses which holding type is used first.
     */
    public void processZdWT(PbTradeLocalRecord record, boolean bPriorityPJ) {
        int tempPC = 0;
        int tempPJ = 0;
        mTradeRecordZDWTPC.clear();
        mTradeRecordZDWTPJ.clear();
        mTradeRecordZDWT.clear();
        mTradeRecordZDWTPC.mWTSL = "0";//初始化，置已下委托手数0
        mTradeRecordZDWTPJ.mWTSL = "0";
        mTradeRecordZDWT.mWTSL = "0";
        mTradeRecordZDWTPJ.mTBBZ = record.mTBBZ;
        mTradeRecordZDWTPC.mTBBZ = record.mTBBZ;
        mTradeRecordZDWT.mTBBZ = record.mTBBZ;
        if (mListData_CC != null) {
            JSONArray tempData_CC = (JSONArray) mListData_CC.get("data");
            // Without holding rows, the whole amount and all order fields go to mTradeRecordZDWT,
            // and the other two records stay at "0".
            if (tempData_CC == null) {
                mTradeRecordZDWT.mStockCode = record.mStockCode;
                mTradeRecordZDWT.mMarketCode = record.mMarketCode;
                mTradeRecordZDWT.mWTPrice = record.mWTPrice;
                mTradeRecordZDWT.mKPBZ = record.mKPBZ;
                mTradeRecordZDWT.mMMLB = record.mMMLB;
                mTradeRecordZDWT.mGDZH = record.mGDZH;
                mTradeRecordZDWT.mXWH = record.mXWH;
                mTradeRecordZDWT.mSJType = record.mSJType;
                mTradeRecordZDWT.mWTSL = record.mWTSL;
                return;
            }

            int t_pc = 0;
            boolean bfindspstock = false;

            for (int j = 0; j < tempData_CC.size(); j++) {

                JSONObject obj = (JSONObject) tempData_CC.get(j);
                String tempstockcode1 = obj.getAsString("63");
                String tempmarketcode1 = obj.getAsString("54");
                //持仓方向
                String ccfx = obj.getAsString("112");
                // A row matches only when the first character of its "112" value equals '0' for an
                // mMMLB of '1', or '1' for any other mMMLB, and its code and market equal the
                // record's, ignoring case.
                char ccfxChar = (record.mMMLB == '1') ? '0' : '1';

                if (record.mStockCode.equalsIgnoreCase(tempstockcode1)
                    && record.mMarketCode.equalsIgnoreCase(tempmarketcode1)
                    && (ccfxChar == ccfx.charAt(0))) {
                    mTradeRecordZDWTPJ.mStockCode = tempstockcode1;
                    mTradeRecordZDWTPJ.mMarketCode = tempmarketcode1;
                    mTradeRecordZDWTPC.mStockCode = tempstockcode1;
                    mTradeRecordZDWTPC.mMarketCode = tempmarketcode1;
                    mTradeRecordZDWT.mStockCode = tempstockcode1;
                    mTradeRecordZDWT.mMarketCode = tempmarketcode1;

                    // On markets that support PingJin, a "742" value starting with '2' feeds
                    // tempPJ and the PJ record. Any other value, or a missing value (read as '1'),
                    // feeds tempPC. Other markets always feed tempPC.
                    if (PbTradeData.IsTradeMarketSupportPingJin(record.mMarketCode)) {
                        String pctype = obj.getAsString("742");
                        char szPCType = '1';
                        if (pctype != null) {
                            szPCType = pctype.charAt(0);
                        }
                        if (szPCType == '2') {
                            t_pc = (int) PbSTD.StringToValue(obj.getAsString("112"));
                            mTradeRecordZDWTPJ.mWTPrice = record.mWTPrice;
                            mTradeRecordZDWT.mWTPrice = record.mWTPrice;
                            // tempPJ and tempPC are assigned from the row's "137" value, not added
                            // to. If several rows match, the last one of each kind sets the
                            // amount.
                            tempPJ = (int) PbSTD.StringToValue(obj.getAsString("137"));

                            mTradeRecordZDWTPJ.mKPBZ = '2';
                            mTradeRecordZDWTPJ.mMMLB = record.mMMLB;
                            mTradeRecordZDWT.mKPBZ = record.mKPBZ;
                            mTradeRecordZDWT.mMMLB = record.mMMLB;
                            mTradeRecordZDWTPJ.mGDZH = record.mGDZH;
                            mTradeRecordZDWTPJ.mXWH = record.mXWH;
                            mTradeRecordZDWTPJ.mSJType = record.mSJType;
                            mTradeRecordZDWT.mGDZH = record.mGDZH;
                            mTradeRecordZDWT.mXWH = record.mXWH;
                            mTradeRecordZDWT.mSJType = record.mSJType;
                        } else {
                            t_pc = (int) PbSTD.StringToValue(obj.getAsString("112"));
                            mTradeRecordZDWTPC.mWTPrice = record.mWTPrice;
                            mTradeRecordZDWT.mWTPrice = record.mWTPrice;
                            tempPC = (int) PbSTD.StringToValue(obj.getAsString("137"));

                            mTradeRecordZDWTPC.mKPBZ = '1';
                            mTradeRecordZDWTPC.mMMLB = record.mMMLB;
                            mTradeRecordZDWT.mKPBZ = record.mKPBZ;
                            mTradeRecordZDWT.mMMLB = record.mMMLB;
                            mTradeRecordZDWTPC.mGDZH = record.mGDZH;
                            mTradeRecordZDWTPC.mXWH = record.mXWH;
                            mTradeRecordZDWTPC.mSJType = record.mSJType;
                            mTradeRecordZDWT.mGDZH = record.mGDZH;
                            mTradeRecordZDWT.mXWH = record.mXWH;
                            mTradeRecordZDWT.mSJType = record.mSJType;
                        }
                    } else {
                        t_pc = (int) PbSTD.StringToValue(obj.getAsString("112"));
                        mTradeRecordZDWTPC.mWTPrice = record.mWTPrice;
                        mTradeRecordZDWT.mWTPrice = record.mWTPrice;
                        tempPC = (int) PbSTD.StringToValue(obj.getAsString("137"));

                        mTradeRecordZDWTPC.mKPBZ = '1';
                        mTradeRecordZDWTPC.mMMLB = record.mMMLB;
                        mTradeRecordZDWT.mKPBZ = record.mKPBZ;
                        mTradeRecordZDWT.mMMLB = record.mMMLB;
                        mTradeRecordZDWTPC.mGDZH = record.mGDZH;
                        mTradeRecordZDWTPC.mXWH = record.mXWH;
                        mTradeRecordZDWTPC.mSJType = record.mSJType;
                        mTradeRecordZDWT.mGDZH = record.mGDZH;
                        mTradeRecordZDWT.mXWH = record.mXWH;
                        mTradeRecordZDWT.mSJType = record.mSJType;
                    }
                    bfindspstock = true;

                }
            }
            //没有在持仓信息中找到，那么需要赋个初始值
            if (!bfindspstock) {
                mTradeRecordZDWT.mStockCode = record.mStockCode;
                mTradeRecordZDWT.mMarketCode = record.mMarketCode;
                mTradeRecordZDWT.mWTSL = record.mWTSL;
                mTradeRecordZDWT.mWTPrice = record.mWTPrice;
                mTradeRecordZDWT.mKPBZ = record.mKPBZ;
                mTradeRecordZDWT.mMMLB = record.mMMLB;
                mTradeRecordZDWT.mGDZH = record.mGDZH;
                mTradeRecordZDWT.mXWH = record.mXWH;
                mTradeRecordZDWT.mSJType = record.mSJType;
            }


        }
        // The quantity is split without holding limits on the opening part: whatever tempPJ and
        // tempPC cannot absorb becomes the remainder.
        int tempWtsl = (int) PbSTD.StringToValue(record.mWTSL);

        int tempPC1 = 0;
        int tempPJ1 = 0;
        // For example, with tempPJ 3, tempPC 5 and an order of 6, PJ takes 3 and PC takes 3. An
        // order of 2 puts all 2 into PJ.
        if (bPriorityPJ) {//先平今
            //检测平仓是否足够
            if (tempWtsl < tempPC + tempPJ) {
                if (tempWtsl <= tempPJ) //足够平今
                {
                    tempPJ1 = tempWtsl;
                    tempPC1 = 0;
                } else {
                    tempPC1 = tempWtsl - tempPJ;
                    tempPJ1 = tempPJ;
                }
            } else {
                tempPC1 = tempPC;
                tempPJ1 = tempPJ;
            }

        } else {//先平仓
            //检测平仓是否足够
            if (tempWtsl < tempPC + tempPJ) {
                if (tempWtsl <= tempPC) //足够平仓
                {
                    tempPC1 = tempWtsl;
                    tempPJ1 = 0;
                } else {
                    tempPC1 = tempPC;
                    tempPJ1 = tempWtsl - tempPC;
                }
            } else {
                tempPC1 = tempPC;
                tempPJ1 = tempPJ;
            }

        }


        // The remainder becomes the opening amount. For example, an order of 10 against 5 PC and 3
        // PJ leaves 2. It is 0 whenever the order fits within the holdings.
        int tempKC1 = tempWtsl - tempPJ1 - tempPC1;
        mTradeRecordZDWTPJ.mWTSL = String.valueOf(tempPJ1);
        mTradeRecordZDWTPC.mWTSL = String.valueOf(tempPC1);
        mTradeRecordZDWT.mWTSL = String.valueOf(tempKC1);


    }

    /**
     * Asks the trade module to synchronize and refresh the order data for the current trade
     * connection ID.
     */
    public void requestWTSynFlash() {
        if (tradeRequestService != null) {
            PbTradeData tradedata = PbJYDataManager.getInstance().getCurrentTradeData();
            if (tradedata != null) {
                tradeRequestService.WTSynFlash(tradedata.cid, 0, "");
            }
        }
    }

    @Deprecated
    public void requestDRWT() {

    }

    /**
     * Looks for wtbh in the cancelable order list and sends one cancel request when that order's
     * status still allows cancellation. It returns the request ID, which is also kept in slot 12,
     * or -1 when nothing was sent. mStockCode, and a blank mGDZH, of the passed record are
     * overwritten from the rows visited.
     */
    public int requestWTCD(PbTradeLocalRecord wtrecord, String wtbh) {
        ArrayList drwt = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        if (drwt != null) {
            PbLog.d("WTCD", "drwt" + drwt.size());
            for (int i = 0; i < drwt.size(); i++) {
                JSONObject obj = (JSONObject) drwt.get(i);
                String orderRefString = obj.getAsString("65");
                wtrecord.mStockCode = obj.getAsString("63");
                // Rows without a code are skipped before the seat and account values are derived
                // from them.
                if (TextUtils.isEmpty(wtrecord.mStockCode)) {
                    continue;
                }
                //席位号
                String XWH = PbTradeData.getXWH(wtrecord.mMarketCode, obj.getAsString("161"));
                // The GDZH is filled only while blank, so the first row with a code supplies it
                // for all later rows.
                if (TextUtils.isEmpty(wtrecord.mGDZH)) {
                    wtrecord.mGDZH = PbTradeData.getGDZH(wtrecord.mMarketCode, obj.getAsString("119"), obj.getAsString("52"));
                }
                if (orderRefString.equalsIgnoreCase(wtbh)) {
                    String wtStatus = obj.getAsString("156");
                    //判断是否还满足撤单条件
                    if (!PbDataTools.isCDStatusEnabled(wtStatus)) {
                        PbLog.d("WTCD", "drwtcontinuetempWTBH");
                        break;
                    }
                    String extFlag = obj.getAsString("44");
                    PbLog.d("WTCD", wtrecord.mWTBH);
                    // The cancel request takes its order number, market, code and other fields
                    // from the matched row. Only the GDZH comes from the record, and the seat
                    // comes from getXWH.
                    mRequestCode[12] = PbJYDataManager.getInstance().Request_WTCD(
                        -1, siteId, userId,
                        obj.getAsString("65"),
                        obj.getAsString("160"),
                        wtrecord.mGDZH,
                        obj.getAsString("54"),
                        obj.getAsString("63"),
                        XWH,
                        obj.getAsString("162"),
                        extFlag
                    );
                    return mRequestCode[12];
                }

            }
        }
        return -1;
    }

    /**
     * Maps the current price mode to the order type character used in the order requests.
     */
    public char getSJType() {
        return PbTradeOrderParam.getQhShwtType(mSellWTPriceMode);
    }

    /**
     * Sends an order from a prepared record, such as one of the ZDWT parts, with the same split,
     * connection and code checks as the holder-based overload. It uses the record's own GDZH,
     * seat, BD flag and SJ type.
     */
    public void requestWT(PbTradeLocalRecord wtItem, boolean isCalcWTPC, PbWPTradeOrderFragment callback) {
        int chaiDan = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_WP", 0);
        int wtAmount = PbSTD.StringToInt(wtItem.mWTSL);

        PbTradeOrderParam param = PbTradeOrderParam.getPriceParam(mSellWTPriceMode, mbFok, mbFak);
        char jglb = param.jglb;
        char yxq = param.yxq;
        char cjlx = param.cjlx;

        if (!wtPrehandleTradeConnected())
            return;
        if (!checkContractTradable(wtItem.mStockCode)) {
            return;
        }

        // Same rule as the other overload: the T_PLUS_ONE preference gives "", and otherwise "1".
        String szRealDealDir = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "WP_TRADE_T_PLUS_ONE", false) ? "" : "1";
        //拆单委托
        if (chaiDan > 0 && chaiDan < wtAmount) {
            if (mWTRequestCodeArray == null) mWTRequestCodeArray = new ArrayList<Integer>();
            else mWTRequestCodeArray = new ArrayList<Integer>();
            requestWTAsync(mWTRequestCodeArray, wtAmount, chaiDan, wtItem, jglb, yxq, cjlx, '1', "0", "1", szRealDealDir);
            callback.showProgress();
        } else {
            mRequestCode[5] = PbJYDataManager.getInstance().Request_WT(
                -1, siteId, userId,
                wtItem.mMarketCode, wtItem.mStockCode,
                wtItem.mMMLB, wtItem.mKPBZ, wtItem.mWTSL, wtItem.mWTPrice,
                wtItem.mGDZH, wtItem.mXWH, wtItem.mBDFlag, wtItem.mSJType,
                jglb, yxq,
                cjlx, '1',
                "0", wtItem.mTBBZ, "1", szRealDealDir
            );
            callback.showProgress();
        }

        if (isCalcWTPC) {
            //重置fakfok标记
            resetFOKFAKStatus();
            if (callback != null) {
                callback.invalidateFAKFOK();
            }
        }
    }

    /**
     * Asks the reconnect manager whether the link for the current connection ID is ready to take
     * orders.
     */
    public boolean wtPrehandleTradeConnected() {
        // 预处理交易API是否处于已连接的状态
        int cid = PbJYDataManager.getInstance().getCurrentCid();
        return PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(cid);
    }

    /**
     * Sets the QBPC state to "1" and restarts the cancel timer. refreshPCRecordStatus then reports
     * completion or failure as the watched orders change.
     */
    public void startKJFS() {
        if (mTradeRecordQBPC == null || mTradeRecordKJFS == null) {
            return;
        }
        mTradeRecordQBPC.mWTZT = "1";
        startWTCDTimer(siteId, userId);
    }

    /**
     * Replaces any running timer with one that fires after the "KJFS_ZDCD_TIME_QH" preference
     * number of seconds (10 by default, so 10000 ms). It then requests cancellation of every
     * watched order that is still in state "1".
     */
    private void startWTCDTimer(int siteId, int userId) {
        cancelKjfsTimer();
        long time = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QH", 10);

        final Timer timer = new Timer();
        kjfsTimer = timer;
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // The task cancels its own timer first, so it runs at most once despite the
                // periodic schedule.
                timer.cancel();
                if (mTradeWTBHArray.size() <= 0) {
                    return;
                }

                PbTradeData tradedata = PbJYDataManager.getInstance().getCurrentTradeData();
                if (tradedata == null) {
                    return;
                }

                if (tradedata.mTradeLoginFlag) {
                    PbLog.d("WTCD", "size" + String.valueOf(mTradeWTBHArray.size()));
                    // The QBPC state is checked once before the loop. Orders that reach "2" or "3"
                    // in the meantime are still sent a cancel, and requestWTCD skips those that
                    // are no longer cancelable.
                    if (mTradeRecordQBPC.mWTZT.equals("1")) {
                        for (int i = 0; i < mTradeWTBHArray.size(); i++) {
                            String wtbh = mTradeWTBHArray.get(i);
                            PbLog.d("WTCD", "KC" + wtbh);
                            requestWTCD(mTradeRecordQBPC, wtbh);
                            try {
                                Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

        };
        // Both the delay and the period are in milliseconds, so the seconds value is multiplied by
        // 1000.
        kjfsTimer.schedule(task, (time * 1000), (time * 1000));
    }

    public void resetFOKFAKStatus() {
        mbFak = false;
        mbFok = false;
    }

    /**
     * Safe to call repeatedly. The field is cleared even when no timer was running.
     */
    private void cancelKjfsTimer() {
        if (kjfsTimer != null) {
            kjfsTimer.cancel();
        }
        kjfsTimer = null;
    }

    /**
     * Rows with an empty TBBZ are counted along with rows whose TBBZ matches mTbbz, ignoring case.
     */
    private boolean isCurrentTbbz(String tbbz) {
        return TextUtils.isEmpty(tbbz) || tbbz.equalsIgnoreCase(mTbbz);
    }

    // [0]非零方向普通持仓 [1]零方向普通持仓 [2]非零方向今仓 [3]零方向今仓
    public int[] getPingArray() {
        // Only holding rows with the current contract's code and market, and an accepted TBBZ, are
        // summed. Missing data or an unknown contract returns four zeros.
        JSONArray tempData_CC = (JSONArray) mListData_CC.get("data");
        int[] pk = new int[4];
        int sellHold = 0;
        int buyHold = 0;
        int sellHoldToday = 0;
        int buyHoldToday = 0;
        if (tempData_CC != null) {
            // The counting loop runs over a clone of the "data" array, so later changes to
            // mListData_CC's array do not affect an iteration in progress.
            JSONArray temData_CC = (JSONArray) tempData_CC.clone();
            String Market = getTradeMarketCode();
            String stockCode = getTradeStockCode();
            if (TextUtils.isEmpty(Market) || TextUtils.isEmpty(stockCode)) {
                return pk;
            }
            for (int i = 0; i < temData_CC.size(); i++) {
                JSONObject obj = (JSONObject) temData_CC.get(i);

                String tradecode = obj.getAsString("63");
                String market = obj.getAsString("54");
                String direction = obj.getAsString("112");
                String tbbz = obj.getAsString("119");
                if (tradecode.equalsIgnoreCase(stockCode) && market.equalsIgnoreCase(Market) && isCurrentTbbz(tbbz)) {
                    boolean isZeroDirection = PbSTD.StringToValue(obj.getAsString("112")) == 0;
                    String amount = obj.getAsString("137");
                    int pcType;
                    // A "742" value of 2 counts as today's holding on PingJin markets. A value of
                    // 1, a missing value or any other value counts as an ordinary holding, and so
                    // does every row on other markets.
                    if (PbTradeData.IsTradeMarketSupportPingJin(market)) {
                        String obligatetype = obj.getAsString("742");
                        int type;
                        if (obligatetype != null) {
                            type = PbSTD.StringToInt(obligatetype);
                        } else {
                            type = 1;
                        }
                        if (type == 1) {
                            pcType = 1;
                        } else if (type == 2) {
                            pcType = 2;
                        } else {
                            pcType = 0;
                        }
                    } else {
                        pcType = 0;
                    }
                    // For example, a row with "112" "1", "742" "2" and "137" "4" adds 4 to pk[2],
                    // and a row with "112" "0" and no "742" adds its amount to pk[1].
                    if (!isZeroDirection) {
                        if (pcType == 2) {
                            sellHoldToday += (int) PbSTD.StringToValue(amount);
                        } else {
                            sellHold += (int) PbSTD.StringToValue(amount);
                        }
                    } else if (pcType == 2) {
                        buyHoldToday += (int) PbSTD.StringToValue(amount);
                    } else {
                        buyHold += (int) PbSTD.StringToValue(amount);
                    }
                }
            }
        }
        pk[0] = sellHold;
        pk[1] = buyHold;
        pk[2] = sellHoldToday;
        pk[3] = buyHoldToday;
        return pk;
    }

    public int getOrderMode() {
        return m2Key3CheckModule;
    }

    public void setOrderMode(int mode) {
        m2Key3CheckModule = mode;
    }

    /**
     * Both getters re-read the "DefaultOrderMode_CHAOYI_WP" preference on every call, so a changed
     * setting takes effect without restarting the page.
     */
    public boolean getIsSurplus() {
        loadWPSurplusMode();
        return mbIsChaoYiUse;
    }

    public boolean getWPIsSurplus() {
        loadWPSurplusMode();
        return mbIsChaoYiUse;
    }

    public void loadWPSurplusMode() {
        mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_WP", false);
    }

    /**
     * Loads the stored price mode (default 0) into mSellWTPriceMode. getWPSellEntrustPriceMode
     * does the same and also returns the value.
     */
    public void loadWPEntrustPriceMode() {
        mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_WP", 0);
    }

    public int getWPSellEntrustPriceMode() {
        mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_WP", 0);
        return mSellWTPriceMode;
    }

    /**
     * Only while marketType is 11, position p selects entry p+3 of both the mode and label tables,
     * matching the list from getMarket, which skips the first three entries. For example, p 0 uses
     * index 3. A position past the table end clears the label. Other market types return the
     * previous label.
     */
    public String getMCurrentKJBJContent(int wpDirectionStockPos) {
        if (marketType == 11) {
            if (wpDirectionStockPos + 3 >= PbQqSJPopWindow.sKjbjModeWP.length) {
                mCurrentKJBJContent = "";
            } else {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeWP[wpDirectionStockPos + 3];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesWP[wpDirectionStockPos + 3];
            }
        }

        return mCurrentKJBJContent;
    }

    /**
     * Returns the labels from index 3 onward for WP markets and an empty list otherwise. It also
     * sets marketType to 11, which getMCurrentKJBJContent depends on.
     */
    public ArrayList<String> getMarket(int market) {
        ArrayList<String> kjbjModes = new ArrayList<>();
        kjbjModes.clear();

        if (PbDataTools.isWPMarket(market)) {
            marketType = 11;
            for (int i = 0; i < PbQqSJPopWindow.sKjbjTypesWP.length; i++) {
                if (i > 2) {
                    kjbjModes.add(PbQqSJPopWindow.sKjbjTypesWP[i]);
                }
            }
        }
        return kjbjModes;
    }

    /**
     * Resolves the price label into mSellWTPriceMode, shows the label, and enables or disables the
     * price step buttons and the FOK, FAK and one-tick controls. It returns without changes when
     * no contract is set or the market is neither WP nor the HK case.
     */
    public void setPriceEditContent(String priceMode, EditText addPriceView, PbTradeOrderCodePriceKeyBoard codeKeyBoard, PbWPTradeOrderViewHolder holder) {
        if (mOptionCodeInfo == null && mTradeOptionData == null) {
            return;
        }
        short hqMarketID = 0;
        if (mOptionCodeInfo != null) {
            hqMarketID = mOptionCodeInfo.MarketID;
        }
        boolean isStockHKWP = false;
        // A missing quote market (ID 0 or below) is still accepted when HK WP is active and a
        // trade item is selected.
        if (hqMarketID <= 0) {
            //港股无行情市场的情况
            if (PbGlobalData.getInstance().isHKWaiPan() && mTradeOptionData != null) {
                isStockHKWP = true;
            }
        }
        if (PbDataTools.isWPMarket(hqMarketID)) {
            marketType = 11;
        } else if (isStockHKWP) {
            marketType = 11;
        } else {
            return;
        }
        //找不到对应的报价方式时，mSellWTPriceMode置为-1
        if (marketType == 11) {
            // IsHave returns the label's index in the WP table, which selects the mode with the
            // same index in sKjbjModeWP.
            int calculateSJType = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesWP, priceMode);
            if(priceMode.isEmpty() || calculateSJType < 0){
                mSellWTPriceMode = -1;
            }else{
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeWP[calculateSJType];
            }
        }
        if (mbIsChaoYiUse && mSellWTPriceMode >= 0) {
            // mSellWTPriceMode indexes the SH table directly. A negative mode keeps the label
            // as given.
            priceMode = PbQqSJPopWindow.sKjbjTypesSH[mSellWTPriceMode];
            // The last character of the label is replaced by "超一". For example, "ABC" becomes
            // "AB超一".
            priceMode = priceMode.substring(0, priceMode.length() - 1) + "超一";
        }
        addPriceView.setText(priceMode);

        // Modes -1, 0, 1 and 2, or any mode with the one-tick option on, keep the step buttons and
        // FOK/FAK available and clear the keyboard's list selection.
        if (mSellWTPriceMode == -1 || mSellWTPriceMode == 0 || mSellWTPriceMode == 1 || mSellWTPriceMode == 2
            || (mbIsChaoYiUse)) {
            if (codeKeyBoard != null) {
                codeKeyBoard.setFOKFAKEnabled(true);
                codeKeyBoard.setSJListAdapterSelectIndex(-1);
            }
            holder.getAddPriceBtn().setEnabled(true);
            holder.getReducePriceBtn().setEnabled(true);
        } else {
            // Other modes clear both flags before updating the view, so a previously chosen FOK or
            // FAK is not sent with the next order.
            mbFok = false;
            mbFak = false;
            holder.showFOK(mbFok, codeKeyBoard);
            holder.showFAK(mbFak, codeKeyBoard);
            if (codeKeyBoard != null) {
                codeKeyBoard.setFOKFAKEnabled(false);
            }
            holder.getAddPriceBtn().setEnabled(false);
            holder.getReducePriceBtn().setEnabled(false);
        }
        // With the one-tick option on, modes 0 to 2 additionally disable the one-tick switch on
        // the keyboard.
        if ((mSellWTPriceMode == 0 || mSellWTPriceMode == 1 || mSellWTPriceMode == 2)
            && (mbIsChaoYiUse)) {
            if (codeKeyBoard != null) {
                codeKeyBoard.setChaoYiEnable(false);
            }
        }
    }

    /**
     * Fills mSearchStockList for contract search. A non-empty list already held by the trade data
     * is copied. Otherwise the list is built either from quote search codes filtered to tradable
     * contracts or directly from the tradable items. Built entries are also added to the trade
     * data's list.
     */
    public void initSearchStockList(boolean useHqSearchCodes) {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        ArrayList<PbStockSearchDataItem> searchStockList = tradeData.getSearchStockList();
        if (searchStockList != null && searchStockList.size() > 0) {
            mSearchStockList.clear();
            mSearchStockList.addAll(searchStockList);
        } else {
            ArrayList<PbTradeDataItem> canTradeOptionList = tradeData.getCanTradeOptionList();
            // The quote search array may block, and an interruption leaves it null, which skips
            // the whole branch.
            if (useHqSearchCodes) {
                ArrayList<PbStockSearchDataItem> searchCodes = null;
                try {
                    searchCodes = PbGlobalData.getInstance().getSearchCodeArray();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (canTradeOptionList != null && !canTradeOptionList.isEmpty() && searchCodes != null && !searchCodes.isEmpty()) {
                    int size = searchCodes.size();
                    //行情代码 -> 交易市场
                    HashMap<String, String> codeMarketMap = new HashMap<>();
                    for (PbTradeDataItem tradeItem : canTradeOptionList) {
                        codeMarketMap.put(tradeItem.hqCode.toLowerCase(), tradeItem.tradeMarket);
                    }
                    boolean wpLogin = PbGlobalData.getInstance().isWPLogin();
                    for (int i = 0; i < size; i++) {
                        PbStockSearchDataItem item = searchCodes.get(i);
                        // Option, index, sector, bond, spot, gold and SP entries are always
                        // excluded. The WP-login check below also removes futures and futures or
                        // index options.
                        boolean excluded = PbDataTools.isStockQiQuan(item.market)
                            || PbDataTools.isStockIndex(item.market, item.groupFlag)
                            || PbDataTools.isStockBKIndex(item.market, item.groupFlag)
                            || PbDataTools.isStockZQ(item.market, item.groupFlag)
                            || PbDataTools.isStockXH(item.market, item.groupFlag)
                            || PbDataTools.isStockSHGoldXH(item.market, item.groupFlag)
                            || PbDataTools.isStockSHGoldTD(item.market, item.groupFlag)
                            || PbDataTools.isSPContract(item.code);
                        if (wpLogin) {
                            excluded = excluded
                                || PbDataTools.isStockQH(item.market, item.groupFlag)
                                || PbDataTools.isStockQHQiQuan(item.market, item.groupFlag)
                                || PbDataTools.isStockGZQiQuan(item.market, item.groupFlag);
                        }
                        if (!excluded) {
                            String hqTradeMarket = PbTradeData.GetTradeMarketFromHQMarket(item.market, 0);
                            String tradeMarket = codeMarketMap.get(item.code.toLowerCase());
                            // A search entry is kept only when its code is tradable and the
                            // tradable item's market equals the market converted from the quote
                            // market, ignoring case.
                            if (tradeMarket != null && tradeMarket.equalsIgnoreCase(hqTradeMarket)) {
                                tradeData.addStockIntoSearchList(item);
                                mSearchStockList.add(item);
                            }
                        }
                    }
                }
            } else if (canTradeOptionList != null && !canTradeOptionList.isEmpty()) {
                StringBuilder tradeJianpin = new StringBuilder();
                StringBuilder quanPin = new StringBuilder();
                StringBuilder jianpin = new StringBuilder();
                for (PbTradeDataItem tradeItem : canTradeOptionList) {
                    if (tradeItem == null) {
                        continue;
                    }
                    PbStockSearchDataItem searchItem = new PbStockSearchDataItem();
                    String tradeName = tradeItem.tradeName;
                    String hqName = tradeItem.hqName;
                    searchItem.tradename = tradeName;
                    searchItem.tradeCode = tradeItem.tradeCode;
                    searchItem.tradeMarket = tradeItem.tradeMarket;
                    searchItem.compareCode1 = tradeItem.tradeCode;
                    // The builders are reused for each item, so they are emptied first to keep
                    // spellings from the previous item out of this one.
                    tradeJianpin.delete(0, tradeJianpin.length());
                    for (int i = 0; tradeName != null && i < tradeName.length(); i++) {
                        char charAt = tradeName.charAt(i);
                        if (charAt >= '0' && charAt <= '9') {
                            tradeJianpin.append(charAt);
                        } else if (charAt >= 'a' && charAt <= 'z') {
                            tradeJianpin.append(charAt);
                        } else if (charAt >= 'A' && charAt <= 'Z') {
                            tradeJianpin.append(charAt);
                        } else if (charAt == '-') {
                            tradeJianpin.append(charAt);
                        } else {
                            // ASCII digits, letters and '-' are copied as they are. Any other
                            // character is replaced by its pinyin initial minus 32, the offset
                            // between ASCII lowercase and uppercase letters.
                            tradeJianpin.append((char) (PbPinYin.pinyinFirstLetter(charAt) - 32));
                        }
                    }
                    jianpin.delete(0, jianpin.length());
                    quanPin.delete(0, quanPin.length());
                    // The quote name yields both the initials and the full spelling, while
                    // tradeJianpin above comes from the trade name.
                    for (int i = 0; hqName != null && i < hqName.length(); i++) {
                        char charAt = hqName.charAt(i);
                        if (charAt >= '0' && charAt <= '9') {
                            jianpin.append(charAt);
                            quanPin.append(charAt);
                        } else if (charAt >= 'a' && charAt <= 'z') {
                            jianpin.append(charAt);
                            quanPin.append(charAt);
                        } else if (charAt >= 'A' && charAt <= 'Z') {
                            jianpin.append(charAt);
                            quanPin.append(charAt);
                        } else if (charAt == '-') {
                            jianpin.append(charAt);
                            quanPin.append(charAt);
                        } else {
                            jianpin.append((char) (PbPinYin.pinyinFirstLetter(charAt) - 32));
                            quanPin.append(PbChineseToPinyinHelper.getInstance().convert(String.valueOf(charAt)));
                        }
                    }
                    searchItem.name = tradeItem.hqName;
                    searchItem.code = tradeItem.hqCode;
                    searchItem.groupOffset = 0;
                    searchItem.market = (short) tradeItem.hqMarket;
                    searchItem.tradeJianpin = tradeJianpin.toString();
                    searchItem.jianpin = jianpin.toString();
                    searchItem.quanPin = quanPin.toString();
                    searchItem.extcode = tradeItem.hqExtCode;
                    searchItem.groupFlag = 0;
                    searchItem.groupCode = "";
                    tradeData.addStockIntoSearchList(searchItem);
                    mSearchStockList.add(searchItem);
                }
            }
        }
    }

    /**
     * Reloads the selected contract from global data and subscribes with mode as the from
     * argument. It then refreshes the margin and step data and resets the holder's quantities.
     * With neither kind of contract selected, nothing is refreshed.
     */
    public void updateOptionDataForResume(PbWPTradeOrderViewHolder holder, int mode) {
        if (PbGlobalData.getInstance().getCurrentOption() != null) {
            mOptionCodeInfo = PbGlobalData.getInstance().getCurrentOption();
        }

        if (PbGlobalData.getInstance().getCurrentTradeOption() != null) {
            mTradeOptionData = PbGlobalData.getInstance().getCurrentTradeOption();
        }

        final PbCodeInfo codeInfo = mOptionCodeInfo;
        if (codeInfo != null) {
            final PbStockRecord stockRecord = new PbStockRecord();
            // When quote data exists, the fresh record replaces mOptionData directly. Otherwise
            // setStockData falls back to the name table, and both paths then run the same
            // follow-up steps.
            if (getQHStockHQData(stockRecord, mOptionCodeInfo, false)) {
                mOptionData = stockRecord;
                requestHQPushData(codeInfo, null, mode);
                refreshDWBZJ();
                holder.initKMSLAmount();
            } else {
                setStockData(codeInfo);
                requestHQPushData(codeInfo, null, mode);
                refreshDWBZJ();
                holder.initKMSLAmount();
            }
        } else if (mTradeOptionData != null) {
            refreshDWBZJ();
            holder.initKMSLAmount();
        }
    }

    /**
     * Copies the latest trend records for the current contract after converting their time zone.
     * It returns false and keeps the old data when none are available.
     */
    public boolean onTrendReturn() {
        {
            ArrayList<PbTrendRecord> temptrendDataArray = PbHqDetailDataManager.getTrendArray(null, mOptionData);
            if (temptrendDataArray != null) {
                PbContractDetailUtil.changeTrendTimeZone(mOptionData, temptrendDataArray);
                mTrendDataArray.clear();
                mTrendDataArray.addAll(temptrendDataArray);
                return true;
            }
            return false;
        }

    }

    /**
     * Same as onTrendReturn, for deal records, which updateCJList then filters for display.
     */
    public boolean onDealDataReturn() {
        {
            ArrayList<PbDealRecord> tempdealDataArray = PbHqDetailDataManager.getDealArray(mOptionData);
            if (tempdealDataArray != null) {
                PbContractDetailUtil.changeDetailTimeZone(mOptionData, tempdealDataArray);
                mDealDataArray.clear();
                mDealDataArray.addAll(tempdealDataArray);
                return true;
            }
            return false;
        }

    }

    //=======================================================================================交易请求===========================================================================================
    public void requestZJ() {
        // Requests the money data with empty market and code arguments. The request ID is not
        // stored.
        PbJYDataManager.getInstance().Request_Money(-1, siteId, userId, "", "");
    }

    @Deprecated
    public void requestHoldStock(String Market, String code) {
        //持仓查询
    }

    @Deprecated
    public void requestDRCJ() {
        //获取成交
    }

    /**
     * Sets the per-lot margin and the minimum price step from the tradable item matching the
     * current contract. Both are reset first, so a missing match leaves 0 and 0.01.
     */
    public void refreshDWBZJ() {
        mDWBZJ = 0;
        mMinPriceStep = 0.01f;//步长
        if (mOptionData == null && mTradeOptionData == null) {
            return;
        }
        ArrayList<PbTradeDataItem> list = null;
        String tradestock = "";
        String trademarket = "";
        if (mOptionData != null) {
            trademarket = PbTradeData.GetTradeMarketFromHQMarket(mOptionData.MarketID, mOptionData.GroupOffset);
        } else {
            tradestock = mTradeOptionData.tradeCode;
            trademarket = mTradeOptionData.tradeMarket;
        }
        final PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        list = tradeData.getCanTradeOptionList();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                PbTradeDataItem item = list.get(i);
                //先按照行情合约号来算
                if (((mOptionData != null)
                    && (!TextUtils.isEmpty(item.hqCode))
                    && (item.hqCode.equalsIgnoreCase(mOptionData.ContractID))
                    || (!TextUtils.isEmpty(tradestock)) && (tradestock.equalsIgnoreCase(item.tradeCode)))
                    && item.tradeMarket.equalsIgnoreCase(trademarket)) {
                    // The first matching item wins, and its minimum price string becomes the step
                    // used when adjusting prices.
                    mDWBZJ = PbSTD.StringToValue(item.strDWBZJ);
                    mMinPriceStep = PbSTD.StringToValue(item.strMinPrice);
                    String temp = PbSTD.subZeroAndDot(item.strMinPrice);
                    break;
                }
            }
        }
    }

    private static void onNegativeButtonClick(View v) {

    }

    /**
     * Returns true for every message without inspecting it. The data, timeout and status callbacks
     * below are all empty.
     */
    @Override
    public boolean onPreProcessMsg(@Nullable JSONObject parameter, int operatorId, int dataType, int rspType, int reqId, int action, int errCode) {
        return true;
    }

    @Override
    public void onDataAllReturn(JSONObject data, int operatorId, int dataType, int rspType, int reqId, int action, int errCode) {

    }

    @Override
    public void onDataPush(JSONObject data, int operatorId, int dataType, int rspType, int reqId, int action, int errCode) {

    }

    @Override
    public void onDataRepReturn(JSONObject data, int operatorId, int dataType, int rspType, int reqId, int action, int errCode) {

    }

    @Override
    public void onDataTimeOut(@Nullable JSONObject parameter, int operatorId, int dataType, int rspType, int reqId, int action, int errCode) {

    }

    @Override
    public void onModuleCurrentStatus(Bundle params, JSONObject data, int operatorId, int dataType, int rspType, int reqId, int action, int errCode) {

    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject parameter, int operatorId, int dataType, int rspType, int reqId, int action, int errCode) {

    }


}
