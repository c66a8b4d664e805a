/*
 * Cancels entrusted orders automatically after a delay. emmitToCancelQueue checks that the order's
 * account is logged in and takes a delay in seconds from zdcdTimeMap, or from per-login-type
 * preferences for shortcut orders. It then schedules a QueueCancelTransRunnable on a three-thread
 * scheduler. scheduleCancel queues a lookup-and-cancel task and then an interval sleep on one
 * single-thread executor, so those cancels run one at a time with that interval between them. The
 * cancel finds the order number in the day's entrust list and sends a cancel request built from
 * that record, re-requesting the list and retrying while the order is not found.
 */
package com.galrero.pbmobile.trade.quick;

import androidx.annotation.MainThread;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.stockdetail.PbEntrustNum;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 负责自动撤单
 */
public class PbAutoCancelTransactionManager {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile PbAutoCancelTransactionManager instance;
    /**
     * Static and shared; maps login type to delay seconds. initZDCDTimeConfig fills it only for
     * login types with trade support.
     */
    private static HashMap<String, Integer> zdcdTimeMap;
    /**
     * Stays 0 until setOwnerAndReceiver is called; every DRWT and cancel request sends it.
     */
    private int ownerId;
    private int receiverId;

    /**
     * Runs only the polling loop, which never returns, so this thread stays busy once started.
     */
    private final ExecutorService loopExecutor = Executors.newSingleThreadExecutor();
    /**
     * Runs timed cancel tasks; up to three can run at the same time.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(3);
    /**
     * A single thread, so a cancel and the interval sleep queued after it both finish before the
     * next queued cancel starts.
     */
    private final ExecutorService cancelExecutor = Executors.newSingleThreadExecutor();

    private static void cancelTransaction(PbAutoCancelTransactionManager manger, String loginType, String Wtbh) {
        manger.requestCancel(loginType, Wtbh);
    }

    private void requestCancel(String loginType, String wtbh) {
        cancelWithRetry(loginType, wtbh, 0);
    }

