/*
 * Holds an order page's state and sends its quote and trade requests. setStockData or
 * updateOptionDataForResume look up the chosen contract, convertToTradeItem maps it to a trade
 * item, then requestHQPushData subscribes and refreshDWBZJ reloads margin and price step. Holding
 * rows in mListData_CC feed getPingArray, the two hold-list scans and processZdWT, which derive
 * closable counts, a position status and a three-way order split. Order methods check the
 * connection and trade code, then send one request or run a split batch on the worker thread,
 * keeping ids in mRequestCode or the request lists. startKJFS arms a cancel timer, and
 * refreshPCRecordStatus records the outcome in mTradeRecordQBPC.mWTZT.
 */
package com.galrero.pbmobile.trade.tradedetailpages.datamanager;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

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
import com.galrero.pbmobile.customui.quick.PbBZJLUtil;
import com.galrero.pbmobile.stockdetail.data.PbHqDetailDataManager;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.trade.PbTradeOrderDefaultCountUtil;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.trade.tradedetailpages.PbNewTradeOrderFragment;
import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnHandlerMsgListener;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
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
import com.galrero.uimanager.data.ocrsdk.Utils;
import com.galrero.uimanager.data.tools.PbChineseToPinyinHelper;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbJYDefine;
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
 * One instance serves one page. Most quote and trade requests it builds carry the owner and
 * receiver given to the constructor. The handler listener callbacks it implements are empty, so
 * this object changes no state when the handler dispatches a message to it.
 */
public class TradeOrderManager implements OnHandlerMsgListener {

    public boolean mSelfSearch=false;
    /**
     * Holds 0 or 1. getTradeSettings sets 1 only when the stored style equals 1, and
     * getWPTradeSettings always sets 0.
     */
    public int mKeysMode =0;
    /**
     * Returned by getOrderMode and replaced whole by setOrderMode; nothing else in this class
     * reads it.
     */
    public int m2Key3CheckModule = 201;

    public boolean mbTradeModeAuto =false;

    /**
     * Slots used besides those listed: 5 holds a single order, 6 and 8 hold the buy and sell KMSL
     * queries, 10 and 11 hold the two requestWTWithFlag orders, and 12 holds the last cancel. Each
     * new request overwrites its slot, so only the newest id per slot survives.
     */
    public int mRequestCode[];//0分时 1盘口数据 3明细

    /**
     * The order method that starts a batch clears the list first, so ids from an earlier batch are
     * dropped. requestWTBatch then fills it from the worker thread under the list's lock, and a
     * null entry stays in it until the batch's last piece is sent.
     */
    public ArrayList<Integer> mWTRequestCodeArray;  //委托请求数组
    public ArrayList<Integer> mKJFSRequestCodeArray;  //快捷反手请求数组

    public int []mKMSL;
    /**
     * getCurrentTLFutureInHoldList fills the four counts as minimums over paired legs. For
     * contracts where PbDataTools.isSPContract holds, getPingArray returns this same array, so a
     * caller that writes into that result changes the values stored here.
     */
    public int []mKePingSL;//can close amount
    public PbStockRecord mOptionData=null;
    public PbStockRecord mStockData=null;
    public PbTradeDataItem mTradeOptionData=null;
    /**
     * convertToTradeItem sets this from isSupportTAS and sets 0 when there is no trade item or
     * trade data. A value of 2 maps the trade code through getTradeCodeFromTAS and forces price
     * mode 33.
     */
    public int mTASState = 0;
    /**
     * The "data" array of this object is the holding list that most position methods scan.
     * detailHoldListJustMSSL replaces the object and may remove rows from the array.
     */
    public JSONObject mListData_CC;
    public List<PbTradeZJRecord> m_ZJDataList= new ArrayList<>();
    public JSONObject mMoney;
    public JSONArray mDRWTCDList;//可撤单列表
    public boolean mbFok=false;
    public boolean mbFak=false;
    public JSONArray mJZSZYArray;
    public boolean mIsJC = false;

    /*** 当前的快捷报价类型*/
    public String mCurrentKJBJContent="";
    /*** 卖出委托挂单价格类型 **/
    public int mSellWTPriceMode = -1;
    /*** 卖出委托是否开启超一使用 **/
    public boolean mbIsChaoYiUse = false;
    public int mPos;
    /**
     * Derived from mStatusInCC. Normal contracts map 0 to 0, 1 to 2, 2 to 1, and 3, 13 or 14 to 3.
     * The leg-paired path maps 3 to 4 instead.
     */
    public int mStatusPC = 0;
    /**
     * The hold-list scans build this value. 1 marks matching rows with a zero "112" value, 2 marks
     * nonzero rows, and 3 marks both. getCurrentFutureInHoldList adds 12 to 1 or 2 when the
     * matched rows mix position types, which gives 13 or 14.
     */
    public int mStatusInCC = 0;// 平仓状态综合处理

    /*** 最小变动价 || 股票委托价格步长 **/
    public float mMinPriceStep = (float) 0.01;

    /*** 小数点位**/
    public int mPriceDotLen = 2;
    /*** 单次委托，数量改变*/
    public int mAmountChangeNum = 1;
    /** 当前的选中的标签索引*/
    public int mCCSelectedIndex = -1;//默认没选中任何tab

    public ArrayList<PbDealRecord> mDealDataArray;
    public ArrayList<PbTrendRecord> mTrendDataArray;
    public ArrayList<PbTrendRecord> mTrendStockDataArray;
    public int mDealRequestMax = 25;//ctick max request num
    /**
     * Java evaluates this once, when the object is built, so it becomes 25 - 5 = 20. Assigning
     * mDealRequestMax later leaves it at 20.
     */
    public int mDealShowMax = mDealRequestMax - 5;//ctick show max num

    // 当前报价类型表
    private int priceTableType = 2;
    public ArrayList<PbStockSearchDataItem> mSearchResultList = new ArrayList<>();
    /**
     * initSearchStockList appends to this list. Only its cached path clears the list first.
     */
    public ArrayList<PbStockSearchDataItem> mSearchStockList = new ArrayList<>();
    /**
     * While this is true, requestWTWithFlag refuses orders whose isMore is false.
     * refreshPCRecordStatus clears it once the tracked orders fill or one stops.
     */
    public boolean mbKJFSRuning = false;
    /**
     * startZdwtTimer keeps its timer here. cancelZdwtTimer cancels it and sets it to null, so at
     * most one timer started by this object is pending.
     */
    private Timer zdwtTimer = null;
    private Timer spareTimer = null;
    private long lastTime = 0L;
    public boolean mIsWTBack = true;
    public boolean mbInitInputAmount = false;

    /**
     * The field-based requestWT reads mKPBZ, mMMLB and mWTPrice to fill the order, so callers must
     * set them before that call.
     */
    public char mKPBZ;// 开平标志 //委托开平标志
    public char mMMLB;//买卖类别  // 买入/卖出 // 委托
    public String mWTPrice;//委托价格
    /**
     * initData sets this to "1". The GDZH lookups use it as the flag, and isDefaultTbbz accepts
     * holding rows whose flag equals it or is empty.
     */
    public String mTbbz;
    public String mSJPrice;

    private static volatile TradeOrderManager instance;
    /**
     * refreshDWBZJ sets this from the matching trade item's strDWBZJ, and leaves it at 0 when no
     * item matches.
     */
    public float mDWBZJ;// 单位保证金

    /**
     * The PbBZJLUtil callback reads this field each time it is called, so the margin helper always
     * sees the latest value assigned here, not the value at construction.
     */
    public PbCodeInfo mOptionCodeInfo =null;

    /**
     * updateCJList refills this list in place, so views holding the reference see the new rows.
     */
    public ArrayList<PbCJListData> mCJDataArray;

    private PbTradeRequestService requestService;

    /**
     * The owner and receiver ids are passed unchanged into the quote and trade requests and into
     * the margin helper.
     */
    private int owner;
    private int receiver;
    /**
     * The constructor supplies this executor. requestWTAsync queues split order batches on it, so
     * pieces from two batches on the same executor run one batch after the other only if it has a
     * single thread.
     */
    public ExecutorService mWorkerThread;
    /**
     * This stays null until setHandler is called. PbYunJYManager.getInstance receives whatever
     * value it holds at the time.
     */
    private TradeDetailHandler tradeHandler;
    private ExecutorService workerExecutor;
    private Timer timer;

    public boolean mIsWTCDSucess;
    public JSONObject mDRWTList;
    public String mCustomerPriceType;
    public String mCustomerPrice;
    public boolean mCustomerPriceTypeChaoYi = false;
    public String mCustomerOrderNum;
    public PbBZJLUtil pbBZJLUtil;

    public PbTradeLocalRecord mTradeRecordKJFS;
    /**
     * Only startKJFS and refreshPCRecordStatus write mWTZT here. startKJFS sets "1", "2" follows
     * when every tracked order has filled, and "3" follows when one can no longer be cancelled
     * without filling.
     */
    public PbTradeLocalRecord mTradeRecordQBPC;
    /**
     * processZdWT fills mTradeRecordZDWT, mTradeRecordZDWTPC and mTradeRecordZDWTPJ. The PJ record
     * gets kpbz '2', the PC record gets kpbz '1', and ZDWT gets the rest of the quantity with the
     * order's own flags.
     */
    public PbTradeLocalRecord mTradeRecordZDWT;
    public PbTradeLocalRecord mTradeRecordZDWTPC;
    public PbTradeLocalRecord mTradeRecordZDWTPJ;
    /**
     * This list holds the order numbers tracked for automatic cancel. The timer thread reads it,
     * and refreshPCRecordStatus removes numbers as their orders fill.
     */
    public ArrayList<String> mTradeWTBHArray;

    /**
     * initData runs before owner, receiver and the worker are stored. The margin helper's
     * callbacks read owner and receiver when they are called, not when they are created, so they
     * see the stored values.
     */
    public TradeOrderManager(int owner, int receiver, ExecutorService mWorkerThread) {
        initData();
        this.owner = owner;
        this.receiver = receiver;
        this.mWorkerThread = mWorkerThread;
        initBZJUtil();
    }

    /**
     * Returns null for an empty list or for a position outside 0 to size-1. With 3 results,
     * positions 0 to 2 resolve and position 3 gives null.
     */
    private PbStockSearchDataItem getSearchItem(int position){
        if(PbTradeDetailUtils.isListEmpty(mSearchResultList)){
            return null;
        }
        if(position < 0 || position>mSearchResultList.size()-1 ){
            return null;
        }
        return mSearchResultList.get(position);
    }

    /**
     * Builds a case-insensitive key for deduplication, for example market 7 and code "AB1" give
     * "7$ab1". code must be non-null.
     */
    private String buildKey(int marketId, String code) {
        return marketId + "$" + code.toLowerCase();
    }

    /**
     * Creates the lists and arrays that the other methods index without null checks. Each local
     * record is created only if still null. mRequestCode gets 20 slots, and the highest index this
     * class uses is 12.
     */
    private void initData() {
        mRequestCode = new int[20];//0分时 1盘口数据
        mWTRequestCodeArray = new ArrayList<Integer>();
        mKJFSRequestCodeArray = new ArrayList<Integer>();
        mKMSL = new int[4];
        mKePingSL = new int[4];
        mListData_CC = new JSONObject();
        mMoney = new JSONObject();
        mDRWTCDList = new JSONArray();
        // The service is looked up by module name. requestWTSynFlash checks for null before using
        // it.
        requestService = (PbTradeRequestService) PbH5Utils.queryModule("PbModuleTrade");
        mTrendDataArray = new ArrayList<PbTrendRecord>();
        mTrendStockDataArray = new ArrayList<PbTrendRecord>();
        mDealDataArray = new ArrayList<PbDealRecord>();
        if(null == mTradeRecordQBPC){
            mTradeRecordQBPC = new PbTradeLocalRecord();
        }

        if(null==mTradeRecordKJFS){
            mTradeRecordKJFS = new PbTradeLocalRecord();
        }

        if(null == mTradeRecordZDWTPC){
            mTradeRecordZDWTPC = new PbTradeLocalRecord();
        }
        if(null == mTradeRecordZDWTPJ){
            mTradeRecordZDWTPJ = new PbTradeLocalRecord();
        }
        if(null == mTradeRecordZDWT){
            mTradeRecordZDWT = new PbTradeLocalRecord();
        }
        mTradeWTBHArray = new ArrayList<>();
        mCJDataArray = new ArrayList<PbCJListData>();
        mTbbz = String.valueOf('1');
        String strInfo = "trade data manager init. tbbz:" + mTbbz;

        // Loads the key mode, the amount step and the auto flag from the stored settings.
        getTradeSettings();
    }

