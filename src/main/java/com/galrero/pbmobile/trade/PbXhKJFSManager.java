/*
 * Runs a two-step spot "quick reverse" order flow. The primary record is ordered first, and may be
 * split into several chunks. The secondary record is ordered only after every primary order number
 * from the order replies shows as filled in the day's order list. Trade replies reach processMsg
 * from the caller's handler: function 6021 replies collect order numbers and start a one-shot
 * retry timer that cancels primary orders still open, and 6019 replies check fills. All state
 * lives in one shared instance, so setQBFS must supply both records before processKJFS is called.
 */
package com.galrero.pbmobile.trade;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.hq.PbHQListener;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Only the quotation push callback does work; it may start a one-shot poll that re-queries the
 * day's orders.
 */
public class PbXhKJFSManager implements PbHQListener{

    /**
     * Created on the first getInstance call and kept for the life of the process, so records,
     * flags and lists carry over between runs.
     */
    private static PbXhKJFSManager instance;
    /**
     * One-shot poll timer started from quote pushes; pollTick cancels it on its first run.
     */
    private Timer pollTimer = null;
    /**
     * Fires once after the configured delay to cancel primary orders that are still open.
     */
    private Timer retryTimer = null;
    /**
     * The mWTZT value of these records drives the flow: "1" means primary orders are out, "2"
     * means all filled and "3" means stopped; an empty or "0" secondary mWTZT means it has not
     * been ordered yet.
     */
    private PbTradeLocalRecord primaryRecord;
    private PbTradeLocalRecord secondaryRecord;
    /**
     * Refreshed from the top page id before each request, and used as the request's page
     * arguments.
     */
    private int pageId;
    private int subPageId;
    /**
     * Selects the trade data that every lookup reads; stays -1 until processKJFS starts a run.
     */
    private int tradeId = -1;
    /**
     * Milliseconds between polls, taken from computeDelay; zero or less keeps startPolling from
     * starting.
     */
    private long timerPeriod = 0;
    /**
     * True while primary orders are out; it blocks a new processKJFS and gates subscribeStock.
     */
    private boolean pending = false;
    private PbAlertDialog alertDialog;
    //主动委托单号的集合
    private ArrayList<String> pendingOrderNos = new ArrayList<>();
    private PbHandler handler;
    private static final String logTag = "PbXhKJFSManager";
    //委托请求后返回的请求编号
    private ArrayList<Integer> requestIds = new ArrayList<>();

    private PbXhKJFSManager() {}

    public static PbXhKJFSManager getInstance() {
        if (instance == null) {
            instance = new PbXhKJFSManager();
        }
        return instance;
    }

    /**
     * @param primaryRecord 主动合约
     * @param secondaryRecord 被动合约
     */
    public void setQBFS(PbTradeLocalRecord primaryRecord, PbTradeLocalRecord secondaryRecord){
        this.primaryRecord = primaryRecord;
        this.secondaryRecord = secondaryRecord;
    }

