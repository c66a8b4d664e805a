/*
 * Wraps EsDataApi as an app-wide singleton that starts the data service once a network is
 * available, tracks connection state and routes quote subscriptions to caller callbacks. The
 * sequence is init(), then the network callback posts startApi() to the handler, which registers
 * on EventBus and calls EsDataApi.startUp(). EventBus then delivers QuoteEvent and HisQuoteEvent
 * to quoteEvent() and hisQuoteEvent(). Realtime subscriptions live in realtimeQuotes and
 * historical queries in hisQueries, both keyed by contract number. Incoming events look up the
 * stored task and call back according to the task's state byte. Disconnect and reconnect
 * broadcasts are debounced through delayed Runnables on the shared handler.
 */
package com.talsaza.femas.estar.api;

import android.annotation.SuppressLint;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.talsaza.femas.common.api.FemasBaseApi;
import com.talsaza.femas.common.manager.FmBroadcastManager;
import com.talsaza.femas.estar.bean.EsQuoteHashMap;
import com.talsaza.femas.estar.bean.KLinePeriod;
import com.talsaza.femas.estar.bean.ExtendedQuoteTask;
import com.talsaza.femas.estar.bean.PooledQuoteTask;
import com.talsaza.femas.estar.interfaces.EsQuoteCallback;
import com.talsaza.femas.estar.interfaces.IEsInitListener;
import com.talsaza.femas.estar.util.EsLog2;
import com.talsaza.femas.estar.util.EsUtil;
import com.zenbenia.data.api.EsDataApi;
import com.zenbenia.data.api.event.HisQuoteEvent;
import com.zenbenia.data.api.event.QuoteEvent;
import com.zenbenia.data.bean.quote.Contract;
import com.zenbenia.data.bean.quote.HisQuoteData;
import com.zenbenia.data.bean.quote.HisQuoteTimeBucket;
import com.zenbenia.data.bean.quote.QuoteBetData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FemasEstarApi {
    private static final String TAG = FemasEstarApi.class.getSimpleName();
    /**
     * Lazily created by getInstance(); volatile so the double-checked lock never publishes a
     * partly built instance.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile FemasEstarApi instance;
    /**
     * Realtime subscriptions keyed by contract number; each value holds the contract, the callback
     * and the state byte that runRealtimeQuery switches on.
     */
    private final EsQuoteHashMap<String> realtimeQuotes = new EsQuoteHashMap<>();
    /**
     * Historical query tasks keyed by contract number; subHisQuery removes every other key before
     * adding, so it keeps a single active query.
     */
    private final ConcurrentHashMap<String, ExtendedQuoteTask> hisQueries = new ConcurrentHashMap<>();
    /**
     * Pending login callback, stored under state byte 7 by startQuoteLogin and taken out when
     * event action 122 arrives.
     */
    private final ConcurrentHashMap<Byte, PooledQuoteTask> loginCallbacks = new ConcurrentHashMap<>();
    private String estarSdkNo;
    private Application application;
    private IEsInitListener initListener;
    /**
     * Set by the init actions of each event stream (34 realtime, 66 historical); checkInitComplete
     * needs both.
     */
    private boolean realtimeInited, hisInited;
    /**
     * Set on actions 2, 3 or 4 and cleared on the login actions (33 or 65), only once
     * initCompleted is true; notifyDisconnect and notifyReconnect read them to decide whether to
     * broadcast.
     */
    private boolean realtimeDisconnected, hisDisconnected;
    private boolean initCompleted;
    private boolean debugEnabled;
    /**
     * Defaults to true: an event for a contract with no stored task or callback also unsubscribes
     * that contract at the data layer, not just in the local map.
     */
    private boolean strictMode = true;
    /**
     * Taken from FemasBaseApi in init(); every delayed post in this class goes through it, so
     * init() must run before logins or event handling.
     */
    private Handler handler;
    /**
     * Fixed Runnable instances are needed so removeCallbacks can cancel an earlier pending post of
     * the same task.
     */
    private final Runnable disconnectTask = this::notifyDisconnect;
    private final Runnable reconnectTask = this::notifyReconnect;
    /**
     * Registered in init() and unregistered at the start of startApi(), so after the service
     * starts, later network changes no longer restart it.
     */
    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(@NonNull Network network) {
            String message = "onAvailable: " + Thread.currentThread().getName();
            // Startup runs only while initialization has not completed; the post moves it off the
            // connectivity callback thread onto the handler.
            if (!initCompleted) {
                // 重新初始化ESTAR API
                handler.post(FemasEstarApi.this::startApi);
            }
        }
    };

    private FemasEstarApi() {
    }

    // 双重校验锁定单例模式
    public static FemasEstarApi getInstance() {
        // The first null check skips locking on the common path; the second, inside the lock,
        // stops two racing threads from both constructing.
        if (instance == null) {
            synchronized (FemasEstarApi.class) {
                if (instance == null) {
                    instance = new FemasEstarApi();
                }
            }
        }
        return instance;
    }

    /**
     * 启用调试模式
     *
     * @param debug 是否启用调试模式
     */
    public void enableDebug(boolean debug) {
        debugEnabled = debug;
    }

    /**
     * Looks up the contract's commodity and counts its calendar time buckets; returns 0 when the
     * contract is unknown or the data layer returns null.
     */
    public int getTimeBuckets(String contractNo) {
        Contract contract = EsDataApi.getQuoteContract(contractNo);
        if (null != contract) {
            final List<HisQuoteTimeBucket> timeBuckets = EsDataApi.getCalTimeBucketData(contract.getCommodity().getCommodityNo(), 0L);
            if (timeBuckets != null) return timeBuckets.size();
        }
        return 0;
    }

    /**
     * POSTING mode runs this on whichever thread EventBus posts from, so handler posts are the
     * only step moved to another thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void hisQuoteEvent(HisQuoteEvent event) {
        EsLog2.debug(TAG, "hisQuoteEvent: " + event.getAction() + " / " + Thread.currentThread().getName());
        int action = event.getAction();
        // Actions are grouped: progress messages (1, 65, 66), disconnect (2 to 4) and data arrival
        // (64, 67), which reruns the stored historical query for the event's contract.
        switch (action) {
            case 1:
                dispatchInitEvent("\u5386\u53f2\u884c\u60c5\u8fde\u63a5...");
                break;
            case 65:
                dispatchInitEvent("\u5386\u53f2\u884c\u60c5\u767b\u5f55...");
                // Reconnect scheduling happens only after a completed init and a recorded
                // disconnect; reposting after removeCallbacks collapses bursts into one check 500
                // ms later.
                if (initCompleted && hisDisconnected) {
                    hisDisconnected = false;
                    handler.removeCallbacks(reconnectTask);
                    handler.postDelayed(reconnectTask, 500L);
                }
                break;
            case 66:
                dispatchInitEvent("\u5386\u53f2\u884c\u60c5\u521d\u59cb\u5316...");
                hisInited = true;
                checkInitComplete();
                break;
            case 2:
            case 3:
            case 4:
                // Debounces disconnects: if the realtime stream drops at 0 ms and this one at 500
                // ms, the second post replaces the first and notifyDisconnect runs at 2500 ms with
                // both flags set.
                if (initCompleted && !hisDisconnected) {
                    hisDisconnected = true;
                    handler.removeCallbacks(disconnectTask);
                    handler.postDelayed(disconnectTask, 2000L);
                }
                break;
            case 64:
            case 67:
                runHisQuery(event.getContractNo());
                break;
        }
    }

    /**
     * 初始化ESTAR API
     */
    public synchronized void init(Application application, String estarSdkNo) {
        // Checks both arguments before storing anything, so a rejected call leaves earlier
        // configuration as it was.
        if (application == null) {
            throw new IllegalArgumentException("Application cannot be null.");
        }
        if (TextUtils.isEmpty(estarSdkNo)) {
            throw new IllegalArgumentException("ESTAR_SDK_NO cannot be null.");
        }
        this.estarSdkNo = estarSdkNo;
        this.application = application;
        this.handler = FemasBaseApi.getInstance().getHandler();
        // Startup itself does not happen here; it waits for the network callback to report an
        // available network.
        this.registerNetworkCallback();
    }

    /**
     * 注册指定合约的实时行情回调
     *
     * @param contractNo 合约编号
     */
    public void subPush(@NonNull String contractNo, @NonNull EsQuoteCallback callback) {
        List<String> contractNos = new ArrayList<>(1);
        contractNos.add(contractNo);
        subPushList(contractNos, callback);
    }

    /**
     * 注册指定合约列表的实时行情回调
     *
     * @param contractNos 合约编号列表
     */
    public void subPushList(List<String> contractNos, @NonNull EsQuoteCallback callback) {
        // A null list changes nothing, while an empty list unsubscribes every current realtime
        // contract.
        if (null == contractNos) {
            return;
        }
        // Drops subscriptions not in the new list; for current {A, B} and a request [B, C], only A
        // is unsubscribed, and B is then subscribed again with a fresh task.
        for (String subPushContractNo : realtimeQuotes.keySet()) {
            if (!contractNos.contains(subPushContractNo)) {
                EsDataApi.unSubQuote(subPushContractNo);
                realtimeQuotes.remove(subPushContractNo);
            }
        }
        // Contract numbers that getQuoteContract cannot resolve are skipped without notice to the
        // callback.
        for (String contractNo : contractNos) {
            Contract contract = EsDataApi.getQuoteContract(contractNo);
            if (contract != null) {
                PooledQuoteTask task = PooledQuoteTask.obtain(contract, callback);
                // State 0 makes runRealtimeQuery deliver a QuoteBetData built from the contract.
                task.setState((byte) 0);
                subRealtimeQuote(task);
            }
        }
    }

    /**
     * 订阅五档行情
     *
     * @param contractNo 合约编号
     */
    public void subFiveLock(@NonNull String contractNo, @NonNull EsQuoteCallback callback) {
        // Resolves with getContract rather than getQuoteContract, then keeps only this one
        // contract subscribed.
        Contract contract = EsDataApi.getContract(contractNo);
        if (contract != null) {
            for (String subPushContractNo : realtimeQuotes.keySet()) {
                if (!contract.getContractNo().equals(subPushContractNo)) {
                    EsDataApi.unSubQuote(subPushContractNo);
                    realtimeQuotes.remove(subPushContractNo);
                }
            }
            PooledQuoteTask task = PooledQuoteTask.obtain(contract, callback);
            // State 8 makes the first delivery a delayed quote-field callback, after which the
            // task switches to state 1.
            task.setState((byte) 8);
            subRealtimeQuote(task);
        }
    }

    /**
     * 订阅五档行情
     *
     * @param code  合约Code
     * @param plate 合约所属交易所
     */
    @Deprecated
    public void subFiveLock(@NonNull String code, @NonNull String plate, @NonNull EsQuoteCallback callback) {
        Contract contract = EsUtil.getContractFromCodeAndPlate(code, plate);
        if (contract != null) {
            for (String subPushContractNo : realtimeQuotes.keySet()) {
                if (!contract.getContractNo().equals(subPushContractNo)) {
                    EsDataApi.unSubQuote(subPushContractNo);
                    realtimeQuotes.remove(subPushContractNo);
                }
            }
            PooledQuoteTask task = PooledQuoteTask.obtain(contract, callback);
            task.setState((byte) 8);
            subRealtimeQuote(task);
        }
    }

    /**
     * 取消所有实时和历史行情订阅
     */
    public void unSubAllQuote() {
        // Clears both the data-layer subscriptions and the local maps, so events that arrive
        // afterwards find no task.
        EsDataApi.unSubAllQuote();
        EsDataApi.unSubHisMinuteAll();
        realtimeQuotes.clear();
        hisQueries.clear();
    }

    /**
     * 查询K线数据
     *
     * @param contractNo 合约编号
     * @param klineType  K线类型
     */
    public void queryKlineData(@NonNull String contractNo, int klineType, int prevBalance, int tradeCount, EsQuoteCallback callback) {
        Contract contract = EsDataApi.getQuoteContract(contractNo);
        if (contract != null) {
            queryKlineData(contract, klineType, prevBalance, tradeCount, callback);
        }
    }

    /**
     * 查询K线数据
     *
     * @param contract  合约
     * @param klineType K线类型
     */
    public void queryKlineData(@NonNull Contract contract, int klineType, int prevBalance, int tradeCount, EsQuoteCallback callback) {
        // A new ExtendedQuoteTask is created for every query, so a repeat query for the same
        // contract replaces the stored task.
        ExtendedQuoteTask task = new ExtendedQuoteTask(contract, callback);
        task.setState((byte) 5);
        // The K-line type travels in the bid-volume field and the bar count in trade count;
        // runHisQuery reads both back in case 5.
        task.setBidVolume(klineType);
        task.setTradeCount(tradeCount);
        task.setAskVolume(prevBalance);
        subHisQuery(task);
    }

    /**
     * 查询合约分时数据
     *
     * @param contractNo 合约编号
     * @param days       查询天数
     */
    public void queryMinData(@NonNull String contractNo, int days, EsQuoteCallback callback) {
        Contract contract = EsDataApi.getQuoteContract(contractNo);
        if (contract != null) {
            queryMinData(contract, days, callback);
        }
    }

    /**
     * 查询合约分时数据
     *
     * @param contract 合约
     * @param days     查询天数
     */
    public void queryMinData(@NonNull Contract contract, int days, EsQuoteCallback callback) {
        ExtendedQuoteTask task = new ExtendedQuoteTask(contract, callback);
        // Picks the state by day count: days 5 gives state 6 with sequence 5 and valid true; days
        // 1 gives state 4 with valid false, which skips the per-day subscription step.
        task.setState(days > 1 ? (byte) 6 : (byte) 4);
        task.setSequence(days);
        // The valid flag tells runHisQuery that the per-day minute subscriptions still need to be
        // made.
        task.setValid(days > 1);
        subHisQuery(task);
    }

    /**
     * 查询外盘成交明细
     *
     * @param contractNo         合约编号
     * @param totalItemMaxRecord 每页行情条数
     */
    public void queryTapeDetailData(@NonNull String contractNo, int totalItemMaxRecord, EsQuoteCallback callback) {
        Contract contract = EsDataApi.getQuoteContract(contractNo);
        if (contract != null) {
            queryTapeDetailData(contract, totalItemMaxRecord, callback);
        }
    }

    /**
     * 查询外盘成交明细
     *
     * @param contract           合约
     * @param totalItemMaxRecord 每页行情条数
     */
    public void queryTapeDetailData(@NonNull Contract contract, int totalItemMaxRecord, EsQuoteCallback callback) {
        ExtendedQuoteTask task = new ExtendedQuoteTask(contract, callback);
        task.setState((byte) 3);
        // Stores the record count plus one, so a request for 20 records asks getDetailData for 21.
        task.setStatus(totalItemMaxRecord + 1);
        subHisQuery(task);
    }

    private void registerNetworkCallback() {
        ConnectivityManager cm = (ConnectivityManager) application.getSystemService(Application.CONNECTIVITY_SERVICE);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        cm.registerNetworkCallback(builder.build(), networkCallback);
    }

    private void unregisterNetworkCallback() {
        ConnectivityManager cm = (ConnectivityManager) application.getSystemService(Application.CONNECTIVITY_SERVICE);
        cm.unregisterNetworkCallback(networkCallback);
    }

    private void startApi() {
        // Any exception from setup is reported to the init listener instead of being thrown to the
        // handler thread.
        try {
            // Unregistered first so that further onAvailable calls cannot post startApi again
            // while this run is in progress.
            unregisterNetworkCallback();
            if (debugEnabled) {
                EsDataApi.setLogLevel(3);
            }
            // The log level is set before this call, so enableDebug has effect only if called
            // before startup.
            int ret = EsDataApi.init(application, estarSdkNo);
            if (ret == 0) {
                // The isRegistered guard prevents a second register call from failing if startApi
                // runs more than once.
                if (!EventBus.getDefault().isRegistered(this))
                    EventBus.getDefault().register(this);
                EsDataApi.startUp();
            } else {
                String message = "EsDataApi init failed. ret = " + ret;
                dispatchInitEvent(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            dispatchInitEvent("EsDataApi init failed. " + e);
        }
    }

    private void startQuoteLogin(EsQuoteCallback callback, String usercode, String password) {
        // No contract is attached; the task only carries the callback for the login result.
        PooledQuoteTask task = PooledQuoteTask.obtain(null, callback);
        task.setState((byte) 7);
        // The single slot under key 7 means a second login before the reply replaces the first
        // caller's callback.
        loginCallbacks.put(task.getState(), task);
        quoteLoginTask quoteloginTask = new quoteLoginTask();
        // Runs the blocking login off the handler thread; the arguments must be in user code then
        // password order, as doInBackground reads them.
        quoteloginTask.execute(usercode, password);
    }

    private void dispatchInitEvent(String message) {
        if (null != initListener) {
            initListener.onEvent(message);
        }
        String eventMessage = "onEvent: " + message;
    }

    private void checkInitComplete() {
        // Either stream may finish first; the broadcast fires when the second one sets its flag.
        if (hisInited && realtimeInited) {
            initCompleted = true;
            FmBroadcastManager.send(application, "ES_INIT_COMPLETED", null);
        }
    }

    private void notifyDisconnect() {
        // Rechecks both flags when the delay ends, so a stream that reconnects within 2000 ms
        // cancels the broadcast.
        if (initCompleted && realtimeDisconnected && hisDisconnected) {
            // 发送外盘断开连接广播
            FmBroadcastManager.send(application, "FOREIGN_API_DISCONNECT", null);
        }
    }

    private void notifyReconnect() {
        // Broadcasts only when both streams are connected again after a completed init.
        if (!initCompleted || realtimeDisconnected || hisDisconnected) return;
        // 发送外盘连接广播
        FmBroadcastManager.send(application, "FOREIGN_API_RECONNECT", null);
    }

    public boolean isEnableDebug() {
        return debugEnabled;
    }

    public boolean isEsApiInit() {
        // Requires both the local completion flag and the data layer's own init state.
        return initCompleted && EsDataApi.isInitSystem();
    }

    public void registerEsInitListener(IEsInitListener l) {
        this.initListener = l;
    }

    /**
     * 退出行情登录
     */
    public int quoteLogout() {
        // Returns the data layer's logout result, or 0 without calling it when no login is active.
        if (isQuoteLogin()) {
            return EsDataApi.quoteLogout();
        }
        return 0;
    }

    /**
     * 行情登录
     *
     * @param usercode 用户编码
     * @param password 用户密码
     */
    public void quoteLogin(String usercode, String password, EsQuoteCallback callback) {
        if (isQuoteLogin()) {
            EsDataApi.quoteLogout();
        }
        // An active session is logged out first, and the new login starts 1000 ms later on the
        // handler.
        handler.postDelayed(() -> startQuoteLogin(callback, usercode, password), 1000L);
    }

    /**
     * @return 是否登录到行情服务器
     */
    public boolean isQuoteLogin() {
        return EsDataApi.isQuoteLogin();
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * 设置为严格模式，严格模式下回调已不存在的订阅会被自动取消
     */
    public void setStrictMode(boolean strict) {
        strictMode = strict;
    }

    private void runHisQuery(String contractNo) {
        // Called both right after subscribing and on each data event, so it must work with
        // whatever data is cached at that moment.
        ExtendedQuoteTask task = hisQueries.get(contractNo);
        // Contracts with no stored task or callback are dropped from the map, and in strict mode
        // unsubscribed too.
        if (task == null || task.getCallback() == null) {
            if (strictMode) {
                EsDataApi.unSubHisQuote(contractNo);
            }
            hisQueries.remove(contractNo);
            return;
        }
        EsQuoteCallback callback = task.getCallback();
        byte state = task.getState();
        Contract contract = task.getContract();
        switch (state) {
            case 3: //外盘成交明细
                // The record count comes from the status field set in queryTapeDetailData.
                List<?> detailData = EsDataApi.getDetailData(contract, task.getStatus());
                callback.callBackData((byte) 3, contract, detailData);
                EsLog2.debug(TAG, "\u5916\u76d8\u6210\u4ea4\u660e\u7ec6size: " + detailData.size());
                break;
            case 4://分时
            case 6://多日分时
                //分时就是一天的分钟线 5日分时就是用分钟线把5天的数据都单独存放，然后派发一次5天的所有数据。
                int SequenceCount = task.getSequence();
                // When 5 days are asked, the last 5 daily bars give the trade dates whose minute
                // data is then subscribed one by one.
                if (task.isValid() && SequenceCount > 1) {
                    final List<HisQuoteData> dateList = EsDataApi.getKLineData(contract, 1, 'D', SequenceCount, 0);
                    if (dateList != null) {
                        // The step is marked done only if enough days came back; with 3 of 5 days
                        // it stays valid and the next event tries again.
                        if (dateList.size() >= SequenceCount) {
                            task.setValid(false);
                        }
                        for (HisQuoteData data : dateList) {
                            // Any failed day subscription marks the step as pending again, so
                            // later events retry all days.
                            if (EsDataApi.subMinQuote(contract.getContractNo(), data.getTradeDate()) < 0) {
                                task.setValid(true);
                            }
                        }
                    }
                }
                // Both single-day and multi-day requests report with action 4; the day count
                // selects how much minute data is returned.
                callback.callBackData((byte) 4, contract, EsDataApi.getMinData(contract, SequenceCount, true));
                break;
            case 5://历史K线
                // Maps the stored K-line type to a slice and period type, then fetches the
                // requested number of bars.
                KLinePeriod period = EsUtil.getKLinePeriodFromType(task.getBidVolume());
                List<HisQuoteData> klineData = EsDataApi.getKLineData(contract, period.getKLineSlice(), period.getKLineType(), task.getTradeCount(), 0);
                callback.callBackData((byte) 5, contract, klineData);
                break;
        }
    }

    private void subHisQuery(@NonNull ExtendedQuoteTask task) {
        Contract contract = task.getContract();
        EsQuoteCallback callback = task.getCallback();
        // Without a callback nothing is subscribed and the earlier query stays in place.
        if (callback == null) return; // 回调实例不存在就没必要往下走了
        if (!EsDataApi.hasContractPermission(contract)) { // 判断合约权限
            callback.callbackNoPermission();
            return;
        }
        final String contractNo = contract.getContractNo();
        // 首先移除缓存中其它历史行情记录
        for (String r : hisQueries.keySet()) {
            if (!r.equals(contractNo)) {
                EsDataApi.unSubHisQuote(r);
                hisQueries.remove(r);
            }
        }
        // Stored before subscribing so that runHisQuery can find the task; removed again if the
        // subscription returns a negative code.
        hisQueries.put(contractNo, task);
        // Any non-negative return runs the query at once with cached data; later updates arrive
        // through events 64 and 67.
        if (EsDataApi.subHisQuote(contractNo) >= 0) {
            runHisQuery(contractNo);
            EsLog2.debug(TAG, "subQuery: " + contract.getContractName());
        } else {
            hisQueries.remove(contractNo);
        }
    }

    private void runRealtimeQuery(String contractNo) {
        PooledQuoteTask task = realtimeQuotes.get(contractNo);
        // Same rule as runHisQuery: a missing task or callback removes the entry and, in strict
        // mode, unsubscribes.
        if (task == null || task.getCallback() == null) {
            if (strictMode) {
                EsDataApi.unSubQuote(contractNo);
            }
            realtimeQuotes.remove(contractNo);
            return;
        }
        EsQuoteCallback callback = task.getCallback();
        byte state = task.getState();
        // State 2 sends both callbacks: first QuoteBetData, then the quote fields.
        if (state == 0 || state == 2) {
            callback.callBackData(state, task.getContract(), new QuoteBetData(task.getContract()));
        }
        if (state == 1 || state == 2) {
            callback.callBackData(state, task.getContract(), EsDataApi.getQuoteField(task.getContract()));
        }
        // The lambda captured the local state 8, so the delayed callback still reports 8 even
        // though the task is set to 1 right after; later events then deliver quote fields with
        // state 1.
        if (state == 8) {
            handler.postDelayed(() -> callbackQuoteData(callback, state, task), 500L);
            task.setState((byte) 1);
        }
    }

    private void subRealtimeQuote(@NonNull PooledQuoteTask task) {
        Contract contract = task.getContract();
        EsQuoteCallback callback = task.getCallback();
        // A task without a callback or permission goes back to the pool at once; unlike historical
        // queries, no permission callback is made.
        boolean hasPermission = EsDataApi.hasContractPermission(contract);
        if (callback == null || !hasPermission) {
            task.recycle();
            return;
        }
        final String contractNo = contract.getContractNo();
        // Stored before subscribing so events arriving for this contract can find it; a negative
        // return takes it out again.
        realtimeQuotes.put(contractNo, task);
        int ret = EsDataApi.subQuote(contract.getContractNo());
        if (ret >= 0) {
            EsLog2.debug(TAG, "subPush: " + contract.getContractName());
            // A positive return delivers at once; zero leaves delivery to later action-32 events.
            if (ret > 0) {
                runRealtimeQuery(contractNo);
            }
        } else {
            realtimeQuotes.remove(contractNo);
        }
    }

    /**
     * Static so the delayed lambda holds only the callback and task, not the instance.
     */
    private static void callbackQuoteData(EsQuoteCallback callback, byte action, PooledQuoteTask task) {
        callback.callBackData(action, task.getContract(), EsDataApi.getQuoteField(task.getContract()));
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void quoteEvent(QuoteEvent event) {
        EsLog2.debug(TAG, "quoteEvent: " + event.getAction() + " / " + Thread.currentThread().getName());
        int action = event.getAction();
        PooledQuoteTask task;
        switch (action) {
            case 1:
                dispatchInitEvent("\u884c\u60c5\u8fde\u63a5...");
                break;
            case 33:
                dispatchInitEvent("\u5373\u65f6\u884c\u60c5\u767b\u5f55...");
                // Mirrors the historical stream: clears the realtime flag and schedules one
                // reconnect check 500 ms later.
                if (initCompleted && realtimeDisconnected) {
                    realtimeDisconnected = false;
                    handler.removeCallbacks(reconnectTask);
                    handler.postDelayed(reconnectTask, 500L);
                }
                break;
            case 34:
                dispatchInitEvent("\u5373\u65f6\u884c\u60c5\u521d\u59cb\u5316...");
                realtimeInited = true;
                checkInitComplete();
                break;
            case 2:
            case 3:
            case 4:
                // Debounces realtime disconnects with the same 2000 ms delay as the historical
                // stream.
                if (initCompleted && !realtimeDisconnected) {
                    realtimeDisconnected = true;
                    handler.removeCallbacks(disconnectTask);
                    handler.postDelayed(disconnectTask, 2000L);
                }
                break;
            case 32:
                runRealtimeQuery(event.getContractNo());
                break;
            case 122:
                // Delivers the whole event as the result under action 7, then clears the slot
                // whether or not a callback was found.
                task = loginCallbacks.get((byte) 7);
                if (null != task) {
                    EsQuoteCallback c = task.getCallback();
                    if (c != null) {
                        c.callBackData((byte) 7, null, event);
                    }
                }
                loginCallbacks.remove((byte) 7);
                break;
        }
    }

    /**
     * Runs the blocking login on the AsyncTask background thread; the private constructor limits
     * creation to this outer class.
     */
    @SuppressLint("StaticFieldLeak")
    public static class quoteLoginTask extends AsyncTask<String, Void, Void> {
        private quoteLoginTask() {
        }

        @Override
        public Void doInBackground(String... vs) {
            // Passes the user code and password from the execute arguments in order; the result
            // code is not passed back to the caller.
            int res = EsDataApi.quoteLogin(vs[0], vs[1]);
            String message = "quoteLoginTask: " + res;
            return null;
        }

    }
}