    /**
     * Takes the delay in seconds from the stored KJFS_ZDCD_TIME_QH setting, with 10 as the
     * default, so the task first fires 10 × 1000 = 10000 ms after this call. Any earlier timer is
     * cancelled first.
     */
    private void startZdwtTimer(int owner2,int receiver2) {
        cancelZdwtTimer();
        long period = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QH", 10);
        // 创建一个计时器
        final Timer timer = new Timer();
        zdwtTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                    // The task cancels its own timer as its first step, so no later run follows
                    // the first one even though a period is given.
                    timer.cancel();
                    // The task does nothing when no order numbers are tracked, when there is no
                    // current trade data, or when that data is not logged in.
                    if(mTradeWTBHArray.size()<= 0){
                        return;
                    }
                    PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                    if(null == tradeData){
                        return;
                    }
                    if(!tradeData.mTradeLoginFlag){
                        return;
                    }
                    PbLog.d("WTCD", "size" + String.valueOf(mTradeWTBHArray.size()));
                    // Cancels are sent only while the status is "1". Once refreshPCRecordStatus
                    // has set "2" or "3", the tracked orders are left alone.
                    if(mTradeRecordQBPC.mWTZT.equals("1")) {
                            // Sends one cancel per tracked number, in list order, and sleeps for
                            // the account's order interval after each one. This blocks the timer
                            // thread, not the UI. requestWTCD returns -1 for a number that is not
                            // found or not cancellable, and the loop continues.
                            for (int i = 0; i < mTradeWTBHArray.size(); i++) {
                                String tempWTBH = mTradeWTBHArray.get(i);
                                PbLog.d("WTCD", "KC" + tempWTBH);
                                requestWTCD(mTradeRecordQBPC, tempWTBH);
                                try {
                                    Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                    }
            }
        }, period * 1000, period * 1000);
    }

    /**
     * Splits total into orders of at most perNum and records each request id in requestArray. For
     * example, total 23 with perNum 10 sends 10, 10, then 3. The loop blocks for the order
     * interval after each send, so it must run off the UI thread. A total of zero or less sends
     * nothing. The last request id takes the place of the null entry that requestWTAsync adds.
     */
    private void requestWTBatch(int total, int perNum, PbTradeLocalRecord wtRecord, char jglb, char yxq, char cjlx, char tbbz, String bdFlag, String sjType, ArrayList<Integer> requestArray) {
        int remainNum = total;
        while (remainNum > 0) {
            int num;
            if (remainNum > perNum) {
                num = perNum;
            } else {
                num = remainNum;
            }
            remainNum -= num;
            String wtsl = PbSTD.IntToString(num);
            int request = PbJYDataManager.getInstance().Request_WT(-1, owner, receiver, wtRecord.mMarketCode, wtRecord.mStockCode, wtRecord.mMMLB, wtRecord.mKPBZ, wtsl, wtRecord.mWTPrice, wtRecord.mGDZH, wtRecord.mXWH, wtRecord.mBDFlag, wtRecord.mSJType, jglb, yxq, cjlx, tbbz, bdFlag, wtRecord.mTBBZ, sjType);
            // Replies remove the ids on the main thread, so the list is changed under its lock.
            synchronized (requestArray) {
                requestArray.add(Integer.valueOf(request));
                if (remainNum == 0) {
                    requestArray.remove(null);
                }
            }
            String strInfo = " new wt cd:" + request + " size:" + requestArray.size();
            try {
                Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates a single-thread executor on first use, so tasks given here run one at a time in the
     * order they were submitted.
     */
    private void submitTask(Runnable runnable) {
        if (workerExecutor == null) {
            workerExecutor = Executors.newSingleThreadExecutor();
        }
        workerExecutor.submit(runnable);
    }

    private void requestWTAsync(final ArrayList<Integer> tempRequestArray, final int total, final int perNum, final PbTradeLocalRecord wtRecord, final char jglb, final char yxq, final char cjlx, final char tbbz, final String bdFlag, final String sjType) {
        // The batch runs on the shared worker thread supplied by the caller. requestArray is
        // filled from that thread while replies remove from it on the main thread. The null entry
        // stands for the pieces not sent yet, so replies that come in between pieces cannot empty
        // the list; it goes with the last piece's request id.
        tempRequestArray.add(null);
        mWorkerThread.execute(() -> requestWTBatch(total, perNum, wtRecord, jglb, yxq, cjlx, tbbz, bdFlag, sjType, tempRequestArray));
    }

    /**
     * An empty or null trade code shows a modal dialog on the current activity and returns false,
     * and the order methods then return without sending.
     */
    private boolean checkContractTradable(String tradeCode) {
        if (TextUtils.isEmpty(tradeCode)) {
            new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                    .setMsg("该合约暂不支持交易").setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setNegativeButton("确认", v -> {
                    }).show();
            return false;
        }
        return true;
    }

    /**
     * Builds the margin helper once. Its callbacks read mOptionCodeInfo, the trade market and
     * code, owner and receiver each time they are called, so the helper follows later contract
     * changes.
     */
    private void initBZJUtil() {
        if (pbBZJLUtil == null) {
            pbBZJLUtil = new PbBZJLUtil(new PbBZJLUtil.IPPBZJData() {
                @Override
                public PbCodeInfo getStockRecord() {
                    return mOptionCodeInfo;
                }

                @Override
                public String getMarketCode() {
                    return getTradeMarketCode();
                }

                @Override
                public String getTradeCode() {
                    return getTradeStockCode();
                }

                @Override
                public int getOwner() {
                    return owner;
                }

                @Override
                public int getReceiver() {
                    return receiver;
                }
            });
        }
    }

    /**
     * An empty or null flag is treated as the default.
     */
    private boolean isDefaultTbbz(String tbbz) {
        return TextUtils.isEmpty(tbbz) || tbbz.equalsIgnoreCase(mTbbz);
    }

    private void cancelZdwtTimer() {
        if (zdwtTimer != null) {
            zdwtTimer.cancel();
        }
        zdwtTimer = null;
    }

    /**
     * The lookup uses mOptionData's market and contract; the argument only has to be non-null, and
     * callers here pass mOptionData itself. A match is copied into a new item, and no match, no
     * argument or no trade data leaves mTradeOptionData null and the state at 0.
     */
    public void convertToTradeItem(PbStockRecord stockRecord){
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if(stockRecord!=null){
            if(tradeData!= null){
                PbTradeDataItem tradeDataItem = tradeData.getTradeDataItem(mOptionData.MarketID,mOptionData.ContractID );
                if(tradeDataItem!=null){
                    mTradeOptionData = new PbTradeDataItem();
                    mTradeOptionData.copy(tradeDataItem);
                }
                else{
                    mTradeOptionData = null;
                }

            }else{
                mTradeOptionData = null;
            }
        }else{
            mTradeOptionData = null;
        }
        if(mTradeOptionData!=null){
            if(tradeData==null){
                mTASState = 0;
            }else{
                mTASState = tradeData.isSupportTAS(mTradeOptionData.tradeMarket,mTradeOptionData.tradeCode);
            }
        }else{
            mTASState = 0;
        }
        // A state of 2 forces price mode 33, which setPriceEditContent shows as "TAS".
        if(mTASState==2){
            mSellWTPriceMode = 33;
        }
    }

    /**
     * Reloads the holding snapshot and, only when the dealt list has rows, annotates and filters
     * it. Each row whose code fails isSPContract gets the dealt count of its contract in "244" and
     * any matching yun entries in "1008". Rows whose code passes isSPContract are removed.
     */
    public void detailHoldListJustMSSL(){
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if(null==tradeData){
            return;
        }
        mListData_CC = tradeData.GetHoldStock();
        JSONArray jsonArray = (JSONArray)mListData_CC.get("data");
        if(jsonArray==null){
            return;
        }
        JSONArray jsonDealArray = (JSONArray)tradeData.GetStepOptionDealedList().get("data");
        if(jsonDealArray!=null&&jsonDealArray.size()>0){
            // Walks backwards because rows are removed by index. Going forward, the row after a
            // removed one would shift into index i and be skipped.
            for(int i=jsonArray.size()-1;i>=0;i--){
                JSONObject jsonObject = (JSONObject)jsonArray.get(i);
                String strContractID = jsonObject.getAsString("63");
                if(!PbDataTools.isSPContract(strContractID)){
                    String strMarketID = jsonObject.getAsString("54");
                    int DEALED_NUM = 0;
                    for(int j=0;j<jsonDealArray.size();j++){
                        JSONObject jsonObjectDeal = (JSONObject)jsonDealArray.get(j);
                        String strDealMarketID = jsonObjectDeal.getAsString("54");
                        String strDealCode = jsonObjectDeal.getAsString("63");
                        // Takes the first dealt row with the same code and market. A holding with
                        // no dealt row gets "0" in "244".
                        if(strDealCode.equalsIgnoreCase(strContractID)&&strDealMarketID.equalsIgnoreCase(strMarketID)){
                            String strDealNumber = jsonObjectDeal.getAsString("244");
                            DEALED_NUM = PbSTD.StringToInt(strDealNumber);
                            break;
                        }
                    }
                    jsonObject.put("244",String.valueOf(DEALED_NUM));
                    String strCCSL = jsonObject.getAsString("112");
                    String strCCLX = jsonObject.getAsString("742");
                    // Swaps type 1 and type 2 before the yun lookup, and passes any other value
                    // through unchanged. For example, a holding of type 1 is looked up as type 2.
                    if(strCCLX!=null){
                        int typeFlag = PbSTD.StringToInt(strCCLX);
                        if(typeFlag==1){
                            strCCLX = "2";
                        }else if(typeFlag==2){
                            strCCLX = "1";
                        }
                    }
                    ArrayList yunZSZYArray = PbYunJYManager.getInstance(tradeHandler).getYunTradeZSZYJArrayWithCC(strMarketID,strContractID,strCCSL,strCCLX);
                    if(yunZSZYArray!=null&&yunZSZYArray.size()>0){
                        jsonObject.put("1008",yunZSZYArray);
                    }
                }else{
                    jsonArray.remove(i);
                }
            }
        }

    }

    /**
     * Attaches the yun entries to each holding row under "1008" and returns how many were attached
     * in total. For example, rows with 2 and 1 entries return 3. A snapshot without "data" returns
     * 0, and the type is swapped as in detailHoldListJustMSSL.
     */
    public int detailZSZYWithHoldData(){
        JSONArray jsonArray = (JSONArray)mListData_CC.get("data");
        if(jsonArray==null){
            return 0;
        }
        int countZSZY = 0;
        for(int i=0;i<jsonArray.size();i++){
            JSONObject jsonObject = (JSONObject)jsonArray.get(i);
            String strContractID = jsonObject.getAsString("63");
            String strMarketID = jsonObject.getAsString("54");
            String strCCSL = jsonObject.getAsString("112");
            String strCCLX = jsonObject.getAsString("742");
            if(strCCLX!=null){
                int typeFlag = PbSTD.StringToInt(strCCLX);
                if(typeFlag==1){
                    strCCLX = "2";
                }else if(typeFlag==2){
                    strCCLX = "1";
                }
            }
            ArrayList yunZSZYArray = PbYunJYManager.getInstance(tradeHandler).getYunTradeZSZYJArrayWithCC(strMarketID,strContractID,strCCSL,strCCLX);
            if(yunZSZYArray!=null&&yunZSZYArray.size()>0){
                countZSZY+= yunZSZYArray.size();
                jsonObject.put("1008",yunZSZYArray);
            }

        }
        return countZSZY;
    }

    /**
     * Returns 0 when the helper or the price is missing; otherwise the helper computes the margin
     * for that price.
     */
    public int getBZJ(String price) {
        if (pbBZJLUtil == null || price == null) {
            return 0;
        }
        return pbBZJLUtil.getBZJ(price);
    }
    /**
     * Scans the holding rows of the current trade market and code and derives mStatusInCC,
     * mStatusPC and mIsJC. Without a selected contract it only zeroes the four closable counts.
     * Contracts for which isSPContract holds go to the leg-paired scan instead.
     */
    public void getCurrentFutureInHoldList(){
        if(mOptionData==null){
            if(null != mKePingSL){
                mKePingSL [0] =0;
                mKePingSL [1] =0;
                mKePingSL [2] =0;
                mKePingSL [3] =0;
            }
            return;
        }
        if(PbDataTools.isSPContract(mOptionData.ContractID)){
            getCurrentTLFutureInHoldList();
            return;
        }
        mStatusInCC = 0;
        int _duo = -1;
        JSONArray jsonArray = (JSONArray)mListData_CC.get("data");
        //get current market and code
        String tradeMarketCode = getTradeMarketCode();
        String tradeStockCode = getTradeStockCode();
        // With TAS state 2, rows are matched against the code from getTradeCodeFromTAS rather than
        // the code as selected.
        if(mTASState==2){
            tradeStockCode = PbTradeData.getTradeCodeFromTAS(tradeStockCode);
        }
        if(!TextUtils.isEmpty(tradeMarketCode) && !TextUtils.isEmpty(tradeStockCode)){
            if(jsonArray!=null){
                for(int i = 0;i<jsonArray.size();i++){
                    //get jsonObject
                    JSONObject jsonObject = (JSONObject)jsonArray.get(i);
                    String strContractID = jsonObject.getAsString("63");
                    String strMarketID = jsonObject.getAsString("54");
                    //if marketid and code same
                    if(strMarketID.equalsIgnoreCase(tradeMarketCode) && strContractID.equalsIgnoreCase(tradeStockCode)){
                        String strCCSL = jsonObject.getAsString("112");
                        char chCCLX = '1';
                        float fCCSL = PbSTD.StringToValue(strCCSL);
                        // isZero is 1 when the row's "112" value parses to 0. It picks which side
                        // of the state the row adds to.
                        int isZero = (fCCSL==0?1:0);
                        // The type defaults to '1'. The first character of "742" is read only for
                        // markets that IsTradeMarketSupportPingJin accepts.
                        if(PbTradeData.IsTradeMarketSupportPingJin(strMarketID)){
                            String strCCLX = jsonObject.getAsString("742");
                            if(strCCLX!=null){
                                chCCLX = strCCLX.charAt(0);
                            }
                        }
                        // The first matching row sets the state to 1 or 2 and starts _duo at 1 for
                        // type '2', or at 0 otherwise.
                        if(0 == mStatusInCC){
                            if(isZero!=0){
                                mStatusInCC ++;
                            }else{
                                mStatusInCC += 2;
                            }
                            if(chCCLX=='2'){
                                _duo = 1;
                            }else{
                                _duo = 0;
                            }
                        }else if(2 == mStatusInCC){
                            if(isZero!=0){
                                mStatusInCC ++;
                            }else{
                                if(_duo==0){
                                    if(chCCLX == '1'){
                                        _duo = 0;
                                    }else if(chCCLX == '2'){
                                        _duo = 2;
                                    }
                                }else if(_duo==1){
                                    if(chCCLX == '1'){
                                        _duo = 2;
                                    }else if(chCCLX == '2'){
                                        _duo = 1;
                                    }
                                }
                            }
                        }else if(1 == mStatusInCC){
                            if(isZero==0){
                                mStatusInCC += 2;
                            }else{
                                if(_duo==0){
                                    if(chCCLX == '1'){
                                        _duo = 0;
                                    }else if(chCCLX == '2'){
                                        _duo = 2;
                                    }
                                }else if(_duo==1){
                                    if(chCCLX == '1'){
                                        _duo = 2;
                                    }else if(chCCLX == '2'){
                                        _duo = 1;
                                    }
                                }
                            }
                        }
                        // State 3 means both sides are present, so later rows cannot change the
                        // result and the scan stops.
                        if(3 == mStatusInCC){
                            break;
                        }
                    }
                }
            }
            // Mixed types on a single side add 12. For example, two nonzero rows of type '1' then
            // type '2' give state 2, _duo 2, and then 14, which maps to mStatusPC 3.
            if(2 == _duo){
                if(mStatusInCC==1||mStatusInCC==2){
                    mStatusInCC += 12;
                }
            }
            // mIsJC follows a single-type result. With mixed types (_duo 2) it keeps its previous
            // value.
            if(1 == _duo){
                mIsJC = true;
            }else if(0 == _duo){
                mIsJC = false;
            }

            if(0 == mStatusInCC){
                mStatusPC = 0;
            }else if(1 == mStatusInCC){
                mStatusPC = 2;
            }else if(2 == mStatusInCC){
                mStatusPC = 1;
            }else if(3 == mStatusInCC || 13 == mStatusInCC || 14 == mStatusInCC){
                mStatusPC = 3;
            }

            // A valid selected tab index overrides mIsJC and mStatusPC with the values of the row
            // at that index. That row is read by position in the whole list, whether or not it
            // matches the current contract.
            if(mCCSelectedIndex >= 0 && jsonArray!=null && mCCSelectedIndex < jsonArray.size() && mStatusInCC != 0){
                JSONObject tempJsonObject = (JSONObject)(jsonArray.get(mCCSelectedIndex));
                String strCCSL = tempJsonObject.getAsString("112");
                char chCCLX = '1';
                float fCCSL = PbSTD.StringToValue(strCCSL);
                int isZero = (fCCSL==0?1:0);
                if(PbTradeData.IsTradeMarketSupportPingJin(tempJsonObject.getAsString("54"))){
                    String strCCLX = tempJsonObject.getAsString("742");
                    if(strCCLX!=null){
                        chCCLX = strCCLX.charAt(0);
                    }
                }
                if(chCCLX=='2'){
                    mIsJC = true;
                }else{
                    mIsJC = false;
                }
                if(isZero!=0){
                    mStatusPC = 2;
                }else{
                    mStatusPC = 1;
                }
            }
            // Without any matching row, mIsJC is reset, whatever a tab selection set.
            if(0 == mStatusInCC)
                mIsJC = false;
        }
    }

    /**
     * For contracts made of two leg codes, sums each leg's "137" values into four buckets and
     * pairs opposite buckets across legs, so a count is closable only as far as both legs allow
     * it. mKePingSL keeps its previous values when the snapshot has no "data" array, but the
     * status is still recomputed from them.
     */
    public void getCurrentTLFutureInHoldList() {
        if(mOptionData==null){
            if(null != mKePingSL){
                mKePingSL [0] =0;
                mKePingSL [1] =0;
                mKePingSL [2] =0;
                mKePingSL [3] =0;
            }
            return;
        }
        mStatusInCC = 0;
        JSONArray jsonArray = (JSONArray)mListData_CC.get("data");
        //get current market and code
        String tradeMarketCode = getTradeMarketCode();
        String tradeStockCode = getTradeStockCode();
        if(!TextUtils.isEmpty(tradeMarketCode) && !TextUtils.isEmpty(tradeStockCode)){
            // The scan runs only when the code splits into exactly two legs; otherwise the status
            // fields keep their previous values.
            ArrayList<String> separateArray = PbDataTools.getTLSepareateCode(tradeStockCode);
            if(separateArray!=null&&(separateArray.size()==2)){

                int duo_open=0;
                int duo_close=0;
                int kong_open=0;
                int kong_close=0;
                // Bucket 0 takes nonzero rows not of type '2', bucket 1 takes zero rows not of
                // type '2', bucket 2 takes nonzero rows of type '2', and bucket 3 takes zero rows
                // of type '2'.
                int num_1[] = new int[]{duo_open,duo_close,kong_open,kong_close};

                int duo_open2=0;
                int duo_close2=0;
                int kong_open2=0;
                int kong_close2=0;
                int num_2[] = new int[]{duo_open2,duo_close2,kong_open2,kong_close2};

                String codeLeg1 = separateArray.get(0);
                String codeLeg2 = separateArray.get(1);
                if(jsonArray!=null){
                    for(int i = 0;i<jsonArray.size();i++){
                        //get jsonObject
                        JSONObject jsonObject = (JSONObject)jsonArray.get(i);
                        String strContractID = jsonObject.getAsString("63");
                        String strMarketID = jsonObject.getAsString("54");
                        jsonObject.getAsString("119");
                        //if marketid and code same
                        if(strMarketID.equalsIgnoreCase(tradeMarketCode)){
                            if(strContractID.equalsIgnoreCase(codeLeg1)){
                                //第一腿
                                float fCCSL = PbSTD.StringToValue(jsonObject.getAsString("112"));
                                int canTrade = PbSTD.StringToInt(jsonObject.getAsString("137"));
                                char chCCLX = '1';
                                if(PbTradeData.IsTradeMarketSupportPingJin(strMarketID)){
                                    String strCCLX = jsonObject.getAsString("742");
                                    if(strCCLX!=null){
                                        chCCLX = strCCLX.charAt(0);
                                    }
                                }
                                int isZero = (fCCSL==0?1:0);
                                if(isZero!=0){
                                    if(chCCLX == '2'){
                                        num_1[3] += canTrade;
                                    }else{
                                        num_1[1] += canTrade;
                                    }
                                }else{
                                    if(chCCLX == '2'){
                                        num_1[2] += canTrade;
                                    }else{
                                        num_1[0] += canTrade;
                                    }
                                }
                            }else if(strContractID.equalsIgnoreCase(codeLeg2)){
                                //第二腿
                                float fCCSL = PbSTD.StringToValue(jsonObject.getAsString("112"));
                                int canTrade = PbSTD.StringToInt(jsonObject.getAsString("137"));
                                char chCCLX = '1';
                                if(PbTradeData.IsTradeMarketSupportPingJin(strMarketID)){
                                    String strCCLX = jsonObject.getAsString("742");
                                    if(strCCLX!=null){
                                        chCCLX = strCCLX.charAt(0);
                                    }
                                }
                                int isZero = (fCCSL==0?1:0);
                                if(isZero!=0){
                                    if(chCCLX == '2'){
                                        num_2[3] += canTrade;
                                    }else{
                                        num_2[1] += canTrade;
                                    }

                                }else{
                                    if(chCCLX == '2'){
                                        num_2[2] += canTrade;
                                    }else{
                                        num_2[0] += canTrade;
                                    }

                                }
                            }
                        }
                    }
                    // Each count pairs leg one's bucket with leg two's opposite bucket and keeps
                    // the smaller value. For example, leg one bucket 0 = 5 and leg two bucket 1 =
                    // 3 give mKePingSL[0] = 3.
                    mKePingSL[0] = num_1[0]<num_2[1]?num_1[0]:num_2[1];
                    mKePingSL[1] = num_1[1]<num_2[0]?num_1[1]:num_2[0];
                    mKePingSL[2] = num_1[2]<num_2[3]?num_1[2]:num_2[3];
                    mKePingSL[3] = num_1[3]<num_2[2]?num_1[3]:num_2[2];
                }

                // Adds 2 when mKePingSL[0] is positive and 1 when mKePingSL[1] is positive. So
                // both positive gives 3, which maps to mStatusPC 4.
                if(mKePingSL[0]>0){
                    mStatusInCC += 2;
                }
                if(mKePingSL[1]>0){
                    mStatusInCC += 1;
                }
                if(0 == mStatusInCC){
                    mStatusPC = 0;
                }else if(1 == mStatusInCC){
                    mStatusPC = 2;
                }else if(2 == mStatusInCC){
                    mStatusPC = 1;
                }else if(3 == mStatusInCC){
                    mStatusPC = 4;
                }

                if(0 == mStatusInCC)
                    mIsJC = false;
            }
        }
    }

    /**
     * Reloads the stored flag before returning it, so the result reflects the current setting.
     */
    public boolean getIsSurplus(){
        loadSurplusMode();
        return mbIsChaoYiUse;
    }
    /**
     * Converts each holding row's trade market and code to quote form and returns the "137" string
     * of the first row matching stockRecord. Returns "0" when nothing matches or there is no data.
     */
    public String getKeYong(PbCodeInfo stockRecord){
        JSONArray jsonArray = (JSONArray)mListData_CC.get("data");
        if(!Utils.isEmpty(jsonArray)){
            for(int i = 0;i<jsonArray.size();i++){
                //get jsonObject
                JSONObject jsonObject = (JSONObject)jsonArray.get(i);
                String strContractID = jsonObject.getAsString("63");
                String strMarketID = jsonObject.getAsString("54");
                StringBuffer hqCode = new StringBuffer();
                int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(strMarketID, strContractID, hqCode, null);
                if(hqCode.toString().equalsIgnoreCase(stockRecord.ContractID) && hqMarket == stockRecord.MarketID){
                    return jsonObject.getAsString("137");//可用可平手数
                }
            }
        }
        return "0";
    }
    public int getKeyMode() {
        return mKeysMode;
    }
    /**
     * position indexes the list from getMarket, which drops the first five table entries, so 5 is
     * added back. For example, position 0 reads index 5. A position in range also sets
     * mSellWTPriceMode as a side effect; one out of range leaves the mode and sets empty content.
     */
    public String getMCurrentKJBJContent(int position) {
        position += 5 ;
        /* 当前所选择的报价类型 */
        if(priceTableType==3){
            if(position>=PbQqSJPopWindow.sKjbjModeSZ.length) {
            	mCurrentKJBJContent = "";
			}else {
				mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSZ[position];
				mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesSZ[position];
			}
        }else if(priceTableType==2){
        	if(position>=PbQqSJPopWindow.sKjbjModeSH.length) {
            	mCurrentKJBJContent = "";
			}else {
				mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSH[position];
				mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesSH[position];
			}
        }else if(priceTableType==4){
        	if(position>=PbQqSJPopWindow.sKjbjModeSHQH.length) {
            	mCurrentKJBJContent = "";
			}else {
				mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSHQH[position];
				mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesSHQH[position];
			}
        }else if(priceTableType==5) {
            if (position >= PbQqSJPopWindow.sKjbjModeDLQH.length) {
                mCurrentKJBJContent = "";
            }else {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeDLQH[position];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesDLQH[position];
            }
        }else if(priceTableType==6) {
            if (position >= PbQqSJPopWindow.sKjbjModeZZQH.length) {
                mCurrentKJBJContent = "";
            }else {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeZZQH[position];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesZZQH[position];
            }
        }else if(priceTableType==14){//CZCE options
            if (position >= PbQqSJPopWindow.sKjbjModeZZQHQQ.length) {
                mCurrentKJBJContent = "";
            }else {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeZZQHQQ[position];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesZZQHQQ[position];
            }
        }else if(priceTableType==7) {
            if (position >= PbQqSJPopWindow.sKjbjModeZJQH.length) {
                mCurrentKJBJContent = "";
            }else {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeZJQH[position];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesZJQH[position];
            }
        }else if(priceTableType==8) {
            if (position >= PbQqSJPopWindow.sKjbjModeSHZQ.length) {
                mCurrentKJBJContent = "";
            }else {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSHZQ[position];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesSHZQ[position];
            }
        }else if(priceTableType==9) {
            if (position >= PbQqSJPopWindow.sKjbjModeSZZQ.length) {
                mCurrentKJBJContent = "";
            }else {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSZZQ[position];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesSZZQ[position];
            }
        }else if(priceTableType==10) {
            if (position >= PbQqSJPopWindow.sKjbjModeSHNYZX.length) {
                mCurrentKJBJContent = "";
            }else {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSHNYZX[position];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesSHNYZX[position];
            }
        }else if(priceTableType==11) {
            if (position >= PbQqSJPopWindow.sKjbjModeWP.length) {
                mCurrentKJBJContent = "";
            }else {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeWP[position];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesWP[position];
            }
        }
        return  mCurrentKJBJContent;
    }

    /**
     * Selects the price type table for the market, stores it in priceTableType for later lookups,
     * and returns the entries after the first five. Options markets under DCE and two TALSAZA market
     * ids set the table but return an empty list.
     */
    public ArrayList<String> getMarket(int mID){
        ArrayList<String> typeArray = new ArrayList<>();
        typeArray.clear();
        // The checks run in this order, so an id that passes several tests takes the first one. An
        // id that passes none leaves priceTableType unchanged and gets an empty list.
        if (PbDataTools.isMarketIdSHGPQQ(mID)) {
            priceTableType=2;
            for (int i = 0; i < PbQqSJPopWindow.sKjbjTypesSH.length; i++) {
                // Skipping indexes 0 to 4 keeps the returned list aligned with
                // getMCurrentKJBJContent, which adds 5 back.
                if(i>4){
                    typeArray.add(PbQqSJPopWindow.sKjbjTypesSH[i]);
                }
            }
        }else if (PbDataTools.isMarketIdSZGPQQ(mID)) {
            priceTableType=3;
            for (int i = 0; i < PbQqSJPopWindow.sKjbjTypesSZ.length; i++) {
                if(i>4){
                    typeArray.add(PbQqSJPopWindow.sKjbjTypesSZ[i]);
                }
            }
        }else if (PbDataTools.isMarketIdSHFE(mID)) {
            priceTableType=4;
            for (int i = 0; i < PbQqSJPopWindow.sKjbjTypesSHQH.length; i++) {
                if(i>4){
                    typeArray.add(PbQqSJPopWindow.sKjbjTypesSHQH[i]);
                }
            }
        }else if (PbDataTools.isMarketIdDCE(mID)) {//DLQH
            priceTableType=5;
            if (!PbDataTools.isMarketIdDCE_QHQQ(mID)) {
                for (int i = 0; i < PbQqSJPopWindow.sKjbjModeDLQH.length; i++) {
                    if(i>4){
                        typeArray.add(PbQqSJPopWindow.sKjbjTypesDLQH[i]);
                    }
                }
            }
        }else if (PbDataTools.isMarketIdCZCE(mID)) {//ZZQH
            if (PbDataTools.isMarketIdCZCE_QHQQ(mID)) {
                priceTableType=14;
                for (int i = 0; i < PbQqSJPopWindow.sKjbjTypesZZQHQQ.length; i++) {
                    if(i>4){
                        typeArray.add(PbQqSJPopWindow.sKjbjTypesZZQHQQ[i]);
                    }
                }
            }else{
                priceTableType=6;
                for (int i = 0; i < PbQqSJPopWindow.sKjbjTypesZZQH.length; i++) {
                    if(i>4){
                        typeArray.add(PbQqSJPopWindow.sKjbjTypesZZQH[i]);
                    }
                }
            }
        }else if (PbDataTools.isMarketIdTALSAZA(mID)) {
            priceTableType=7;
            if (mID != 2390&&mID != 2302) {
                for (int i = 0; i < PbQqSJPopWindow.sKjbjTypesZJQH.length; i++) {
                    if(i>4){
                        typeArray.add(PbQqSJPopWindow.sKjbjTypesZJQH[i]);
                    }
                }
            }
        }else if (mID==1000) {
            priceTableType=8;
            for (int i = 0; i < PbQqSJPopWindow.sKjbjTypesSHZQ.length; i++) {
                if(i>4){
                    typeArray.add(PbQqSJPopWindow.sKjbjTypesSHZQ[i]);
                }
            }
        }else if (mID==1001) {
            priceTableType=9;
            for (int i = 0; i < PbQqSJPopWindow.sKjbjTypesSZZQ.length; i++) {
                if(i>4){
                    typeArray.add(PbQqSJPopWindow.sKjbjTypesSZZQ[i]);
                }
            }
        }else if (PbDataTools.isMarketIdINE(mID)){
            priceTableType=10;
            for (int i = 0; i < PbQqSJPopWindow.sKjbjTypesSHNYZX.length; i++) {
                if(i>4){
                    typeArray.add(PbQqSJPopWindow.sKjbjTypesSHNYZX[i]);
                }
            }
        }else if (PbDataTools.isWPMarket(mID)){
            priceTableType=11;
            for (int i = 0; i < PbQqSJPopWindow.sKjbjTypesWP.length; i++) {
                if(i>4){
                    typeArray.add(PbQqSJPopWindow.sKjbjTypesWP[i]);
                }
            }
        }


        return typeArray;
    }


    public int getOrderMode() {
        return m2Key3CheckModule;
    }
    /**
     * Returns {ping[0], ping[1], ping[2], ping[3]} summed from the "137" values of matching rows.
     * For contracts where isSPContract holds and mKePingSL exists, it returns mKePingSL itself. An
     * empty trade market or code, or no trade data, gives all zeros.
     */
    public int[] getPingArray(){
        if(mOptionData!=null&&PbDataTools.isSPContract(mOptionData.ContractID)){
            if(mKePingSL!=null)
                return mKePingSL;
        }
        JSONArray jsonArray = (JSONArray)mListData_CC.get("data");
        int [] ping = new int[4];
        int KEPINGDUO = 0;
        int KEPINGKONG = 0;
        int KEKAIDUO = 0;
        int KEKAIKONG = 0;
        if(null != jsonArray){
            // Scans a shallow copy of the list, so rows added or removed by other code during the
            // loop do not move the index. The row objects themselves are still shared.
            JSONArray copyJSONArray = (JSONArray)jsonArray.clone();
            //get current market and code
            String tradeMarketCode = getTradeMarketCode();
            String tradeStockCode = getTradeStockCode();
            if(TextUtils.isEmpty(tradeMarketCode) || TextUtils.isEmpty(tradeStockCode)){
                ping[0] = KEPINGDUO;
                ping[1] = KEPINGKONG;
                ping[2] = KEKAIDUO;
                ping[3] = KEKAIKONG;
                return ping;
            }
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if(null == tradeData){
                ping[0] = KEPINGDUO;
                ping[1] = KEPINGKONG;
                ping[2] = KEKAIDUO;
                ping[3] = KEKAIKONG;
                return ping;
            }
            // The TAS state is recomputed here from the trade data rather than taken from
            // mTASState, and rows match either the mapped code or the original code.
            int tasState =tradeData.isSupportTAS(tradeMarketCode,tradeStockCode);

            String orgStockCode = tradeStockCode;
            if(tasState==2){
                tradeStockCode = PbTradeData.getTradeCodeFromTAS(tradeStockCode);
            }

            for(int i = 0;i<copyJSONArray.size();i++){
                //get jsonobject
                JSONObject jsonObject = (JSONObject)copyJSONArray.get(i);
                String strContractID = jsonObject.getAsString("63");
                String strMarketID = jsonObject.getAsString("54");
                String strCCSL = jsonObject.getAsString("112");
                String strTBBZ = jsonObject.getAsString("119");
                // Rows whose flag differs from mTbbz are skipped; an empty flag counts as the
                // default.
                if((strContractID.equalsIgnoreCase(tradeStockCode)||(strContractID.equalsIgnoreCase(orgStockCode)))
                        && strMarketID.equalsIgnoreCase(tradeMarketCode) && isDefaultTbbz(strTBBZ)){
                    float fCCSL = PbSTD.StringToValue(jsonObject.getAsString("112"));
                    int isZero = (fCCSL==0?1:0);
                    String strKeYong = jsonObject.getAsString("137");
                    int chCCLX = 1;
                    if(PbTradeData.IsTradeMarketSupportPingJin(strMarketID)){
                        String strCCLX = jsonObject.getAsString("742");
                        if(strCCLX!=null){
                            int cclxValue = (int)PbSTD.StringToValue(strCCLX);
                            if(cclxValue == 2){
                                chCCLX = 2;
                            }
                        }
                    }

                    // Nonzero rows add to slot 0 (type 1) or slot 2 (type 2), and zero rows add to
                    // slot 1 or slot 3 in the same way. For example, a nonzero type 1 row with
                    // "137" = 4 adds 4 to ping[0].
                    if(0 == isZero){
                        if(chCCLX == 1){
                            KEPINGDUO += (int)PbSTD.StringToValue(strKeYong);
                        }else{
                            KEKAIDUO += (int)PbSTD.StringToValue(strKeYong);
                        }
                    }else{
                        if(chCCLX == 1){
                            KEPINGKONG += (int)PbSTD.StringToValue(strKeYong);
                        }else{
                            KEKAIKONG += (int)PbSTD.StringToValue(strKeYong);
                        }
                    }
                }
            }
        }
        ping[0] = KEPINGDUO;
        ping[1] = KEPINGKONG;
        ping[2] = KEKAIDUO;
        ping[3] = KEKAIKONG;
        return ping;
    }
    /**
     * Maps an order mode to a quote field of stockRecord read as text. Modes 2 and 30 choose
     * between two fields by side, and any mode not listed returns "".
     */
    public String getPriceBySettings(int orderMode, PbStockRecord stockRecord, char mmlb, boolean isCome) {
        String strPrice ="";
        switch(orderMode){
            case 0:
                {
                    // isCome picks which stored setting decides the extra step. When that setting
                    // is on, mode 0 moves the chosen price one mMinPriceStep, rounded to
                    // mPriceDotLen places, in opposite directions for the two sides.
                    boolean setChaoYi = false;
                    if (isCome) {
                        setChaoYi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultQuanPingMode_CHAOYI_QH", false);
                    } else {
                        setChaoYi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_QH", false);
                    }
                if(mmlb=='1'){
                    strPrice =  PbViewTools.getStringByFieldID(stockRecord,72);
                    if(setChaoYi){
                        strPrice = PbViewTools.getPriceByStep(strPrice,mMinPriceStep,false,mPriceDotLen);
                    }
                }else{
                    strPrice = PbViewTools.getStringByFieldID(stockRecord,73);
                    if(setChaoYi){
                        strPrice = PbViewTools.getPriceByStep(strPrice,mMinPriceStep,true,mPriceDotLen);
                    }
                }
            }
                break;
            case 1:
                strPrice = PbViewTools.getStringByFieldID(stockRecord,5);
                break;
            case 2:
                strPrice = mmlb=='1'?PbViewTools.getStringByFieldID(stockRecord,73):PbViewTools.getStringByFieldID(stockRecord,72);
                break;
            case 3:
                strPrice = PbViewTools.getStringByFieldID(stockRecord,70);
                break;
            case 4:
                strPrice = PbViewTools.getStringByFieldID(stockRecord,71);
                break;
            case 30:
                strPrice = mmlb=='1'?PbViewTools.getStringByFieldID(stockRecord,71):PbViewTools.getStringByFieldID(stockRecord,70);
                break;
            default:
                break;
        }
        return strPrice;
    }
    /**
     * Returns false for a null codeInfo, so the overload below never sees a null market or code
     * from this path.
     */
    public boolean getQHStockHQData(PbStockRecord recordStock, PbCodeInfo codeInfo, boolean checkTradeOption){
        if(null == codeInfo){
            return false;
        }
        return getQHStockHQData(recordStock, codeInfo.MarketID, codeInfo.ContractID, checkTradeOption);
    }
    public char getSJType(){
        // The submit type is derived from mSellWTPriceMode alone, so it follows the price mode as
        // last set.
        return PbTradeOrderParam.getQhShwtType(mSellWTPriceMode);
    }
    public PbStockSearchDataItem getSearchResult(int position){
        return getSearchItem(position);
    }
    /** 获取下单价格模式 */
    public int getSellEntrustPriceMode() {
        // Overwrites the current price mode with the stored default, 0 when nothing is stored, and
        // returns it.
        mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH",  0);
        return mSellWTPriceMode;
    }
    public int getTradeAmountChangeNum() {
        return mAmountChangeNum;
    }
    /**
     * The trade item wins when present; otherwise the market is mapped from the quote record.
     * Returns null when neither is set.
     */
    public String getTradeMarketCode() {
        if (mTradeOptionData != null){
            return mTradeOptionData.tradeMarket;
        }else if( mOptionData != null){
            return PbTradeData.GetTradeMarketFromHQMarket(mOptionData.MarketID,mOptionData.GroupOffset);
        }
        return null;
    }

    /**
     * Reads the stored order style with the global default as fallback. mKeysMode becomes 1 only
     * when the value equals 1; any other value gives 0.
     */
    public void getTradeSettings() {
        String KJ_MODE = "QHOrderUiStyle";
        int defaultTradeMode = PbGlobalData.getInstance().getDefaultQhTradeMode();
        if(PbPreferenceEngine.getInstance().getInt("MySettingConfig", KJ_MODE, defaultTradeMode) == 1){
            mKeysMode = 1;
        }else{
            mKeysMode = 0;
        }
        mAmountChangeNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_QH", 1);
        mbTradeModeAuto = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_AUTO_STORAGE_SET_QH", false);
    }
    /**
     * The trade item's code wins. Otherwise the code is mapped from the quote record through the
     * current trade data, and it stays null when there is no trade data or no record.
     */
    public String getTradeStockCode() {
        String tradeStockCode = null;
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();

        if (mTradeOptionData != null){
            tradeStockCode = mTradeOptionData.tradeCode;
        }else if(tradeData != null){
            if( mOptionData != null){
                tradeStockCode = tradeData.GetTradeCodeFromHQCode(mOptionData.ContractID,mOptionData.ExchContractID, mOptionData.MarketID);
            }
        }
        return tradeStockCode;
    }

    public boolean getWPIsSurplus(){
        loadWPSurplusMode();
        return mbIsChaoYiUse;
    }
    /**
     * Like getSellEntrustPriceMode, but it reads the WP setting and overwrites the same
     * mSellWTPriceMode field.
     */
    public int getWPSellEntrustPriceMode() {
        mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_WP",  0);
        return mSellWTPriceMode;
    }
    /**
     * For the WP markets the key mode and auto flag are fixed at 0 and false, and only the amount
     * step is read from the settings.
     */
    public void getWPTradeSettings() {
        mKeysMode = 0;
        mAmountChangeNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_WP",  1);
        mbTradeModeAuto = false;
    }
    public int getYunTradeTjdNum() {

        // The yun manager is fetched with the current handler, which is null until setHandler
        // runs.
        return PbYunJYManager.getInstance(tradeHandler).getYunTradeTjdNum();
    }
    public int getYunTradeZszyNum() {
        return PbYunJYManager.getInstance(tradeHandler).getYunTradeZszyNum();
    }
    /**
     * The quote record is checked first. If it exists with an empty contract id, the result is
     * false even when a trade item has a code.
     */
    public boolean hasContractId(){
        if( mOptionData != null){
            return !TextUtils.isEmpty(mOptionData.ContractID);
        }else if(mTradeOptionData!=null){
            return !TextUtils.isEmpty(mTradeOptionData.tradeCode);
        }
        return false;
    }
    /**
     * Fills mSearchStockList from the trade data's cached search list when that list has entries.
     * Otherwise it builds the list, and each built item is also added to the trade data's list, so
     * the next call takes the cached path.
     */
    public void initSearchStockList(boolean isHQ) {

        PbTradeData tradeData =  PbJYDataManager.getInstance().getCurrentTradeData();
        if(tradeData == null){
            return;
        }
        ArrayList<PbStockSearchDataItem> tempSearchList = tradeData.getSearchStockList();
        //否则判断是否存在search list  存在的话不需要再创建
        if(tempSearchList!=null&&tempSearchList.size()>0){
            mSearchStockList.clear();
            mSearchStockList.addAll(tempSearchList);
            return;
        }

        ArrayList<PbTradeDataItem> optionList = tradeData.getCanTradeOptionList();
        //如果是查询行情列表，则取行情中的数据
        if (isHQ){
            // An interrupted read leaves hqOptionList null, and the method returns below without
            // adding anything.
            ArrayList<PbStockSearchDataItem> hqOptionList = null;
            try {
                hqOptionList = PbGlobalData.getInstance().getSearchCodeArray();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (null == optionList || optionList.isEmpty() || null == hqOptionList || hqOptionList.isEmpty()){
                return;
            }

            int size = hqOptionList.size();
            // Maps each tradable contract's quote code, lowercased, to its trade market. When two
            // items share a quote code, the later item wins.
            HashMap<String,String> hashMap = new HashMap<>();
            for (PbTradeDataItem dataItem: optionList
                 ) {
                hashMap.put(dataItem.hqCode.toLowerCase(), dataItem.tradeMarket);
            }

            boolean wp = PbGlobalData.getInstance().isWPLogin();

            for (int i = 0; i < size;i++){
                boolean bfilterQH = false;

                PbStockSearchDataItem useritem = hqOptionList.get(i);

                // Quote items of the listed kinds are never offered. After a WP login, the three
                // further kinds below are excluded as well.
                if (PbDataTools.isStockQiQuan(useritem.market)
                        || PbDataTools.isStockIndex(useritem.market, useritem.groupFlag)
                        || PbDataTools.isStockBKIndex(useritem.market, useritem.groupFlag)
                        || PbDataTools.isStockZQ(useritem.market, useritem.groupFlag)
                        || PbDataTools.isStockXH(useritem.market, useritem.groupFlag)
                        || PbDataTools.isStockSHGoldXH(useritem.market, useritem.groupFlag)
                        || PbDataTools.isStockSHGoldTD(useritem.market, useritem.groupFlag)) {
                    bfilterQH = true;
                }

                if (wp){
                    if (bfilterQH == false && (PbDataTools.isStockQH(useritem.market, useritem.groupFlag)
                            || PbDataTools.isStockQHQiQuan(useritem.market, useritem.groupFlag)
                            || PbDataTools.isStockGZQiQuan(useritem.market, useritem.groupFlag)
                    )) {
                        bfilterQH = true;
                    }
                }

                if(bfilterQH == false){
                    // 需要过滤下代码
                    String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(useritem.market,0);
                    String itemTradeMarket = hashMap.get(useritem.code.toLowerCase());
                    if (null!=itemTradeMarket && itemTradeMarket.equalsIgnoreCase(tradeMarket)){
                        tradeData.addStockIntoSearchList(useritem);
                        mSearchStockList.add(useritem);
                    }
                }
            }

        }else{
            if (null == optionList || optionList.isEmpty()){
                return;
            }
            StringBuilder kbuilder = new StringBuilder();
            StringBuilder builder = new StringBuilder();
            StringBuilder builderEn = new StringBuilder();
            int i, size = optionList.size();
            for (i = 0; i < size; i++){
                PbTradeDataItem dataItem = optionList.get(i);
                if (dataItem == null){
                    continue;
                }
                PbStockSearchDataItem item = new PbStockSearchDataItem();
                String name = dataItem.tradeName;
                String pinyinname = dataItem.hqName;
                item.tradename = dataItem.tradeName;
                item.tradeCode = dataItem.tradeCode;
                item.tradeMarket = dataItem.tradeMarket;
                item.compareCode1 = item.tradeCode;

                // Builds the short key for the trade name. ASCII digits, letters and '-' are kept
                // as they are.
                kbuilder.delete(0,kbuilder.length());
                //交易名称拼音格式
                for (int j = 0; name != null && j < name.length(); j++){
                    char ch = name.charAt(j);
                    if (ch >= '0' && ch <= '9'){
                        kbuilder.append(ch);
                    }else if( ch >= 'a' && ch <= 'z'){
                        kbuilder.append(ch);
                    }else if( ch >= 'A' && ch <= 'Z'){
                        kbuilder.append(ch);
                    }else if(ch == '-'){
                        kbuilder.append(ch);
                    }else{
                        char[] commit = new char[1];
                        // Other characters become PbPinYin's first letter minus 32. In ASCII,
                        // subtracting 32 turns a lowercase letter into its capital.
                        commit[0] = (char)(PbPinYin.pinyinFirstLetter(ch) - 32);
                        kbuilder.append(commit[0]);
                    }
                }

                builder.delete(0,builder.length());
                builderEn.delete(0,builderEn.length());
                for (int j = 0; pinyinname != null && j < pinyinname.length();j++){
                    char ch = pinyinname.charAt(j);
                    if (ch >='0' && ch <= '9'){
                        builder.append(ch);
                        builderEn.append(ch);
                    }else if(ch >= 'a' && ch <= 'z'){
                        builder.append(ch);
                        builderEn.append(ch);
                    }else if(ch >= 'A' && ch <= 'Z'){
                        builder.append(ch);
                        builderEn.append(ch);
                    }else if (ch == '-') {
                        builder.append(ch);
                        builderEn.append(ch);
                    }else{
                        char[] commit = new char[1];
                        commit[0] = (char)(PbPinYin.pinyinFirstLetter(ch) - 32);
                        builder.append(commit[0]);
                        // quanPin gets the full pinyin of each such character from
                        // PbChineseToPinyinHelper, while jianpin gets only the capitalized first
                        // letter.
                        String pinyin = PbChineseToPinyinHelper.getInstance().convert(String.valueOf(ch));
                        builderEn.append(pinyin);
                    }
                }
                item.name = dataItem.hqName;
                item.code = dataItem.hqCode;
                item.groupOffset = 0;
                item.market = (short) dataItem.hqMarket;
                item.tradeJianpin = kbuilder.toString();
                item.jianpin = builder.toString();
                item.quanPin = builderEn.toString();
                item.extcode = dataItem.hqExtCode;
                item.groupFlag = 0;//交易的类型为0
                item.groupCode = "";//交易的类型为空串

                tradeData.addStockIntoSearchList(item);
                mSearchStockList.add(item);
            }
        }
    }

    public boolean isCurrentContract(ArrayList<PbCodeInfo> optionRecords) {
        return PbHqDetailDataManager.isCurrentContract(mOptionData,optionRecords);
    }

    /** 加载委托下单价格模式 */
    public void loadEntrustPriceMode() {
        mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH",  0);
    }

    /**
     * getIsSurplus calls this first, so the flag it returns is always read fresh from the
     * settings.
     */
    public void loadSurplusMode() {
        mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
    }
    public void loadWPEntrustPriceMode() {
        mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_WP",  0);
    }
    public void loadWPSurplusMode() {
        mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_WP", false);
    }

    /**
     * The listener callbacks below are empty, so messages dispatched to this object by the handler
     * change nothing here.
     */
    @Override
    public void onDataAllReturn(JSONObject jsonObject, int aDataType, int aSubDataType, int aErrorCode, int aErrorNo, int localFlag, int requestID) {

    }

    @Override
    public void onDataPush(JSONObject jsonObject, int aDataType, int aSubDataType, int aErrorCode, int aErrorNo, int localFlag, int requestID) {

    }

    @Override
    public void onDataRepReturn(JSONObject jsonObject, int aDataType, int aSubDataType, int aErrorCode, int aErrorNo, int localFlag, int requestID) {

    }

    @Override
    public void onDataTimeOut(@Nullable JSONObject jsonObject, int aDataType, int aSubDataType, int localFlag, int aErrorCode, int aErrorNo, int requestID) {

    }

    @Override
    public void onModuleCurrentStatus(Bundle bundle, JSONObject jsonObject, int aDataType, int aSubDataType, int cookie2, int cookie3, int cookie4, int dealcookie) {

    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject jsonObject, int aDataType, int aSubDataType, int cookie2, int cookie3, int cookie4, int dealcookie) {

    }

    @Override
    public boolean onPreProcessMsg(@Nullable JSONObject jsonObject, int aDataType, int aSubDataType, int localFlag, int aErrorCode, int aErrorNo, int requestID) {
        // Returns true for every message.
        return true;
    }

    /**
     * The three deprecated request methods have empty bodies and send nothing.
     */
    @Deprecated
    public void requestDRCJ() {
    }

    @Deprecated
    public void requestDRWT() {
    }

    @Deprecated
    public void requestHoldStock(String markerCode, String stockCode) {

    }

    /**
     * Does nothing until the margin helper exists, which initBZJUtil ensures in the constructor.
     */
    public void requestBZJ() {
        if (pbBZJLUtil != null) {
            pbBZJLUtil.requestBZJ();
        }
    }

    /**
     * Sends a reverse-open order from a prepared record. Its price type, validity and fill type
     * come from a freshly built PbTradeOrderParam, not from the page's price mode. comeFrag must
     * be non-null because the progress call is not guarded.
     */
    public void requestBackhandOpen(PbTradeLocalRecord record, PbNewTradeOrderFragment comeFrag) {
        int total = PbSTD.StringToInt(record.mWTSL);
        PbTradeOrderParam tradeOrderParam = new PbTradeOrderParam();
        char jglb = tradeOrderParam.jglb;
        char yxq = tradeOrderParam.yxq;
        char cjlx = tradeOrderParam.cjlx;
        if (!wtPrehandleTradeConnected()) {
            return;
        }

        if(!checkContractTradable(record.mStockCode)){
            return;
        }

        int maxOrderNum = 0;
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();

        if (tradeData != null) {
            boolean isPing = jglb == '2';
            maxOrderNum = tradeData.getMaxOrderNum(record.mMarketCode, record.mStockCode, isPing);
        }
        // Splits only when the account reports a positive maximum below the total. For example, a
        // maximum of 10 and 23 lots go async as 10, 10 and 3, while a maximum of 0 sends all 23 in
        // one request.
        if (maxOrderNum > 0 && maxOrderNum < total) {
            if (mWTRequestCodeArray == null) {
                mWTRequestCodeArray = new ArrayList<Integer>();
            }

            mWTRequestCodeArray.clear();
            requestWTAsync(mWTRequestCodeArray, total, maxOrderNum, record, jglb, yxq, cjlx, '1', "0", "3");
        } else {
            mRequestCode[5] = PbJYDataManager.getInstance().Request_WT(-1,owner,receiver,record.mMarketCode, record.mStockCode, record.mMMLB,
                    record.mKPBZ, record.mWTSL, record.mWTPrice, record.mGDZH, record.mXWH, record.mBDFlag, record.mSJType, jglb, yxq, cjlx, '1', "0", record.mTBBZ,"3");
        }
        comeFrag.showProgress();
    }

    /**
     * Queries the underlying's trend for mStockData. The returned request id is not stored in any
     * slot.
     */
    public void requestBiaodiTrendLine() {
        if (mStockData == null)
            return;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("4", 0);
        jsonObject.put("5", 0);
        jsonObject.put("6", 0);
        jsonObject.put("7", 0);
        jsonObject.put("20", PbViewTools.getCustomZDComparePriceTypeString(mStockData));
        String strJson = jsonObject.toJSONString();
        PbHQController.getInstance().HQQueryTrend(owner,receiver,mStockData.MarketID, mStockData.ContractID,strJson);
    }

    /**
     * Asks for the newest mDealRequestMax ticks, 25 by default, and keeps the request id in slot
     * 3.
     */
    public void requestDetail() {
        if(mOptionData == null) {
            return;
        }

        PbJSONObject jsonObject = new PbJSONObject();
        jsonObject.put("4", "-1", false);
        jsonObject.put("5", String.valueOf(mDealRequestMax), false);
        jsonObject.put("6", "1", false);
        String json = jsonObject.getString();
        if (mOptionData != null) {
            mRequestCode[3] = PbHQController.getInstance().HQQueryTick(owner,receiver,mOptionData.MarketID, mOptionData.ContractID,json);
        }
    }

    /**
     * Subscribes to quote pushes for the current contract plus extra contracts chosen by zqIndex.
     * A caller's list is extended in place. The stored mOptionCodeInfo is included even when
     * codeInfo is null, so the contract set earlier is still subscribed.
     */
    public void requestHQPushData(PbCodeInfo codeInfo, ArrayList<PbCodeInfo> optionRecords, int zqIndex) {
        if (optionRecords == null) {
            optionRecords = new ArrayList<PbCodeInfo>();
        }
        if (codeInfo != null) {
            mOptionCodeInfo = codeInfo;
        }

        HashSet<String> contractSet = new HashSet<>();
        // Keys in contractSet dedupe only the entries added here. Entries already in the caller's
        // list are not recorded, so an added one may repeat a passed one.
        if (null != (mOptionCodeInfo) && mOptionCodeInfo.ContractID != null) {
            optionRecords.add(mOptionCodeInfo);
            contractSet.add(buildKey(mOptionCodeInfo.MarketID, mOptionCodeInfo.ContractID));
        }
        // With zqIndex 0, each holding row is mapped to its quote market and code and added once.
        // Rows whose mapping gives a market of 0 or less are skipped.
        if(zqIndex== 0){
            if(null!=mListData_CC){
                JSONArray jsonArray = (JSONArray)mListData_CC.get("data");
               if(jsonArray!=null){
                   for(int i=0;i<jsonArray.size();i++){
                       JSONObject jsonObject = (JSONObject)jsonArray.get(i);
                       String MarketID = jsonObject.getAsString("54");
                       String ContractID = jsonObject.getAsString("63");
                       StringBuffer stringBufferMarketID = new StringBuffer();
                       int hqMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(MarketID, ContractID, stringBufferMarketID, null);
                       if (hqMarketID > 0) {
                           String contractKey = buildKey(hqMarketID, stringBufferMarketID.toString().toLowerCase());
                           if (!contractSet.contains(contractKey)) {
                               PbCodeInfo tempRecord = new PbCodeInfo((short) hqMarketID, stringBufferMarketID.toString());
                               optionRecords.add(tempRecord);
                               contractSet.add(contractKey);
                           }
                       }
                   }
               }
            }
        }

        // With zqIndex 4, the self-selected list is added, skipping null entries and keys already
        // present.
        if (zqIndex == 4) {
            ArrayList<PbCodeInfo> selfArray = PbNewSelfDataManager.getInstance().getAllSelfStockList();

            if(selfArray!=null){
                int count = selfArray.size();
                for (int i=0;i< count;i++){
                    PbCodeInfo codeInfoTemp = selfArray.get(i);
                    if (null != codeInfoTemp) {
                        String contractKey = buildKey(codeInfoTemp.MarketID, codeInfoTemp.ContractID);
                        if (!contractSet.contains(contractKey)) {
                            optionRecords.add(codeInfoTemp);
                            contractSet.add(contractKey);
                        }
                    }
                }
            }
        }

        PbJSONArray jsonArray = new PbJSONArray();
        for (int i = 0; i < optionRecords.size(); i++) {
            PbCodeInfo optionItem = optionRecords.get(i);
            PbJSONObject jsonObject = new PbJSONObject();
            jsonObject.put("2", PbSTD.IntToString(optionItem.MarketID), false);
            jsonObject.put("3", optionItem.ContractID, false);
            jsonArray.add(jsonObject.getString());
        }
        PbJSONObject jsonObject = new PbJSONObject();
        jsonObject.put("1", jsonArray.getString(), true);
        String json = jsonObject.toJSONString();
        // The subscription id overwrites slot 1, so only the latest subscription id is kept.
        mRequestCode[1] = PbHQController.getInstance().HQSubscribe(owner,receiver,0, json);
    }

    /**
     * Sends up to two KMSL queries for the given record. Nothing is sent without trade data,
     * without a login, or when both the record and the trade item are null. When both are given,
     * the record's market is used.
     */
    public void requestKMSL(String mkBuy, String mkSell, PbStockRecord mStockData, PbTradeDataItem mTradeOptionData, char autoFlag) {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        if (!PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag) {
            return;
        }
        if(mStockData == null && mTradeOptionData == null){
            return;
        }
        String strTradeCode = "";
        String strTradeMarket = "";
        if(null != mStockData){
            strTradeMarket = PbTradeData.GetTradeMarketFromHQMarket(mStockData.MarketID,mStockData.GroupOffset);
            strTradeCode = tradeData.GetTradeCodeFromHQCode(mStockData.ContractID, mOptionData.ExchContractID, mStockData.MarketID);
        }else{
            strTradeCode = mTradeOptionData.tradeCode;
            strTradeMarket = mTradeOptionData.tradeMarket;
        }

        String strGDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(strTradeMarket,mTbbz);
        String strXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(strTradeMarket);
        PbTradeOrderParam tradeOrderParam = PbTradeOrderParam.getPriceParam(mSellWTPriceMode, mbFok, mbFak);
        char jglb = tradeOrderParam.jglb;
        char yxq = tradeOrderParam.yxq;
        char cjlx = tradeOrderParam.cjlx;
        //buy
        if((!mkBuy.equalsIgnoreCase("0"))&&(!mkBuy.equalsIgnoreCase("----"))||autoFlag=='1'){
            mRequestCode[6] = PbJYDataManager.getInstance().Request_KMSL(-1,owner,receiver,strTradeMarket, strTradeCode,
                    '0', '0', mkBuy, strGDZH, strXWH, 0, autoFlag, jglb, yxq, cjlx, null, mTbbz);
        }
        //sell
        if((!mkSell.equalsIgnoreCase("0"))&&(!mkSell.equalsIgnoreCase("----"))||autoFlag=='1'){
            mRequestCode[8] = PbJYDataManager.getInstance().Request_KMSL(-1,owner,receiver,strTradeMarket,strTradeCode,
                    '1', '0', mkSell, strGDZH, strXWH, 0, autoFlag, jglb, yxq, cjlx, null, mTbbz);
        }
    }

    /**
     * Queries the selected contract's trend and keeps the id in slot 0.
     */
    public void requestTrendLine() {
        if(mOptionData == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("4", 0);
        jsonObject.put("5", 0);
        jsonObject.put("6", 0);
        jsonObject.put("7", 0);
        jsonObject.put("20", PbViewTools.getCustomZDComparePriceTypeString(mOptionData));
        String strJson  = jsonObject.toJSONString();
        mRequestCode[0] = PbHQController.getInstance().HQQueryTrend(owner,receiver,mOptionData.MarketID, mOptionData.ContractID,strJson);
    }

    /**
     * Sends an order for the selected contract using the page fields mMMLB, mKPBZ, mWTPrice and
     * the price mode. The record is filled before the connection check, which can still refuse the
     * order. The quantity is saved as the default quick amount in both branches.
     */
    public void requestWT(boolean clearFOKFAK, String mWTSL, PbNewTradeOrderFragment comeFrag) {
        if(mOptionData == null && mTradeOptionData==null){
            return;
        }
        String strTradeCode = "";
        String strTradeMarket = "";
        if(null!=mOptionData){
            strTradeMarket = PbTradeData.GetTradeMarketFromHQMarket(mOptionData.MarketID,mOptionData.GroupOffset);
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if(null != tradeData){
                strTradeCode = tradeData.GetTradeCodeFromHQCode(mOptionData.ContractID, mOptionData.ExchContractID, mOptionData.MarketID);
            }
        }else{
            strTradeCode = mTradeOptionData.tradeCode;
            strTradeMarket = mTradeOptionData.tradeMarket;
        }

        // Without current trade data both stay empty; the connection check below then refuses the
        // order.
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        String strGDZH = currentTradeData == null ? "" : currentTradeData.GetGDZHFromMarket(strTradeMarket,mTbbz);
        String strXWH = currentTradeData == null ? "" : currentTradeData.GetXWHFromMarket(strTradeMarket);

        PbTradeOrderParam tradeOrderParam = PbTradeOrderParam.getPriceParam(mSellWTPriceMode, mbFok, mbFak);
        char jglb = tradeOrderParam.jglb;
        char yxq = tradeOrderParam.yxq;
        char cjlx = tradeOrderParam.cjlx;


        // The quantity is parsed once for the split decision and the saved default, while the
        // single request sends the text mWTSL unchanged.
        int moreNum = PbSTD.StringToInt(mWTSL);
        PbTradeLocalRecord wtRecord = new PbTradeLocalRecord();
        wtRecord.mMarketCode = strTradeMarket;
        wtRecord.mStockCode = strTradeCode;
        wtRecord.mGDZH = strGDZH;
        wtRecord.mXWH = strXWH;
        wtRecord.mMMLB = mMMLB;
        wtRecord.mKPBZ = mKPBZ;
        wtRecord.mWTSL = mWTSL;
        wtRecord.mWTPrice = mWTPrice;
        wtRecord.mSJType = getSJType();
        wtRecord.mBDFlag = 0;
        wtRecord.mTBBZ = mTbbz;

        if (!wtPrehandleTradeConnected()) {
            return;
        }

        if(!checkContractTradable(wtRecord.mStockCode)){
            return;
        }

        int maxOrderNum = 0;
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null) {
            maxOrderNum = tradeData.getMaxOrderNum(strTradeMarket, strTradeCode, jglb=='2');
        }

        // With a maximum of 10 and 23 lots, three orders go out async. With 8 lots, one request
        // goes out and its id lands in slot 5.
        if (maxOrderNum > 0 && maxOrderNum < moreNum) {
            if (mWTRequestCodeArray == null) {
                mWTRequestCodeArray = new ArrayList<Integer>();
            }

            mWTRequestCodeArray.clear();
            requestWTAsync(mWTRequestCodeArray, moreNum, maxOrderNum, wtRecord, jglb, yxq, cjlx, '1', "0", "1");

            PbTradeOrderDefaultCountUtil.saveDefaultQuickTradeAmount(moreNum);

            if (null != comeFrag) {
                comeFrag.showProgress();
            }
        } else {
            mRequestCode[5] = PbJYDataManager.getInstance().Request_WT(-1,owner,receiver,strTradeMarket,strTradeCode, mMMLB,
                    mKPBZ, mWTSL, mWTPrice, strGDZH, strXWH, 0, getSJType(), jglb, yxq, cjlx, '1', "0", mTbbz,"1");
            PbTradeOrderDefaultCountUtil.saveDefaultQuickTradeAmount(PbSTD.StringToInt(mWTSL));
            if(null != comeFrag){
                comeFrag.showProgress();
            }
        }

        // Clearing resets both FOK and FAK flags and asks the fragment to redraw them. This
        // happens even when the connection was fine and the order was sent.
        if(clearFOKFAK){
            resetFOKFAKStatus();
            if(null != comeFrag){
                comeFrag.invalidateFAKFOK();
            }
        }
    }

    /**
     * Finds tempWTBH among today's cancelable orders and sends a cancel when its status allows
     * one. The scanning fills the record's account when empty from the rows visited; its stock
     * code is kept. Returns the request id, or -1 when the order was not found or cannot be
     * cancelled.
     */
    public int requestWTCD(PbTradeLocalRecord wtRecord, String tempWTBH) {
        ArrayList listOtherCD = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        if (listOtherCD != null) {
            PbLog.d("WTCD", "drwt" + listOtherCD.size());
            for (int i = 0; i < listOtherCD.size(); i++) {
                JSONObject jsonObject = (JSONObject) listOtherCD.get(i);
                String drwtbh = jsonObject.getAsString("65");
                String strStockCode = jsonObject.getAsString("63");
                // Rows without a stock code are skipped before any field is read from them.
                if(TextUtils.isEmpty(strStockCode)){
                    continue;
                }
                String strXWH = PbTradeData.getXWH(wtRecord.mMarketCode, jsonObject.getAsString("161"));
                // An empty account on the record is filled from the first row visited. Later rows
                // leave it as it is, so the cancel uses that account.
                if (TextUtils.isEmpty(wtRecord.mGDZH)) {
                    wtRecord.mGDZH = PbTradeData.getGDZH(wtRecord.mMarketCode, jsonObject.getAsString("119"), jsonObject.getAsString("52"));
                }

                // Only the first row with this number is examined. If it cannot be cancelled, the
                // scan stops and -1 is returned.
                if (drwtbh.equalsIgnoreCase(tempWTBH)) {
                    String strStatus = jsonObject.getAsString("156");
                    boolean isCancel = PbDataTools.isCDStatusEnabled(strStatus);
                    if (isCancel) {
                        String prefix = jsonObject.getAsString("44");
                        PbLog.d("WTCD", wtRecord.mWTBH);
                        mRequestCode[12] = PbJYDataManager.getInstance().Request_WTCD(-1,owner,receiver, jsonObject.getAsString("65"), jsonObject.getAsString("160"),wtRecord.mGDZH,
                                jsonObject.getAsString("54"), jsonObject.getAsString("63"), strXWH, jsonObject.getAsString("162"), prefix);
                        return mRequestCode[12];
                    } else {
                        PbLog.d("WTCD", "drwtcontinuetempWTBH");
                        break;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Asks the trade module to refresh the order sync for the current account id. Does nothing
     * without the service or trade data.
     */
    public void requestWTSynFlash() {
        if(requestService!=null){
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if(tradeData!=null){
                requestService.WTSynFlash(tradeData.cid,0,"");
            }
        }
    }

    /**
     * Sends an order from a prepared record with price type '2', GFD validity and AV fill type.
     * isMore picks which request list or slot holds the ids. The maximum is looked up with the
     * third argument true, unlike requestWT, and comeFrag must be non-null.
     */
    public void requestWTWithFlag(PbTradeLocalRecord record, boolean isMore, boolean clearFOKFAK, PbNewTradeOrderFragment comeFrag) {
        // A new order with isMore false is refused with a toast while an earlier run is still
        // flagged, so two such runs never overlap.
        if (!isMore && mbKJFSRuning) {
            Toast.makeText(comeFrag.getActivity(), "之前的快捷反手还未完成，请稍后再操作！", Toast.LENGTH_SHORT).show();
            return;
        }
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();

        int maxOrderNum = 0;
        if (tradeData != null) {
            maxOrderNum = tradeData.getMaxOrderNum(record.mMarketCode, record.mStockCode, true);
        }

        int moreNum = PbSTD.StringToInt(record.mWTSL);
        String strTradeMarket = record.mMarketCode;
        String strTradeCode = record.mStockCode;

        if (!wtPrehandleTradeConnected()) {
            return;
        }

        if(!checkContractTradable(strTradeCode)){
            return;
        }

        if (maxOrderNum > 0 && maxOrderNum < moreNum) {
            char yxq = PbJYDefine.POBO_TRADE_TC_GFD;
            char cjlx = PbJYDefine.POBO_TRADE_VC_AV;
            if (isMore) {
                if (mWTRequestCodeArray == null) {
                    mWTRequestCodeArray = new ArrayList<Integer>();
                }
                mWTRequestCodeArray.clear();
                requestWTAsync(mWTRequestCodeArray, moreNum, maxOrderNum, record, '2', yxq, cjlx, '1', "0", "2");
            } else {
                if (mKJFSRequestCodeArray == null) {
                    mKJFSRequestCodeArray = new ArrayList<Integer>();
                }
                mKJFSRequestCodeArray.clear();
                requestWTAsync(mKJFSRequestCodeArray, moreNum, maxOrderNum, record, '2', yxq, cjlx, '1', "0", "3");
            }

            comeFrag.showProgress();
        } else {
            char yxq = PbJYDefine.POBO_TRADE_TC_GFD;
            char cjlx = PbJYDefine.POBO_TRADE_VC_AV;
            if (isMore) {
                mRequestCode[10] = PbJYDataManager.getInstance().Request_WT(-1,owner,receiver,strTradeMarket, strTradeCode, record.mMMLB,
                        record.mKPBZ, record.mWTSL, record.mWTPrice, record.mGDZH, record.mXWH, record.mBDFlag, record.mSJType, '2', yxq, cjlx, '1', "0", record.mTBBZ,"2");
            } else {
                mRequestCode[11] = PbJYDataManager.getInstance().Request_WT(-1,owner,receiver,strTradeMarket, strTradeCode, record.mMMLB,
                        record.mKPBZ, record.mWTSL, record.mWTPrice, record.mGDZH, record.mXWH, record.mBDFlag, record.mSJType, '2', yxq, cjlx, '1', "0", record.mTBBZ,"3");
            }

            comeFrag.showProgress();
        }

        if (clearFOKFAK) {
            resetFOKFAKStatus();
            if (null != comeFrag) {
                comeFrag.invalidateFAKFOK();
            }
        }
    }

    public void requestZJ() {
        // Requests money data with an empty market and code.
        PbJYDataManager.getInstance().Request_Money(-1,owner,receiver,"", "");
    }
    public void resetFOKFAKStatus() {
        mbFak = false;
        mbFok = false;
    }
    public void setCustomerOrderParam(String priceType,String price,String orderNum, boolean isTypeChaoYi){
        mCustomerOrderNum = orderNum;
        mCustomerPriceType = priceType;
        mCustomerPrice = price;
        mCustomerPriceTypeChaoYi = isTypeChaoYi;
    }
    /**
     * handler must be non-null. Registering this object also makes later yun lookups use this
     * handler.
     */
    public void setHandler(TradeDetailHandler handler) {
        tradeHandler = handler;
        tradeHandler.addOnMsgListeners(this,0);
    }
    public void setKJFSRuning(boolean mbKJFSRuning) {
        this.mbKJFSRuning = mbKJFSRuning;
    }
    public void setOrderMode(int position) {
        m2Key3CheckModule = position;
    }
    /**
     * Maps the chosen price type label to mSellWTPriceMode and updates the editor and buttons to
     * match. When only a trade item is set, the market id stays 0 and the table type comes from
     * the checks below applied to 0, or stays as it was.
     */
    public void setPriceEditContent(String countSell, EditText et, PbTradeOrderCodePriceKeyBoard mCodePriceKBView,PbTradeOrderViewHolder tradeOrderViewHolder) {
        if(mOptionCodeInfo==null&&mTradeOptionData==null){
            return;
        }
        short mMarketID = 0;
        if(null != mOptionCodeInfo){
            mMarketID = mOptionCodeInfo.MarketID;
        }
        if (PbDataTools.isMarketIdSZGPQQ(mMarketID)) {
            priceTableType=3;
        }else if (PbDataTools.isMarketIdSHGPQQ(mMarketID)) {
            priceTableType=2;
        }else if (PbDataTools.isMarketIdSHFE(mMarketID)) {
            priceTableType=4;
        }else if (PbDataTools.isMarketIdDCE(mMarketID)) {
            priceTableType=5;
        }else if (PbDataTools.isMarketIdCZCE(mMarketID)) {
            if (PbDataTools.isMarketIdCZCE_QHQQ(mMarketID)) {
                priceTableType=14;
            }else{
                priceTableType=6;
            }
        }else if (PbDataTools.isMarketIdTALSAZA(mMarketID)) {
            priceTableType=7;
        }else if (PbDataTools.isMarketIdINE(mMarketID)) {
            priceTableType=10;
        }else if (PbDataTools.isWPMarket(mMarketID)) {
            priceTableType=11;
        }

        // TAS state 2 wins over any label and forces mode 33.
        if(mTASState==2){
            mSellWTPriceMode = 33;
        }else if(priceTableType==3){
            // IsHave gives the label's index in the table, or a negative value when the label is
            // missing. Both a missing label and an empty label set the mode to -1.
            int modeindex =  PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSZ, countSell);
            if(countSell.isEmpty() || modeindex < 0){
                mSellWTPriceMode = -1;
            }else{
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSZ[modeindex];
            }
        }else if(priceTableType==2) {
            int modeindex =  PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSH, countSell);
            if(countSell.isEmpty() || modeindex < 0){
                mSellWTPriceMode = -1;
            }else{
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSH[modeindex];
            }
        }else if(priceTableType==4) {
            int modeindex =  PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSHQH, countSell);
            if(countSell.isEmpty() || modeindex < 0){
                mSellWTPriceMode = -1;
            }else{
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSHQH[modeindex];
            }
        }else if(priceTableType==5) {
            int modeindex =  PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesDLQH, countSell);
            if(countSell.isEmpty() || modeindex < 0){
                mSellWTPriceMode = -1;
            }else{
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeDLQH[modeindex];
            }
        }else if(priceTableType==6) {
            int modeindex =  PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesZZQH, countSell);
            if(countSell.isEmpty() || modeindex < 0){
                mSellWTPriceMode = -1;
            }else{
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeZZQH[modeindex];
            }
        }else if(priceTableType==14) {//CZCE options
            int modeindex =  PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesZZQHQQ, countSell);
            if(countSell.isEmpty() || modeindex < 0){
                mSellWTPriceMode = -1;
            }else{
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeZZQHQQ[modeindex];
            }
        }else if(priceTableType==7) {
            int modeindex =  PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesZJQH, countSell);
            if(countSell.isEmpty() || modeindex < 0){
                mSellWTPriceMode = -1;
            }else{
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeZJQH[modeindex];
            }
        }else if(priceTableType==10){
            int modeindex =  PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSHNYZX, countSell);
            if(countSell.isEmpty() || modeindex < 0){
                mSellWTPriceMode = -1;
            }else{
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSHNYZX[modeindex];
            }
        }else if(priceTableType==11){
            int modeindex =  PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesWP, countSell);
            if(countSell.isEmpty() || modeindex < 0){
                mSellWTPriceMode = -1;
            }else{
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeWP[modeindex];
            }
        }
        if(mbIsChaoYiUse && mSellWTPriceMode >= 0){
            // Replaces the last character of the type name with "超一" to label the one-tick-over
            // variant. The text is always taken from the SH table by mode value, whatever market
            // is selected; a negative mode keeps the label as given.
            countSell = PbQqSJPopWindow.sKjbjTypesSH[mSellWTPriceMode] ;
            countSell = countSell.substring(0,countSell.length()-1) + "超一";
        }
        if(mSellWTPriceMode==33){
            et.setText("TAS");
        }else{
            et.setText(countSell);
        }
        // A mode outside -1 to 4, when mbIsChaoYiUse is false, turns FOK and FAK off and disables
        // them and the price step buttons. Mode 33 with the flag off is one example.
        if((mSellWTPriceMode!=-1&&mSellWTPriceMode!=0&&mSellWTPriceMode!=1
                &&mSellWTPriceMode!=2&&mSellWTPriceMode!=3&&mSellWTPriceMode!=4)&&!mbIsChaoYiUse){
            mbFok = false;
            mbFak = false;
            tradeOrderViewHolder.showFOK(mbFok,mCodePriceKBView);
            tradeOrderViewHolder.showFAK(mbFak,mCodePriceKBView);
            if(null!=mCodePriceKBView){
                mCodePriceKBView.setFOKFAKEnabled(false);
            }
            tradeOrderViewHolder.getAddPriceBtn().setEnabled(false);
            tradeOrderViewHolder.getReducePriceBtn().setEnabled(false);
        } else{
            if(null!=mCodePriceKBView){
                mCodePriceKBView.setFOKFAKEnabled(true);
                mCodePriceKBView.setSJListAdapterSelectIndex(-1);
            }
            tradeOrderViewHolder.getAddPriceBtn().setEnabled(true);
            tradeOrderViewHolder.getReducePriceBtn().setEnabled(true);
        }
        // For modes 0 to 4 with mbIsChaoYiUse set, the keyboard's one-over switch is turned off.
        if (mSellWTPriceMode==0||mSellWTPriceMode==1
                ||mSellWTPriceMode==2||mSellWTPriceMode==3
                ||mSellWTPriceMode==4) {

            if (mbIsChaoYiUse&&(null!=mCodePriceKBView)) {
                mCodePriceKBView.setChaoYiEnable(false);
            }
        }
    }

    /**
     * A null codeInfo returns at once. When the quote lookup succeeds, no field is changed. On a
     * miss, the record is built from the matching name table row, then market code, group fields
     * and the trade item are filled.
     */
    public void setStockData(PbCodeInfo codeInfo) {
        if(codeInfo==null){
            return;
        }
        PbStockRecord stockRecord = new PbStockRecord();
        if (!getQHStockHQData(stockRecord, codeInfo, false)) {
            mOptionData = null;
            ArrayList<PbNameTableItem> nameTableItemArrayList = PbHQDataManager.getInstance().getNameTableArray(codeInfo.MarketID);
            if(nameTableItemArrayList!=null){
                for(int i=0;i<nameTableItemArrayList.size();i++){
                    PbNameTableItem nameTableItem = nameTableItemArrayList.get(i);
                    // A row matches on market id and a case-insensitive contract id. The first
                    // match is copied and ends the search.
                    if(nameTableItem!=null&&(nameTableItem.MarketID==codeInfo.MarketID)&&(codeInfo.ContractID.equalsIgnoreCase(nameTableItem.ContractID))){
                        //find it
                        mOptionData = stockRecord;
                        stockRecord.PriceDecimal = nameTableItem.PriceDecimal;
                        stockRecord.PriceRate = nameTableItem.PriceRate;
                        stockRecord.VolUnit = nameTableItem.VolUnit;
                        stockRecord.ContractName = nameTableItem.ContractName;
                        stockRecord.ContractID = nameTableItem.ContractID;
                        stockRecord.MarketID = nameTableItem.MarketID;
                        stockRecord.GroupCode = nameTableItem.GroupCode;
                        stockRecord.GroupOffset  = nameTableItem.GroupOffset;
                        stockRecord.ExchContractID = nameTableItem.ExchContractID;
                        stockRecord.GroupOffset  = nameTableItem.GroupOffset;
                        stockRecord.GroupFlag = nameTableItem.GroupFlag;
                        break;
                    }
                }
            }
            // mOptionData is cleared above and assigned only when a name table row matches, so
            // without a match this returns with it null.
            if(mOptionData==null){
                return;
            }
            // Group info supplies trade fields, four-entry start and end arrays and the group
            // flag. Without it only an error is logged and those fields keep their defaults.
            PbGroupInfoRecord optionGroup = PbHQDataManager.getInstance().searchMarketGroupInfo(mOptionData.MarketID,mOptionData.ContractID);
            PbMarketInfoRecord marketInfoRecord = PbHQDataManager
                    .getInstance().getMarketInfoByMarket(mOptionData.MarketID);
            if (null != marketInfoRecord) {
                mOptionData.MarketCode = marketInfoRecord.Code;
            }
            if (optionGroup != null) {
                mOptionData.TradeFields = optionGroup.TradeFields;
                PbSTD.memcpy(mOptionData.Start, optionGroup.Start, 4);
                PbSTD.memcpy(mOptionData.End, optionGroup.End, 4);
                mOptionData.GroupFlag = optionGroup.Flag;
            }else {
                PbLog.e("MyApp","ERROR: MarketInfo.search failed,marketId="
                        +mOptionData.HQRecord.MarketID+",code="+mOptionData.HQRecord.ContractID);
            }
            // Maps the rebuilt record to a trade item and TAS state, as the quote-hit path of
            // updateOptionDataForResume does.
            convertToTradeItem(mOptionData);
        }
    }
    /**
     * Marks the status "1" before arming the timer, because the timer task only cancels while the
     * status is "1".
     */
    public void startKJFS() {
        if(null != mTradeRecordQBPC && null != mTradeRecordKJFS){
            mTradeRecordQBPC.mWTZT = "1";
            startZdwtTimer(owner,receiver);
        }
    }
    public void updateBZJData(JSONObject jsonObject,int dataType) {
        if (pbBZJLUtil != null) {
            pbBZJLUtil.updateBZJData(jsonObject, dataType);
        }
    }
    /**
     * 更新成交列表数据
     */
    public void updateCJList() {
        // Asks for the deals filtered to at most mDealShowMax rows (20). A null result keeps the
        // previous list.
        ArrayList<PbCJListData> array = PbHQDataManager.getInstance().getFilterDealList(mOptionData,mDealDataArray,mDealShowMax);
        if(array != null){
            mCJDataArray.clear();
            mCJDataArray.addAll(array);
        }
    }

    /**
     * Takes the current contract and trade item from the global data when set. It then reloads the
     * quote record, subscribes, refreshes margin and resets the view's KMSL amount. With no
     * contract but a trade item, only the margin and amount are refreshed.
     */
    public void updateOptionDataForResume(PbTradeOrderViewHolder mViewHolder,int SUBTYPE_CODE_PUSH) {
        if(PbGlobalData.getInstance().getCurrentOption()!=null){
            mOptionCodeInfo = PbGlobalData.getInstance().getCurrentOption();
        }

        if(PbGlobalData.getInstance().getCurrentTradeOption()!=null){
            mTradeOptionData = PbGlobalData.getInstance().getCurrentTradeOption();
        }
        if(mOptionCodeInfo!=null){
            PbStockRecord stockRecord = new PbStockRecord();
            if(getQHStockHQData(stockRecord,mOptionCodeInfo,false)){
                this.mOptionData = stockRecord;
                convertToTradeItem(stockRecord);
                requestHQPushData(mOptionCodeInfo,null,SUBTYPE_CODE_PUSH);
                refreshDWBZJ();
                mViewHolder.initKMSLAmount();
            }else{
                this.setStockData(mOptionCodeInfo);
                requestHQPushData(mOptionCodeInfo,null,SUBTYPE_CODE_PUSH);
                refreshDWBZJ();
                mViewHolder.initKMSLAmount();
            }
            requestBZJ();
        }else if(mTradeOptionData!=null){
            refreshDWBZJ();
            mViewHolder.initKMSLAmount();
        }
    }

    public void updateZJData() {
        // mMoney is made non-null first, so it stays usable when there is no trade data. Otherwise
        // it is replaced by the trade data's money object.
        if (null == mMoney) {
            mMoney = new JSONObject();
        }

        PbTradeData moneyData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (moneyData != null) {
            mMoney = moneyData.GetMoney();
        }
    }

    public boolean wtPrehandleTradeConnected() {
        // Asks the reconnect manager whether the current account id can send orders; every order
        // method stops when this is false.
        return PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(PbJYDataManager.getInstance().getCurrentCid());
    }

    public boolean getQHStockHQData(PbStockRecord stockRecord, short marketId, String code, boolean check) {
        // A null record, market id 0, or a null or empty code returns false without asking the
        // quote manager.
        if(stockRecord==null || marketId==0 || code == null || code.isEmpty()){
            return false;
        }
        return PbHQDataManager.getInstance().getHQData(stockRecord,marketId,code ,0);
    }
    /**
     * Same as the field-based requestWT, but every order field comes from the given record, and
     * only the price type, validity and fill type come from the page's price mode and flags.
     */
    public void requestWT(PbTradeLocalRecord wtRecord, boolean clearFOKFAK, PbNewTradeOrderFragment comeFrag) {
        int moreNum = PbSTD.StringToInt(wtRecord.mWTSL);

        PbTradeOrderParam tradeOrderParam = PbTradeOrderParam.getPriceParam(mSellWTPriceMode, mbFok, mbFak);
        char jglb = tradeOrderParam.jglb;
        char yxq = tradeOrderParam.yxq;
        char cjlx = tradeOrderParam.cjlx;

        if (!wtPrehandleTradeConnected()) {
            return;
        }

        if(!checkContractTradable(wtRecord.mStockCode)){
            return;
        }

        int maxOrderNum = 0;
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null) {
            maxOrderNum = tradeData.getMaxOrderNum(wtRecord.mMarketCode, wtRecord.mStockCode, jglb=='2');
        }

        if (maxOrderNum > 0 && maxOrderNum < moreNum) {
            if (mWTRequestCodeArray == null) {
                mWTRequestCodeArray = new ArrayList<Integer>();
            }

            mWTRequestCodeArray.clear();
            requestWTAsync(mWTRequestCodeArray, moreNum, maxOrderNum, wtRecord, jglb, yxq, cjlx, '1', "0", "1");

            PbTradeOrderDefaultCountUtil.saveDefaultQuickTradeAmount(moreNum);
            if (null != comeFrag) {
                comeFrag.showProgress();
            }
        } else {
            mRequestCode[5] = PbJYDataManager.getInstance().Request_WT(-1,owner,receiver, wtRecord.mMarketCode, wtRecord.mStockCode, wtRecord.mMMLB, wtRecord.mKPBZ,
                    wtRecord.mWTSL, wtRecord.mWTPrice, wtRecord.mGDZH, wtRecord.mXWH, wtRecord.mBDFlag, wtRecord.mSJType, jglb, yxq, cjlx, '1', "0", wtRecord.mTBBZ, "1");
            PbTradeOrderDefaultCountUtil.saveDefaultQuickTradeAmount(PbSTD.StringToInt(wtRecord.mWTSL));
            if (null != comeFrag) {
                comeFrag.showProgress();
            }
        }

        if (clearFOKFAK) {
            resetFOKFAKStatus();
            if (null != comeFrag) {
                comeFrag.invalidateFAKFOK();
            }
        }
    }

    /**
     * Replaces the trend list in place after converting its times to the contract's time zone.
     * Returns false and keeps the old list when no trend is available.
     */
    public boolean onBiaodiTrendReturn() {
        ArrayList<PbTrendRecord> trendArray = PbHqDetailDataManager.getTrendArray(null, mStockData);
        if (trendArray != null) {
            PbContractDetailUtil.changeTrendTimeZone(mStockData, trendArray);
            mTrendStockDataArray.clear();
            mTrendStockDataArray.addAll(trendArray);
            return true;
        }
        return false;
    }


    /**
     * Replaces the deal list in place after converting its times. updateCJList later filters it
     * for display.
     */
    public boolean onDealDataReturn() {
        ArrayList<PbDealRecord> array = PbHqDetailDataManager.getDealArray(mOptionData);
        if(array != null){
            PbContractDetailUtil.changeDetailTimeZone(mOptionData, array);
            mDealDataArray.clear();
            mDealDataArray.addAll(array);
            return true;
        }
        return false;
    }


    /**
     * Replaces the selected contract's trend list in place; a null result returns false.
     */
    public boolean onTrendReturn() {
        ArrayList<PbTrendRecord> trendArray = PbHqDetailDataManager.getTrendArray(null, mOptionData);
        if (trendArray != null) {
            PbContractDetailUtil.changeTrendTimeZone(mOptionData, trendArray);
            mTrendDataArray.clear();
            mTrendDataArray.addAll(trendArray);
            return true;
        }
        return false;
    }

    /**
     * Splits the order in wtRecord across three records using the current holdings.
     * mTradeRecordZDWTPJ takes the quantity on kpbz '2', mTradeRecordZDWTPC the quantity on kpbz
     * '1', and mTradeRecordZDWT the rest. preClose decides which closable kind is used first. Each
     * record starts cleared with quantity "0" and the order's flag.
     */
    public void processZdWT(PbTradeLocalRecord wtRecord, boolean preClose) {
        mTradeRecordZDWTPC.clear();
        mTradeRecordZDWTPJ.clear();
        mTradeRecordZDWT.clear();

        mTradeRecordZDWTPC.mWTSL = "0";
        mTradeRecordZDWTPJ.mWTSL = "0";
        mTradeRecordZDWT.mWTSL = "0";

        mTradeRecordZDWTPC.mTBBZ = wtRecord.mTBBZ;
        mTradeRecordZDWTPJ.mTBBZ = wtRecord.mTBBZ;
        mTradeRecordZDWT.mTBBZ = wtRecord.mTBBZ;

        int totalpj = 0;
        int totalpc = 0;

        if(mListData_CC!=null){
            JSONArray ccArray = (JSONArray) mListData_CC.get("data");
            if(ccArray!=null){
                boolean hasCC = false;
                // Holdings are matched against the code from getTradeCodeFromTAS when the order's
                // code is TAS, so a TAS order closes the plain contract's position.
                PbHQDefine.STOCK_ATTR stockAttr = PbDataTools.getStockAttr("",wtRecord.mStockCode);
                boolean isTAS = PbHQDefine.STOCK_ATTR.STOCK_TAS==stockAttr;
                String orgStockcode = wtRecord.mStockCode;
                if(isTAS){
                    orgStockcode= PbTradeData.getTradeCodeFromTAS(orgStockcode);
                }
                // Contracts for which isSPContract holds use the leg-paired counts. Any positive
                // count copies the order into all three records, and the two totals are picked by
                // side.
                if(PbDataTools.isSPContract(orgStockcode)){
                    getCurrentTLFutureInHoldList();
                    if(null != mKePingSL){
                        if(mKePingSL[0]>0||mKePingSL[1]>0||mKePingSL[2]>0||mKePingSL[3]>0){
                            hasCC = true;
                            mTradeRecordZDWTPJ.mStockCode = wtRecord.mStockCode;
                            mTradeRecordZDWTPJ.mMarketCode = wtRecord.mMarketCode;
                            mTradeRecordZDWTPJ.mWTPrice = wtRecord.mWTPrice;
                            mTradeRecordZDWTPJ.mKPBZ = '2';
                            mTradeRecordZDWTPJ.mMMLB = wtRecord.mMMLB;
                            mTradeRecordZDWTPJ.mGDZH = wtRecord.mGDZH;
                            mTradeRecordZDWTPJ.mXWH = wtRecord.mXWH;
                            mTradeRecordZDWTPJ.mSJType = wtRecord.mSJType;
                            mTradeRecordZDWTPC.mStockCode = wtRecord.mStockCode;
                            mTradeRecordZDWTPC.mMarketCode = wtRecord.mMarketCode;
                            mTradeRecordZDWTPC.mWTPrice = wtRecord.mWTPrice;
                            mTradeRecordZDWTPC.mKPBZ = '1';
                            mTradeRecordZDWTPC.mMMLB = wtRecord.mMMLB;
                            mTradeRecordZDWTPC.mGDZH = wtRecord.mGDZH;
                            mTradeRecordZDWTPC.mXWH = wtRecord.mXWH;
                            mTradeRecordZDWTPC.mSJType = wtRecord.mSJType;
                            mTradeRecordZDWT.mStockCode = wtRecord.mStockCode;
                            mTradeRecordZDWT.mMarketCode = wtRecord.mMarketCode;
                            mTradeRecordZDWT.mWTPrice = wtRecord.mWTPrice;
                            mTradeRecordZDWT.mKPBZ = wtRecord.mKPBZ;
                            mTradeRecordZDWT.mMMLB = wtRecord.mMMLB;
                            mTradeRecordZDWT.mGDZH = wtRecord.mGDZH;
                            mTradeRecordZDWT.mXWH = wtRecord.mXWH;
                            mTradeRecordZDWT.mSJType = wtRecord.mSJType;
                            // A side of '1' takes counts 3 and 1, and any other side takes counts
                            // 2 and 0. For example, mKePingSL {2, 5, 0, 4} with side '1' gives
                            // totalpj 4 and totalpc 5.
                            if(wtRecord.mMMLB =='1'){
                                totalpj = mKePingSL[3];
                                totalpc = mKePingSL[1];
                            }else{
                                totalpj = mKePingSL[2];
                                totalpc = mKePingSL[0];
                            }
                        }
                    }
                    // Without closable counts, the whole order goes to mTradeRecordZDWT. The split
                    // below gives it the same value, because both totals are 0.
                    if (!hasCC) {
                        mTradeRecordZDWT.mStockCode = wtRecord.mStockCode;
                        mTradeRecordZDWT.mMarketCode = wtRecord.mMarketCode;
                        mTradeRecordZDWT.mWTSL = wtRecord.mWTSL;
                        mTradeRecordZDWT.mWTPrice = wtRecord.mWTPrice;
                        mTradeRecordZDWT.mKPBZ = wtRecord.mKPBZ;
                        mTradeRecordZDWT.mMMLB = wtRecord.mMMLB;
                        mTradeRecordZDWT.mGDZH = wtRecord.mGDZH;
                        mTradeRecordZDWT.mXWH = wtRecord.mXWH;
                        mTradeRecordZDWT.mSJType = wtRecord.mSJType;
                    }
                }else{
                    for (int i = 0; i < ccArray.size(); i++) {
                        JSONObject jsonObject = (JSONObject) ccArray.get(i);
                        String strContractID = jsonObject.getAsString("63");
                        String strMarketID = jsonObject.getAsString("54");
                        String strMMLB = jsonObject.getAsString("112");
                        // A row matches only when the first character of its "112" value equals
                        // '0' for an order side of '1' and '1' for any other side. A row with an
                        // empty "112" value would fail on charAt.
                        char cWtLb = (wtRecord.mMMLB == '1') ? '0' : '1';
                        if ((!TextUtils.isEmpty(strContractID))
                                && strContractID.equalsIgnoreCase(orgStockcode)             //判断合约
                                && wtRecord.mMarketCode.equalsIgnoreCase(strMarketID)          //判断市场
                                && (cWtLb == strMMLB.charAt(0)) //委托买卖类别和持仓是否匹配
                                ) {
                            mTradeRecordZDWTPC.mStockCode = wtRecord.mStockCode;
                            mTradeRecordZDWTPC.mMarketCode = strMarketID;
                            mTradeRecordZDWTPJ.mStockCode = wtRecord.mStockCode;
                            mTradeRecordZDWTPJ.mMarketCode = strMarketID;
                            mTradeRecordZDWT.mStockCode = wtRecord.mStockCode;
                            mTradeRecordZDWT.mMarketCode = strMarketID;

                            // In markets that IsTradeMarketSupportPingJin accepts, rows of type
                            // '2' set totalpj and the rest set totalpc. Elsewhere every match sets
                            // totalpc. A later matching row overwrites the total set by an earlier
                            // one.
                            if(PbTradeData.IsTradeMarketSupportPingJin(wtRecord.mMarketCode)){
                                char chCCLX = '1';
                                String strCCLX = jsonObject.getAsString("742");
                                if(strCCLX!=null){
                                    chCCLX = strCCLX.charAt(0);
                                }
                                if(chCCLX=='2'){
                                    String strCCSL =  jsonObject.getAsString("112");
                                    float fCCSL = PbSTD.StringToValue(strCCSL);
                                    int hasCC_PJ = (fCCSL > 0 ?
                                            1 : (fCCSL == 0 ? 0 : -1));
                                    mTradeRecordZDWTPJ.mWTPrice = wtRecord.mWTPrice;
                                    mTradeRecordZDWT.mWTPrice = wtRecord.mWTPrice;
                                    totalpj = (int)PbSTD.StringToValue((jsonObject.getAsString("137")));
                                    mTradeRecordZDWTPJ.mKPBZ = '2';
                                    mTradeRecordZDWTPJ.mMMLB = wtRecord.mMMLB;
                                    mTradeRecordZDWT.mKPBZ = wtRecord.mKPBZ;
                                    mTradeRecordZDWT.mMMLB = wtRecord.mMMLB;
                                    mTradeRecordZDWTPJ.mGDZH = wtRecord.mGDZH;
                                    mTradeRecordZDWTPJ.mXWH = wtRecord.mXWH;
                                    mTradeRecordZDWTPJ.mSJType = wtRecord.mSJType;
                                    mTradeRecordZDWT.mGDZH = wtRecord.mGDZH;
                                    mTradeRecordZDWT.mXWH = wtRecord.mXWH;
                                    mTradeRecordZDWT.mSJType = wtRecord.mSJType;
                                }else{
                                    String strCCSL =  jsonObject.getAsString("112");
                                    float fCCSL = PbSTD.StringToValue(strCCSL);
                                    int hasCC_PC = (fCCSL > 0 ?
                                            1 : (fCCSL == 0 ? 0 : -1));
                                    mTradeRecordZDWTPC.mWTPrice = wtRecord.mWTPrice;
                                    mTradeRecordZDWT.mWTPrice = wtRecord.mWTPrice;
                                    totalpc = (int)PbSTD.StringToValue((jsonObject.getAsString("137")));
                                    mTradeRecordZDWTPC.mKPBZ = '1';
                                    mTradeRecordZDWTPC.mMMLB = wtRecord.mMMLB;
                                    mTradeRecordZDWT.mKPBZ = wtRecord.mKPBZ;
                                    mTradeRecordZDWT.mMMLB = wtRecord.mMMLB;
                                    mTradeRecordZDWTPC.mGDZH = wtRecord.mGDZH;
                                    mTradeRecordZDWTPC.mXWH = wtRecord.mXWH;
                                    mTradeRecordZDWTPC.mSJType = wtRecord.mSJType;
                                    mTradeRecordZDWT.mGDZH = wtRecord.mGDZH;
                                    mTradeRecordZDWT.mXWH = wtRecord.mXWH;
                                    mTradeRecordZDWT.mSJType = wtRecord.mSJType;
                                }

                            }else{
                                String strCCSL =  jsonObject.getAsString("112");
                                float fCCSL = PbSTD.StringToValue(strCCSL);
                                int hasCC_PC = (fCCSL > 0 ?
                                        1 : (fCCSL == 0 ? 0 : -1));
                                mTradeRecordZDWTPC.mWTPrice = wtRecord.mWTPrice;
                                mTradeRecordZDWT.mWTPrice = wtRecord.mWTPrice;
                                totalpc = (int)PbSTD.StringToValue((jsonObject.getAsString("137")));
                                mTradeRecordZDWTPC.mKPBZ = '1';
                                mTradeRecordZDWTPC.mMMLB = wtRecord.mMMLB;
                                mTradeRecordZDWT.mKPBZ = wtRecord.mKPBZ;
                                mTradeRecordZDWT.mMMLB = wtRecord.mMMLB;
                                mTradeRecordZDWTPC.mGDZH = wtRecord.mGDZH;
                                mTradeRecordZDWTPC.mXWH = wtRecord.mXWH;
                                mTradeRecordZDWTPC.mSJType = wtRecord.mSJType;
                                mTradeRecordZDWT.mGDZH = wtRecord.mGDZH;
                                mTradeRecordZDWT.mXWH = wtRecord.mXWH;
                                mTradeRecordZDWT.mSJType = wtRecord.mSJType;
                            }
                            hasCC = true;
                        }
                    }
                    // No matching row sends the full order as mTradeRecordZDWT, which the split
                    // below confirms with both totals 0.
                    if (!hasCC) {
                        mTradeRecordZDWT.mStockCode = wtRecord.mStockCode;
                        mTradeRecordZDWT.mMarketCode = wtRecord.mMarketCode;
                        mTradeRecordZDWT.mWTSL = wtRecord.mWTSL;
                        mTradeRecordZDWT.mWTPrice = wtRecord.mWTPrice;
                        mTradeRecordZDWT.mKPBZ = wtRecord.mKPBZ;
                        mTradeRecordZDWT.mMMLB = wtRecord.mMMLB;
                        mTradeRecordZDWT.mGDZH = wtRecord.mGDZH;
                        mTradeRecordZDWT.mXWH = wtRecord.mXWH;
                        mTradeRecordZDWT.mSJType = wtRecord.mSJType;
                    }
                }
            }else{
                //没有持仓 不需要区分pjpc 等于普通状态
                mTradeRecordZDWT.mStockCode = wtRecord.mStockCode;
                mTradeRecordZDWT.mMarketCode = wtRecord.mMarketCode;
                mTradeRecordZDWT.mWTPrice = wtRecord.mWTPrice;
                mTradeRecordZDWT.mKPBZ = wtRecord.mKPBZ;
                mTradeRecordZDWT.mMMLB = wtRecord.mMMLB;
                mTradeRecordZDWT.mGDZH = wtRecord.mGDZH;
                mTradeRecordZDWT.mXWH = wtRecord.mXWH;
                mTradeRecordZDWT.mSJType = wtRecord.mSJType;
                mTradeRecordZDWT.mWTSL = wtRecord.mWTSL;
                return;
            }
        }

        //set WTSL
        int total = (int)PbSTD.StringToValue(wtRecord.mWTSL);
        int localPJ = 0;
        int localPC = 0;
        int localRest = 0;
        // With preClose, the PJ total is used first, then PC, and the rest goes to
        // mTradeRecordZDWT. For example, 5 lots with pj 4 and pc 3 give PJ 4, PC 1, rest 0, while
        // 10 lots give PJ 4, PC 3, rest 3. Without preClose, PC is used first, so 5 lots give PC
        // 3, PJ 2.
        if(preClose){
            if(total < (totalpj+totalpc)){
                if(total <= totalpj){
                    localPJ = total;
                    localPC = 0;
                }else{
                    localPC = total - totalpj;
                    localPJ = totalpj;
                }
            }else{
                localPJ = totalpj;
                localPC = totalpc;
            }
            localRest = total - localPJ - localPC;
        }else{
            if(total < (totalpj+totalpc)){
                if(total <= totalpc){
                    localPC = total;
                    localPJ = 0;
                }else{
                    localPJ = total - totalpc;
                    localPC = totalpc;
                }
            }else{
                localPJ = totalpj;
                localPC = totalpc;
            }
            localRest = total - localPJ - localPC;
        }
        mTradeRecordZDWTPJ.mWTSL = String.valueOf(localPJ);
        mTradeRecordZDWTPC.mWTSL = String.valueOf(localPC);
        mTradeRecordZDWT.mWTSL = String.valueOf(localRest);
    }

    /**
     * Resets the margin to 0 and the step to 0.01 first, so a contract without a matching trade
     * item does not keep values from the one before. The first item matching by quote code or
     * trade code within the same trade market then supplies both values.
     */
    public void refreshDWBZJ() {
        mDWBZJ = 0;
        mMinPriceStep = (float) 0.01;
        if(mOptionData == null && mTradeOptionData == null){
            return;
        }
        String strMarketCode = "";
        String strContractID  = "";
        if(null != mOptionData){
            strMarketCode = PbTradeData.GetTradeMarketFromHQMarket(mOptionData.MarketID, mOptionData.GroupOffset);

        }else{
            strMarketCode = mTradeOptionData.tradeMarket;
            strContractID = mTradeOptionData.tradeCode;
        }

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if(null == tradeData){
            return;
        }
        ArrayList<PbTradeDataItem>  tradeDataArray = tradeData.getCanTradeOptionList();
        if(tradeDataArray!=null&&tradeDataArray.size()>0){
            for(int i=0;i<tradeDataArray.size();i++){
                PbTradeDataItem dataItem = tradeDataArray.get(i);
                if(((null != mOptionData)&&!TextUtils.isEmpty(dataItem.hqCode)&&dataItem.hqCode.equalsIgnoreCase(mOptionData.ContractID))||
                        (!TextUtils.isEmpty(strContractID) && strContractID.equalsIgnoreCase(dataItem.tradeCode) )){
                    if((dataItem.tradeMarket.equalsIgnoreCase(strMarketCode))){
                        mDWBZJ = PbSTD.StringToValue(dataItem.strDWBZJ);
                        mMinPriceStep = PbSTD.StringToValue(dataItem.strMinPrice);
                        PbSTD.subZeroAndDot(dataItem.strMinPrice);
                        break;
                    }
                }
            }
        }
    }


    /**
     * Returns true once every tracked order has filled. On the scan that finds this it sets "2",
     * clears the run flag and cancels the timer. It returns false when nothing is tracked or
     * status is "3". An order that stops without filling sets "3", cancels the timer and, during a
     * run, shows a dialog. Otherwise the status becomes "1".
     */
    public boolean refreshPCRecordStatus() {
        if (mTradeWTBHArray.size() == 0) {
            return false;
        }
        //flag completedWT
        if(mTradeRecordQBPC.mWTZT.equals("2")){
            return true;
        }else if(mTradeRecordQBPC.mWTZT.equals("3")){
            return false;
        }
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        HashMap<String,Object> drwtMap = tradeData.GetDRWT();
        if (drwtMap == null) {
            return false;
        } else {
            JSONArray drwtArray = (JSONArray) drwtMap.get("data");
            if (drwtArray == null) {
                return false;
            } else {
                for (int i = 0; i < drwtArray.size(); i++) {
                    JSONObject jsonObject = (JSONObject) drwtArray.get(i);
                    String strDRWTBH = jsonObject.getAsString("65");
                    String strStockCode = jsonObject.getAsString("63");
                    for (int j = 0; j < mTradeWTBHArray.size(); j++) {
                        // A row counts only when its order number is tracked and its stock code
                        // equals the QBPC record's code. After one tracked number matches, the
                        // inner loop stops, so each row is checked against at most one number.
                        if ((strDRWTBH.equals(mTradeWTBHArray.get(j)))&&strStockCode.equalsIgnoreCase(mTradeRecordQBPC.mStockCode)) {
                            String strStatus = jsonObject.getAsString("156");
                            if (PbDataTools.isTradeSucceed(strStatus)) {
                                //遍历到，则说明成交了，当前委托结束了
                                mTradeWTBHArray.remove(j);
                                //判断数组是否为空，如果是空的话，说明开仓或者平仓结束了
                                if (mTradeWTBHArray.size() == 0) {
                                    // Removing the last tracked number ends the run: the status
                                    // becomes "2", new flag orders are allowed again and the
                                    // pending cancel timer is dropped.
                                    mTradeRecordQBPC.mWTZT = "2";
                                    setKJFSRuning(false);
                                    cancelZdwtTimer();
                                    return true;
                                }
                            } else {
                                boolean isCancel = PbDataTools.isCDStatusEnabled(strStatus);
                                if (isCancel== false) {
                                    if (mbKJFSRuning) {
                                        String strMsg = "持仓手数：" + jsonObject.getAsString("130")
                                                + "，平仓成交手数：" + jsonObject.getAsString("113") + "，未全部成交，不进行反手开仓，并撤销未成交的平仓委托！";
                                        PbAlertDialog alertDialog = new PbAlertDialog(PbActivityStack.getInstance().currentActivity());
                                        alertDialog.builder()
                                                .setTitle("反手失败")
                                                .setMsg(strMsg)
                                                .setCancelable(false)
                                                .setCanceledOnTouchOutside(false)
                                                .setNegativeButton("确认",new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                    }
                                                }).show();
                                    }
                                    mTradeRecordQBPC.mWTZT = "3";
                                    cancelZdwtTimer();
                                    setKJFSRuning(false);
                                } else {
                                    mTradeRecordQBPC.mWTZT = "1";
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }
        return false;
    }
}