    /**
     * @param page pageId
     * @param subPage subPageId
     * @param tradeId tradeId
     * @param handler 消息处理类
     */
    public void processKJFS(int page, int subPage, int tradeId, PbHandler handler) {
        this.handler = handler;
        if (this.pending) {
            Toast.makeText(PbActivityStack.getInstance().currentActivity(), "之前的快捷反手还未完成，请稍后再操作！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Removed before it is added again so that a repeated call never leaves two registrations
        // of this listener.
        PbHQController.getInstance().removeHQListener(this);
        pendingOrderNos.clear();
        //被动合约没有被下单
        if ((secondaryRecord.mWTZT.isEmpty() || secondaryRecord.mWTZT.equals("0"))&&!secondaryRecord.mStockCode.isEmpty()) {
            PbHQController.getInstance().addHQListener(this);
            this.pageId = page;
            this.subPageId = subPage;
            this.tradeId = tradeId;
            // Stays false here; it turns true only when the first successful primary order reply
            // arrives.
            pending = false;
            //1. 主动合约下单
            placeOrders(this.primaryRecord, true);
        }
    }

    /**
     * Ignores every message until trade data exists for tradeId. It then re-sends the secondary
     * quote subscription on each message while pending, and handles only what 1000 with moduleId
     * 90002 from a user whose login type is "10".
     */
    public void processMsg(Message msg){
        if (PbJYDataManager.getInstance().getCurrentTradeData(tradeId)==null){
            return;
        }
        subscribeStock();
        if (msg.what == 1000) {
            // 如果没有设置被动合约，直接返回
            if (secondaryRecord == null || primaryRecord == null){
                return;
            }
            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }
            int moduleId = bundle.getInt("moduleId");
            if (moduleId == 90002) {
                int reservId = bundle.getInt("reservId");
                PbUser user = PbJYDataManager.getInstance().getUserByCid(reservId);
                if (user == null || !user.getLoginType().equals("10")) {
                    return;
                }
                int requestNo = bundle.getInt("requestNO");
                int functionNo = bundle.getInt("functionNO");
                JSONObject jsonObject = (JSONObject) bundle.getSerializable("jData");
                if (jsonObject == null){
                    return;
                }
                //委托
                if (functionNo == 6021){
                    boolean isFromCD = false;
                    //判定是否是快捷反手发出的委托的回报
                    if (requestIds.size() > 0 && requestIds.contains(requestNo)) {
                        requestIds.remove((Integer)requestNo);
                        isFromCD = true;
                    }
                    // A negative field "1" marks a failed order: the run is released if the reply
                    // was its own, quotes stop, and field "2" is shown to the user.
                    if (PbSTD.StringToInt(jsonObject.getAsString("1")) < 0) {
                        if (isFromCD){
                            this.pending = false;
                        }
                        PbHQController.getInstance().removeHQListener(this);
                        showErrorDialog(jsonObject.getAsString("2"));
                    } else {
                        // The day-order query is answered as function 6019, which drives
                        // checkOrdersFilled.
                        queryOrders();
                        JSONArray array = (JSONArray) jsonObject.get("data");
                        JSONObject data = null;
                        String wtbh = "";
                        if (array != null && array.size() > 0) {
                            data = (JSONObject) array.get(0);
                        }
                        if (data != null) {
                            wtbh = data.getAsString("65");
                        }
                        String str = String.format("委托编号：%s",wtbh);
                        Toast.makeText(PbActivityStack.getInstance().currentActivity(), str, Toast.LENGTH_SHORT).show();
                        // Example: a primary split into three requests leaves [a,b,c] in
                        // requestIds; after the third reply the list is empty, three order numbers
                        // are stored, and onPrimaryPending starts the retry timer.
                        if (isFromCD) {
                            this.pending = true;
                            //将现货反手委托的单号保存下来，用于追踪委托成功状况。
                            this.pendingOrderNos.add(wtbh);
                            //所有拆单委托均已返回
                            if (this.requestIds.size() == 0) {
                                onPrimaryPending(secondaryRecord, primaryRecord);
                            }
                        }
                    }
                //当日委托
                }else if (functionNo == 6019){
                    // Each day-order reply re-scans fills, so the secondary leg waits until a
                    // reply shows the last primary number filled.
                    if (this.checkOrdersFilled()) {
                        //2. 被动合约下单
                        if ((secondaryRecord.mWTZT.isEmpty() || secondaryRecord.mWTZT.equals("0"))
                                && !secondaryRecord.mStockCode.isEmpty()) {
                            // needRecord is false, so requestIds is cleared and stays empty for
                            // secondary requests.
                            placeOrders(secondaryRecord, false);
                            secondaryRecord.mWTZT = "1";
                            this.pending = false;
                        }
                    }
                }
            }
        }
    }

    private void stopPolling() {
        if (this.pollTimer != null) {
            this.pollTimer.cancel();
        }
        this.pollTimer = null;
    }

    /**
     * Replaces any running poll timer; the first tick comes after timerPeriod milliseconds.
     */
    private void startPolling() {
        if (this.timerPeriod <= 0) {
            return;
        }
        stopPolling();
        this.pollTimer = new Timer();
        this.pollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                pollTick();
            }
        }, this.timerPeriod, this.timerPeriod);
    }

    /**
     * Runs on the timer's thread and cancels its own timer first, so each startPolling yields one
     * day-order query.
     */
    private void pollTick() {
        stopPolling();
        queryOrders();
    }

    private void stopRetryTimer() {
        if (this.retryTimer != null) {
            this.retryTimer.cancel();
        }
        this.retryTimer = null;
    }

    /**
     * Reads the delay in seconds from preference KJFS_ZDCD_TIME_XH, default 10. Values below 10
     * are raised to 10: a setting of 5 gives 10000 ms, and 30 gives 30000 ms.
     */
    private void startRetryTimer() {
        stopRetryTimer();
        long tt = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_XH", 10);
        if (tt <= 10){
            tt = 10;
        }
        this. retryTimer = new Timer();
        // 超时后撤销尚未成交的主动合约委托
        this.retryTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancels itself on the first run, so the repeating schedule fires only once.
                getRetryTimer(PbXhKJFSManager.this).cancel();
                // The cancel pass runs on the handler's thread, which also handles the trade replies.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setPendingFlag(PbXhKJFSManager.this, false);
                        // No stored order numbers means nothing is left to cancel.
                        if (getPendingOrderNos(PbXhKJFSManager.this).size() <= 0) {
                            return;
                        }
                        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(getTradeId(PbXhKJFSManager.this));
                        // Cancels only while logged in and while the primary is still "1", so
                        // filled ("2") or stopped ("3") runs are left alone.
                        if (tradeData != null && tradeData.mTradeLoginFlag
                                && getPrimaryRecord(PbXhKJFSManager.this).mWTZT.equals("1")) {
                            PbLog.d(logTag,"WTBHSIZE:"+getPendingOrderNos(PbXhKJFSManager.this).size());
                            // Iterates a snapshot of the numbers taken at this moment.
                            ArrayList<String> orderNos = new ArrayList<String>(getPendingOrderNos(PbXhKJFSManager.this));
                            for (int i = 0; i < orderNos.size(); i++) {
                                final String wtbh = orderNos.get(i);
                                // Cancel requests are spaced by the account's order interval.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        PbLog.d(logTag,"WTBH:"+wtbh);
                                        cancelByNo(PbXhKJFSManager.this, getPrimaryRecord(PbXhKJFSManager.this), wtbh);
                                    }
                                }, i * tradeData.m_wtIntervalTime);
                            }
                            setPendingFlag(PbXhKJFSManager.this, false);
                        }
                    }
                });
            }
        }, tt * 1000, tt * 1000);
    }

    /**
     * Looks up orderNo in the day's orders, compared without case. For a row that can still be
     * cancelled, it copies that row into the record and sends a cancel request. Trade data and its
     * "data" array must exist, as neither is null-checked.
     */
    private void fillCancelRecord(PbTradeLocalRecord record, String orderNo) {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(tradeId);
        JSONArray drwt = (JSONArray) tradeData.GetDRWT().get("data");
        this.pageId = PbUIManager.getInstance().getTopPageId();
        this.subPageId = PbUIManager.getInstance().getTopPageId();
        for (int i = 0; i < drwt.size(); i++) {
            JSONObject odr = (JSONObject) drwt.get(i);
            String wtbh = odr.getAsString("65");
            // mStockCode is taken from the matched row only.
            if (wtbh.equalsIgnoreCase(orderNo)) {
                record.mStockCode = odr.getAsString("63");
                String ordStatus = odr.getAsString("156");
                // This early return also skips the pending reset at the end of the method.
                if (!PbDataTools.isCDStatusEnabled(ordStatus)) {
                    return;
                }
                record.mWTBH = odr.getAsString("65");//委托编号
                record.mWTSHJ = odr.getAsString("160");//委托时间
                record.mGDZH = record.mGDZH;
                record.mMarketCode = odr.getAsString("54");//市场
                record.mXWH = record.mXWH;
                record.mXDXW = odr.getAsString("162");//席位号
                record.mWTZTMC = odr.getAsString("157");//委托状态名称
                record.mBiaodiCode = odr.getAsString("121");//标的代码
                record.mBiaodiMC = odr.getAsString("122");//标的名称
                record.mWTPrice = odr.getAsString("129");//委托价格
                record.mWTSL = odr.getAsString("130");//委托数量
                PbJYDataManager.getInstance().Request_WTCD(-1, pageId, subPageId, record.mWTBH, record.mWTSHJ, record.mGDZH,
                        record.mMarketCode, record.mStockCode, record.mXWH, record.mXDXW, null);
                break;
            }
        }
        // Clears pending only when a cancel was filled in for an order number that this run still
        // tracks.
        if (this.pendingOrderNos.contains(record.mWTBH)){
            this.pending = false;
        }
    }

    /**
     * Splits the order into chunks of the preference DEFAULT_CHAIDAN_NUM_XH, which defaults to 0
     * (no split). The quantity is mWTSL truncated to an int. Example: mWTSL "250" with a chunk
     * size of 100 sends 100, 100 and 50. A chunk size of 0 or one at least the total sends a
     * single request with the original mWTSL string.
     */
    private void placeOrders(PbTradeLocalRecord record, boolean needRecord) {
        int quantity;
        int total;
        int count = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_XH", 0);
        // The split total is read from the quantity of the record being ordered.
        quantity = (int) PbSTD.StringToValue(record.mWTSL);
        total = quantity;
        //需要拆单
        if (count > 0 && count < total) {
            this.pageId = PbUIManager.getInstance().getTopPageId();
            this.subPageId = PbUIManager.getInstance().getTopPageId();
            if (requestIds == null){
                requestIds = new ArrayList<>();
            }
            // Ids from an earlier call are dropped so the reply count only covers this batch.
            requestIds.clear();
            while (total > 0) {
                if (total > count) {
                    quantity = count;
                } else {
                    quantity = total;
                }
                total = total - quantity;
                String quantityStr = PbSTD.IntToString(quantity);
                int requestNo;
                requestNo = PbJYDataManager.getInstance()
                        .Request_WT(-1, pageId, subPageId, record.mMarketCode, record.mStockCode, record.mMMLB, record.mKPBZ,
                                quantityStr, record.mWTPrice, record.mGDZH, record.mXWH, record.mBDFlag,
                                record.mSJType, "3");
                if (needRecord) {
                    requestIds.add(requestNo);
                }
                //休眠间隔时间
                try {
                    // Blocks the calling thread for the account's order interval after every
                    // chunk, including the last one.
                    Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData(tradeId).m_wtIntervalTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        } else {
            this.pageId = PbUIManager.getInstance().getTopPageId();
            this.subPageId = PbUIManager.getInstance().getTopPageId();
            if (requestIds == null){
                requestIds = new ArrayList<>();
            }
            // Cleared here too, so a single-request order also starts from an empty id list.
            requestIds.clear();
            int requestNo;
            requestNo = PbJYDataManager.getInstance()
                    .Request_WT(-1, pageId, subPageId, record.mMarketCode, record.mStockCode, record.mMMLB, record.mKPBZ,
                            record.mWTSL, record.mWTPrice, record.mGDZH, record.mXWH, record.mBDFlag,
                            record.mSJType, "3");
            if (needRecord){
                requestIds.add(requestNo);
            }
        }
    }

    /**
     * Returns true only when the primary is "2" or the last tracked number is seen filled. An
     * order that can no longer be cancelled without being filled marks the primary "3" and ends
     * the run. Example: tracking [A,B] with A filled and B open leaves [B] and returns false; a
     * later reply with B filled returns true.
     */
    private boolean checkOrdersFilled() {
        if (this.pendingOrderNos.size() == 0) {
            return false;
        }
        if (primaryRecord.mWTZT.equals("2")) {
            // 主动合约全成交
            return true;
        } else if (primaryRecord.mWTZT.equals("3")) {
            // 主动合约已撤单
            return false;
        }
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(tradeId);
        if (tradeData == null){
            return false;
        }
        HashMap drwt = tradeData.GetDRWT();
        if (drwt == null) {
            return false;
        }
        JSONArray data = (JSONArray) drwt.get("data");
        if (data == null) {
            return false;
        }
        for (int i = 0; i < data.size(); i++) {
            JSONObject odr = (JSONObject) data.get(i);
            String wtbh = odr.getAsString("65");
            String code = odr.getAsString("63");
            for (int j = 0; j < this.pendingOrderNos.size(); j++) {
                // Both the order number and the primary stock code must match before a row counts
                // for this run.
                if (wtbh.equals(this.pendingOrderNos.get(j)) && code.equalsIgnoreCase(primaryRecord.mStockCode)) {
                    // 此为现货反手提交的委托，判断状态是否全成交
                    String ordStatus = odr.getAsString("156");//委托状态
                    if (PbDataTools.isTradeSucceed(ordStatus)) {
                        // 全成交了
                        this.pendingOrderNos.remove(j);
                        if (this.pendingOrderNos.size() == 0) {
                            primaryRecord.mWTZT = "2";
                            stopRetryTimer();
                            return true;
                        }
                    }else if (!PbDataTools.isCDStatusEnabled(ordStatus)){
                        primaryRecord.mWTZT = "3";
                        stopRetryTimer();
                        setActive(false);
                    }else {
                        primaryRecord.mWTZT = "1";
                    }
                    // Each day-order row matches at most one tracked number, so the inner loop
                    // stops after the first match.
                    break;
                }
            }
        }
        return false;
    }

    /**
     * Works on the instance fields, not on its parameters; it marks the primary "1" and arms the
     * retry timer.
     */
    private void onPrimaryPending(PbTradeLocalRecord primaryRecord, PbTradeLocalRecord secondaryRecord) {
        if (this.primaryRecord != null && this.secondaryRecord != null) {
            this.primaryRecord.mWTZT = "1";
            startRetryTimer();
        }
    }

    /**
     * Turning the run off also unregisters the quote listener, so quote pushes stop reaching this
     * instance.
     */
    private void setActive(boolean bActive){
        this.pending = bActive;
        if (!bActive){
            PbHQController.getInstance().removeHQListener(this);
        }
    }

    /**
     * The dialog can only be closed with its button, which also cancels any running poll timer.
     */
    private void showErrorDialog(String tips) {
        this.alertDialog = new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder().setTitle("委托")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getPollTimer(PbXhKJFSManager.this) != null) {
                            getPollTimer(PbXhKJFSManager.this).cancel();
                        }
                    }
                });
        this.alertDialog.setMsg(tips).show();
    }


    /**
     * The reply to this day-order request comes back through processMsg as function 6019.
     */
    private void queryOrders() {
        this.pageId = PbUIManager.getInstance().getTopPageId();
        this.subPageId = PbUIManager.getInstance().getTopPageId();
        PbJYDataManager.getInstance().Request_DRWT(-1, pageId, subPageId);
    }

    /**
     * Runs only while pending with both records set. It maps the secondary's trade market and code
     * to a quote market id. It then sends one subscription request whose field "1" holds a list of
     * {"2": market, "3": contract} entries.
     */
    private void subscribeStock() {
        if (!pending){
            return;
        }
        if (primaryRecord == null || secondaryRecord == null){
            return;
        }
        String odr_market = secondaryRecord.mMarketCode;
        String odr_code = secondaryRecord.mStockCode;
        StringBuffer hqMarketNo = new StringBuffer();
        StringBuffer hqCode = new StringBuffer();
        int marketId = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(odr_market, odr_code, hqMarketNo, hqCode);
        //行情订阅
        String codes = hqMarketNo.toString();
        short marketNo = (short) marketId;
        PbCodeInfo codeInfo = new PbCodeInfo(marketNo, codes);
        // Always holds exactly one code, the secondary's.
        ArrayList ctList = new ArrayList<>();
        ctList.add(codeInfo);
        PbJSONArray qqLid = new PbJSONArray();
        for (int norDataLidCount = 0; norDataLidCount < ctList.size(); norDataLidCount++) {
            PbCodeInfo info = (PbCodeInfo) ctList.get(norDataLidCount);
            PbJSONObject codeLidJson = new PbJSONObject();
            codeLidJson.put("2", PbSTD.IntToString((int) info.MarketID), false);
            codeLidJson.put("3", info.ContractID, false);
            String codeLidStr = codeLidJson.getString();
            qqLid.add(codeLidStr);
        }
        PbJSONObject order_jsonRequest = new PbJSONObject();
        order_jsonRequest.put("1", qqLid.getString(), true);
        String jsonRequest = order_jsonRequest.toJSONString();
        PbHQController.getInstance().HQSubscribe(-1, -1, 1, jsonRequest);
    }

    /**
     * The remaining quote callbacks are left empty.
     */
    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeInfos, int flag) {

    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeInfos, int flag) {

    }

    @Override
    public void onHQDataAllReturn(int moduleId, int reserveId, int extra1, int extra2, int requestNO, int functionId, long errorCode, int isLastPack, int size, JSONObject jsonObject) {

    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeInfos, int flag) {

    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeInfos, int flag) {
    }

    @Override
    public void onHQDataPush(int mode, int current, int userno, int count, JSONObject jsonObject) {

    }

    @Override
    public void onHQQuotationPushResult(final ArrayList<PbCodeInfo> codeInfos, int mode, int reserve, int count, JSONObject jsonObject) {
        if (codeInfos == null) {
            return;
        }
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // 行情推送到达后，按委托价与行情价的关系决定是否启动定时查询委托
                    PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(getTradeId(PbXhKJFSManager.this));
                    if (tradeData == null) {
                        return;
                    }
                    if (getSecondaryRecord(PbXhKJFSManager.this) == null || getPrimaryRecord(PbXhKJFSManager.this) == null) {
                        return;
                    }
                    // Only orders that can still be cancelled are scanned, and only rows for the
                    // primary or the secondary contract.
                    JSONArray data = tradeData.GetDRWT_CD();
                    if (data == null) {
                        return;
                    }
                    PbStockRecord stockRecord = new PbStockRecord();
                    for (int i = 0; i < data.size(); i++) {
                        JSONObject record = (JSONObject) data.get(i);
                        String HQMarketNo = record.getAsString("54");
                        String HQCode = record.getAsString("63");
                        int short_HQMarketNo = PbTradeData.GetHQMarketFromTradeMarket(HQMarketNo, HQCode);
                        // 只处理主动或被动合约的委托
                        if (!(HQMarketNo.equalsIgnoreCase(getPrimaryRecord(PbXhKJFSManager.this).mMarketCode)
                                && HQCode.equalsIgnoreCase(getPrimaryRecord(PbXhKJFSManager.this).mStockCode))
                                && !(HQMarketNo.equalsIgnoreCase(getSecondaryRecord(PbXhKJFSManager.this).mMarketCode)
                                && HQCode.equalsIgnoreCase(getSecondaryRecord(PbXhKJFSManager.this).mStockCode))) {
                            continue;
                        }
                        boolean isContain = false;
                        for (int listI = codeInfos.size() - 1; listI >= 0; listI--) {
                            PbCodeInfo codeInfo = codeInfos.get(listI);
                            if (codeInfo != null) {
                                if (codeInfo.MarketID == short_HQMarketNo && codeInfo.ContractID.equalsIgnoreCase(HQCode)) {
                                    isContain = true;
                                    // If a pushed code yields a positive delay, the poll starts
                                    // and the isContain flag ends the whole scan. Otherwise that
                                    // entry is removed from the caller's list and the next order
                                    // row is tried.
                                    if (PbHQDataManager.getInstance().getHQData(stockRecord, (short) short_HQMarketNo, HQCode, 0)) {
                                        long delay = calcTriggerDelay(PbXhKJFSManager.this, record, stockRecord);
                                        if (delay > 0) {
                                            setTimerPeriod(PbXhKJFSManager.this, delay);
                                            triggerStartPolling(PbXhKJFSManager.this);
                                            break;
                                        }
                                    }
                                    codeInfos.remove(listI);
                                    isContain = false;
                                    break;
                                }
                            }
                        }
                        if (isContain) {
                            return;
                        }
                    }
                }
            });
        }
    }

    // 根据委托方向及委托价与最新价、均价的关系计算轮询间隔，返回0表示不触发
    private  long computeDelay(JSONObject chaNode, PbStockRecord record) {
        long delay = 0;
        char onOff = '0';
        String tempOnOff = chaNode.getAsString("127");
        if (tempOnOff != null && tempOnOff.length()>0) {
            onOff = tempOnOff.charAt(0);
        }
        boolean onOffBool = !((onOff == '0') || (onOff == 0x0));
        if (onOffBool){
            return 3000;
        }
        // 0-买 1-卖
        String chaodiBuyOrSell = chaNode.getAsString("117"); // 买 或 卖方向
        // Any value other than 0 is taken as a sell.
        boolean isBuyIn = PbSTD.StringToValue(chaodiBuyOrSell) == 0;
        // 委托价格
        float chaodiPrice = PbSTD.StringToValue(chaNode.getAsString("129"));
        // 当前价格
        float orderPrice = PbViewTools.getPriceByFieldNo(5, record);//最新成交价
        float topPrice1 = (float) record.HQRecord.currentCJAveragePrice;//均价
        if (isBuyIn) {
            if (record.HQRecord.sellPrice[0] <1){
                return 0;
            }
            float dvalue = chaodiPrice - orderPrice;
            float dvalue2 = chaodiPrice - topPrice1;
            if ( (dvalue > 0.00009f) || (dvalue2 > 0.00009f && topPrice1 != 0)) {
                // 现 < 潮
                delay = 2000;
            } else if ((dvalue <= 0.00009f && dvalue > -0.00009f)
                    || (dvalue2 <= 0.00009f && dvalue2 > -0.00009f) && topPrice1 != 0) {
                // 现 = 潮
                if (record.HQRecord.currentCJ > 0) {
                    delay = 2000;
                } else {
                    delay = 0;
                }
            } else {
                // 现 > 潮
                delay = 0;
            }
        } else {// 卖出
            // A sell mirrors the buy case, comparing against buy1 and with the differences
            // reversed.
            if (record.HQRecord.buyPrice[0] < 1){
                return 0;
            }
            float dvalue = orderPrice - chaodiPrice;
            float dvalue2 = topPrice1 - chaodiPrice;
            if ( (dvalue > 0.00009f) || (dvalue2 > 0.00009f && topPrice1 != 0)) {
                // 潮 < 现
                delay = 2000;
            } else if ((dvalue <= 0.00009f && dvalue > -0.00009f)
                    || (dvalue2 <= 0.00009f && dvalue2 > -0.00009f) && topPrice1 != 0) {
                // 潮 = 现
                if (record.HQRecord.currentCJ > 0) {
                    delay = 2000;
                }
            } else {
                // 潮 > 现
                delay = 0;
            }
        }
        return delay;
    }

    /**
     * Counts how often each value appears and keeps the values seen exactly once. Example: [X,Y]
     * and [Y,Z] give X and Z. A duplicate inside a is reset to 1 and kept, while one inside b
     * reaches 2 and is dropped. The result follows HashMap order.
     */
    private List<String> symmetricDifference(List<String> a,List<String> b){
        Map<String, Integer> map = new HashMap<>(a.size()+b.size());
        List<String> diff = new ArrayList<>();
        for(String o:a){
            map.put(o, 1);
        }
        for(String o:b){
            Integer count = map.get(o);
            if(count!=null){
                map.put(o, ++count);
                continue;
            }
            map.put(o, 1);
        }
        for(Map.Entry<String,Integer> entry:map.entrySet()){
            if(entry.getValue() == 1){
                diff.add(entry.getKey());
            }
        }
        return diff;
    }

    /**
     * Collects field "65" order numbers; a null array gives an empty list and rows without the
     * field are skipped.
     */
    private ArrayList<String> extractCodes(JSONArray array){
        ArrayList<String> codes = new ArrayList<>();
        if (array != null){
            for (int i = 0; i < array.size(); i++){
                JSONObject record = (JSONObject) array.get(i);
                String code = record.getAsString("65");
                if (code != null){
                    codes.add(code);
                }
            }
        }
        return codes;
    }



    // 刷新待撤单编号
    private void refreshOrderCodes() {

        if (cdOrderList == null) {
            return;
        }
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        //可撤委托
        JSONArray orderList = tradeData.GetDRWT_CD();

        List<String> codes1 = extractCodes(cdOrderList);
        List<String> codes2 = extractCodes(orderList);
        //取两个链表的对称差
        List<String> diff = symmetricDifference(codes1,codes2);
        for (String code:diff){
            if (!pendingOrderNos.contains(code)){
                pendingOrderNos.add(code);
            }
        }
    }

    // 保存当前可撤委托列表
    private void loadCdOrders() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        cdOrderList = tradeData.GetDRWT_CD();
    }

    /**
     * Static pass-throughs that the timer, handler and dialog callbacks use to reach the private
     * fields and methods of the given manager.
     */
    public static Timer getRetryTimer(PbXhKJFSManager manager) {
        return manager.retryTimer;
    }

    public static void setPendingFlag(PbXhKJFSManager manager, boolean bActive) {
        manager.setActive(bActive);
    }

    public static int getTradeId(PbXhKJFSManager manager) {
        return manager.tradeId;
    }

    public static long calcTriggerDelay(PbXhKJFSManager manager, JSONObject odr, PbStockRecord record) {
        return manager.computeDelay(odr, record);
    }

    /**
     * Returns the value it stored.
     */
    public static long setTimerPeriod(PbXhKJFSManager manager, long timerPeriod) {
        manager.timerPeriod = timerPeriod;
        return timerPeriod;
    }

    public static void triggerStartPolling(PbXhKJFSManager manager) {
        manager.startPolling();
    }

    public static void cancelByNo(PbXhKJFSManager manager, PbTradeLocalRecord record, String wtbh) {
        manager.fillCancelRecord(record, wtbh);
    }

    /**
     * Returns the live list, so callers see and change the same numbers the run tracks.
     */
    public static ArrayList getPendingOrderNos(PbXhKJFSManager manager) {
        return manager.pendingOrderNos;
    }

    public static PbTradeLocalRecord getPrimaryRecord(PbXhKJFSManager manager) {
        return manager.primaryRecord;
    }

    public static PbTradeLocalRecord getSecondaryRecord(PbXhKJFSManager manager) {
        return manager.secondaryRecord;
    }

    public static Timer getPollTimer(PbXhKJFSManager manager) {
        return manager.pollTimer;
    }

    public static void triggerPollTick(PbXhKJFSManager manager) {
        manager.pollTick();
    }

    /**
     * Null until loadCdOrders runs; refreshOrderCodes does nothing while it is null.
     */
    public JSONArray cdOrderList;
}