    /**
     * 递归请求查单再撤单，查不到委托时重新请求当日委托后重试
     * @param loginType
     * @param wtbh
     * @param retryTime
     */
    private void cancelWithRetry(String loginType, String wtbh, int retryTime) {
        PbLog.d("PbQuickTrade"," request wt cd:"+wtbh);
        // retryTime is incremented before the check. Starting from 0, passes proceed while it is 1
        // through 19; a call made with 19 returns at once. That allows 19 lookups, each failed one
        // followed by a 250 ms pause.
        retryTime++;
        if(retryTime == 20) {
            return;
        }

        PbJYDataManager JYDataManager = PbJYDataManager.getInstance();
        // Only the first cid for the login type is used.
        ArrayList<Integer> cids = JYDataManager.getCidArrayFromLoginType(loginType);
        if(cids==null || cids.size()<1){
            return;
        }
        int cid = cids.get(0);
        PbTradeData data = JYDataManager.getCurrentTradeData(cid);
        if(data==null){
            return;
        }

        PbTradeData tradeData = data;
        // GetDRWT returns a raw map whose "data" entry holds the day's entrust records.
        HashMap DRWTHashMap = tradeData.GetDRWT();
        if (DRWTHashMap == null) {
            return;
        }
        //当日委托
        JSONArray drwtInfoArray = (JSONArray) DRWTHashMap.get("data");
        // A missing or empty list triggers a new DRWT request, a 250 ms wait for it to arrive, and
        // another pass. Each pass adds one level of recursion, bounded by retryTime.
        if(drwtInfoArray == null || drwtInfoArray.size() < 1){
            //需要重新下请求
            JYDataManager.Request_DRWT(-1,ownerId,receiverId);
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            cancelWithRetry(loginType, wtbh, retryTime);
            return;
        }

        for (int index = 0;index<drwtInfoArray.size();index++) {
            JSONObject infoObject = (JSONObject) drwtInfoArray.get(index);
            String Wtbh = infoObject.getAsString("65");
            PbTradeLocalRecord entrustInfo = new PbTradeLocalRecord();
            String stockCode = infoObject.getAsString("63");
            entrustInfo.mStockCode = stockCode;
            // The requested order number is compared ignoring case with each record's "65" value;
            // the first match is used.
            if (Wtbh.equalsIgnoreCase(wtbh)) {
                String status = infoObject.getAsString("156");
                // If the matched order's status does not pass isCDStatusEnabled, it gives up
                // without retrying.
                if (!PbDataTools.isCDStatusEnabled(status)) {
                    PbLog.d("PbQuickTrade","cancel status is not enable. give up cd");
                    return;
                }
                PbJYDataManager jyDataManager = PbJYDataManager.getInstance();

                PbTradeData mTradeData = jyDataManager.getCurrentTradeData();
                // A null current trade data, looked up here without a cid, ends the attempt with
                // no retry.
                if (mTradeData == null) {
                    return;
                }
                String market = infoObject.getAsString("54");
                entrustInfo.mMarketCode = market;
                String gdzh = infoObject.getAsString("119");
                // getGDZH and getXWH turn the record's account and seat values into per-market
                // forms before they are sent.
                String sgdzh = PbTradeData.getGDZH(market,gdzh,infoObject.getAsString("52"));

                String xwh = infoObject.getAsString("161");
                xwh = PbTradeData.getXWH(entrustInfo.mMarketCode, xwh);

                String wtsbbj = infoObject.getAsString("44");

                entrustInfo.mWTBH = infoObject.getAsString("65");
                entrustInfo.mWTSHJ = infoObject.getAsString("160");
                entrustInfo.mGDZH = sgdzh;
                entrustInfo.mXWH = xwh;
                entrustInfo.mXDXW = infoObject.getAsString("162");
                entrustInfo.mWTZT = infoObject.getAsString("156");
                entrustInfo.mWTZTMC = infoObject.getAsString("157");
                entrustInfo.mBiaodiCode = infoObject.getAsString("121");
                entrustInfo.mBiaodiMC = infoObject.getAsString("122");
                entrustInfo.mWTPrice = infoObject.getAsString("129");
                entrustInfo.mWTSL = infoObject.getAsString("130");

                //发送撤单请求
                JYDataManager.Request_WTCD(cid, ownerId, receiverId, entrustInfo.mWTBH, entrustInfo.mWTSHJ, entrustInfo.mGDZH,
                        entrustInfo.mMarketCode, entrustInfo.mStockCode, entrustInfo.mXWH, entrustInfo.mXDXW,wtsbbj);
                // Sends one cancel request per call and returns without waiting for its result.
                return;
            }
        }
        // A non-empty list without the order is handled like an empty one: re-request, wait 250
        // ms, retry.
        JYDataManager.Request_DRWT(-1,ownerId,receiverId);
        try {
            Thread.sleep(250);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        cancelWithRetry(loginType, wtbh, retryTime);
    }

    private PbAutoCancelTransactionManager() {
        initZDCDTimeConfig();
    }

    /**
     * Delays for shortcut orders, in seconds from preferences with a default of 10. Login types
     * other than these four get 10 without any lookup.
     */
    private int getZdcdTime(String loginType) {
        int zdcdTime = 10;
        if("8".equalsIgnoreCase(loginType)) {
            zdcdTime = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QH", 10);
        } else if("6".equalsIgnoreCase(loginType) ) {
            zdcdTime = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QQ", 10);
        } else if("10".equalsIgnoreCase(loginType)) {
            zdcdTime = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_XH", 10);
        } else if ("7".equalsIgnoreCase(loginType)) {
            zdcdTime = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_GJS", 10);
        }
        return zdcdTime;
    }

    /**
     * Returns the shared map itself, so callers that change it affect later lookups.
     */
    public static HashMap getZdcdTimeMap() {
        return zdcdTimeMap;
    }

    public static PbAutoCancelTransactionManager getInstance() {
        if(instance == null) {
            synchronized (PbAutoCancelTransactionManager.class) {
                if(instance == null) {
                    instance = new PbAutoCancelTransactionManager();
                }
            }
        }
        return instance;
    }

    /**
     * @param entrustNum
     * @param intervalTime
     */
    public void scheduleCancel(PbEntrustNum entrustNum, int intervalTime) {
        // 先请求查单，在执行撤单
        cancelExecutor.execute(new cancelRequest(entrustNum));
        // 然后等待一个撤单间隔
        cancelExecutor.execute(new cancelRequestInterval(intervalTime));
    }

    /**
     * Only sleeps. Queued after each cancelRequest on the single-thread cancel executor, it holds
     * back the next cancel for delayMillis milliseconds; an interrupt ends the wait early.
     */
    public static class cancelRequestInterval implements Runnable {

        public long delayMillis;

        public cancelRequestInterval(long delayMillis) {
            this.delayMillis = delayMillis;
        }

        @Override
        public void run() {
            try {
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the lookup-and-cancel for one order on the singleton, on the cancel executor.
     */
    public static class cancelRequest implements Runnable {

        public PbEntrustNum entrustNum;

        public cancelRequest(PbEntrustNum entrustNum) {
            this.entrustNum = entrustNum;
        }

        @Override
        public void run() {
            PbAutoCancelTransactionManager.cancelTransaction(PbAutoCancelTransactionManager.getInstance(), entrustNum.loginType, entrustNum.wtbh);
        }
    }

    @MainThread
    public void emmitToCancelQueue(PbEntrustNum entrustNum) {
        // Requests a fresh DRWT before scheduling. It returns without scheduling on a null order,
        // no cid, no trade data, or a logged-out account.
        if(entrustNum == null) {
            return;
        }
        PbJYDataManager jyDataManager = PbJYDataManager.getInstance();
        jyDataManager.Request_DRWT(-1, ownerId, receiverId);
        ArrayList<Integer> cids = jyDataManager.getCidArrayFromLoginType(entrustNum.loginType);
        if(cids==null || cids.size()<1){
            return;
        }
        int cid = cids.get(0);
        PbTradeData currentTradeData = jyDataManager.getCurrentTradeData(cid);
        if(currentTradeData == null || !currentTradeData.mTradeLoginFlag) {
            return;
        }
        // A login type not in the map, e.g. one whose trade support was off at init, gets 0 here.
        Integer mapTime = zdcdTimeMap.get(entrustNum.loginType);
        int zdcdTime = mapTime == null ? 0 : mapTime;
        //这里是快捷方式的自动撤单时间
        if(entrustNum.isKJFS) {
            // For shortcut orders the preference value replaces the map value, even when the map
            // has no entry.
            zdcdTime = getZdcdTime(entrustNum.loginType);
        }
        // A zero or negative delay turns auto-cancel off. Example: login type "8" is stored with a
        // default of 0, so a non-shortcut order on it is not scheduled unless that preference is
        // above 0.
        if(zdcdTime <= 0){
            return;
        }

        //开启对这个委托单的计时器
        int interval = currentTradeData.m_wtIntervalTime;
        // The delay unit is seconds, unlike the millisecond interval passed alongside it.
        scheduler.schedule(new QueueCancelTransRunnable(entrustNum, interval), zdcdTime,  TimeUnit.SECONDS);
        PbLog.d("PbQuickTrade", "schedule a cancel wt runnable. cancel delay:"+zdcdTime);

    }

    /**
     * Called from the constructor. Each supported login type gets an entry, with a default of 0
     * for "8" and 10 for the others; unsupported types get none. Calling it again overwrites
     * entries but never removes any.
     */
    public void initZDCDTimeConfig() {
        if(zdcdTimeMap==null) {
            zdcdTimeMap = new HashMap<>();
        }
        //期货
        if(PbGlobalData.getInstance().isTradeSupport("8")){
            int time = PbPreferenceEngine.getInstance().getInt("MySettingConfig","KJFS_ZDCD_TIME_QH_NEW", 0);
            zdcdTimeMap.put("8",time);
        }
        if(PbGlobalData.getInstance().isTradeSupport("7")){
            int time = PbPreferenceEngine.getInstance().getInt("MySettingConfig","KMKM_ZDCD_TIME_GJS", 10);
            zdcdTimeMap.put("7",time);
        }
        if(PbGlobalData.getInstance().isTradeSupport("6")){
            int time = PbPreferenceEngine.getInstance().getInt("MySettingConfig","KMKM_ZDCD_TIME_QQ", 10);
            zdcdTimeMap.put("6",time);
        }
        if(PbGlobalData.getInstance().isTradeSupport("10")){
            int time = PbPreferenceEngine.getInstance().getInt("MySettingConfig","KMKM_ZDCD_TIME_XH", 10);
            zdcdTimeMap.put("10",time);
        }
        //外盘
        if(PbGlobalData.getInstance().isTradeSupport("9")){
            int time = PbPreferenceEngine.getInstance().getInt("MySettingConfig","KMKM_ZDCD_TIME_WP", 10);
            zdcdTimeMap.put("9", time);
        }
    }

    /**
     * Returns this so it can be chained after getInstance.
     */
    public PbAutoCancelTransactionManager setOwnerAndReceiver(int ownerId, int receiverId) {
        this.ownerId = ownerId;
        this.receiverId = receiverId;
        return this;
    }


    /**
     * Non-null once started, so a second startZDCDWhile call only re-requests DRWT.
     */
    private Runnable zdcdRunnable;

    @Deprecated
    public void startZDCDWhile() {
        PbJYDataManager.getInstance().requestDRWT(ownerId, receiverId);
        if(zdcdRunnable != null) {
            return;
        }
        zdcdRunnable = new Runnable() {
            public int lastInterval = 10;

            @Override
            public void run() {
                // Never exits. Each pass waits 500 ms, then walks the quick-trade manager's
                // mZDCDArrays.
                while (true) {
                    try{
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    //while mZdcd list
                    List<PbEntrustNum> entrustNums = PbQuickTradeManager.getInstance().mZDCDArrays;
                    ListIterator<PbEntrustNum> iterator = entrustNums.listIterator();

                    while (iterator.hasNext()) {//外循环，遍历委托单
                        PbEntrustNum entrustNum = iterator.next();
                        PbJYDataManager jyDataManager = PbJYDataManager.getInstance();
                        ArrayList<Integer> cids = jyDataManager.getCidArrayFromLoginType(entrustNum.loginType);
                        if(cids==null || cids.size()<1){
                            continue;
                        }
                        int cid = cids.get(0);
                        PbTradeData jyData = jyDataManager.getCurrentTradeData(cid);
                        if(jyData == null || !jyData.mTradeLoginFlag) {
                            continue;
                        }
                        // Orders whose login type has no map entry are skipped, and their counters
                        // do not advance.
                        Integer mapInterval = zdcdTimeMap.get(entrustNum.loginType);
                        if(mapInterval == null) {
                            continue;
                        }
                        int interval = mapInterval;
                        lastInterval = interval;
                        // One tick per pass, about 500 ms. Example: interval 10 times out on the
                        // 20th tick, about 10 s. Interval 0 never times out, so such an order
                        // stays in the list.
                        entrustNum.time ++; //每500毫秒计数一次
                        if(entrustNum.time >= interval * 2 && interval > 0) { //计数达到两倍秒数即超时
                            // Timed-out orders without isZDCD are removed without any cancel.
                            if(entrustNum.isZDCD){ // 只有ZDCD的委托才发起撤单
                                cancelTransaction(PbAutoCancelTransactionManager.this, entrustNum.loginType, entrustNum.wtbh); //查询委托单并请求服务器撤单
                                try {
                                    // Thread.sleep takes milliseconds, so m_wtIntervalTime spaces
                                    // consecutive cancels in this loop.
                                    Thread.sleep(jyData.m_wtIntervalTime);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Removes the current element from the list; the copy-on-write
                            // iterator walks a snapshot, so the loop continues from the next element.
                            entrustNums.remove(entrustNum);
                        }
                    }
                }
            }
        };

        loopExecutor.execute(zdcdRunnable);
    }
}
