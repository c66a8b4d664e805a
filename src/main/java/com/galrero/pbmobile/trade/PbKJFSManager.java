/*
 * Runs a two-part reversal order for one account. The first record passed to setQBFS is sent,
 * split into slices when a minimum slice size is configured. Its replies are matched by request
 * number, and once all are back the order list is requested. Each order-list reply checks whether
 * every first-part order has traded, and when it has, the second record is sent. Quote pushes can
 * start a one-shot requery timer, and an auto-cancel timer withdraws first-part orders still open
 * after a set number of seconds; the request lists are shared with a slicing thread and timer
 * threads under the instance lock.
 */
package com.galrero.pbmobile.trade;

import android.app.Dialog;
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
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.hq.PbHQListener;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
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
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Registered as a quote listener by processKJFS and removed through setRunning(false) or a failed
 * reply, so pushes only arrive around a reversal.
 */
public class PbKJFSManager implements PbHQListener{
    private final static String logTag = "PbKJFSManager";
    /**
     * First part of the reversal; its mWTZT is set to "1" when sent or still cancelable, "2" when
     * all its orders traded and "3" when an order is neither traded nor cancelable.
     */
    private PbTradeLocalRecord qbRecord;
    /**
     * Second part; it is sent only while its mWTZT is empty or "0", and is set to "1" once sent,
     * which blocks a repeat send.
     */
    private PbTradeLocalRecord kjfsRecord;
    /**
     * Page id and key sent with every trade request and with the timeout message; processKJFS sets
     * them from its arguments, but placeOrders, cancelOrder and requestOrderList overwrite both
     * with the top page id.
     */
    private int requestPageId;
    private int requestPageKey;
    /**
     * Handler from the last processKJFS call; the progress timeout and quote work are posted
     * through it, and nothing is posted while it is null.
     */
    private PbHandler netHandler;
    private int tradeDataIndex = -1;    //请求数据时使用的交易数据cid

    /**
     * Delay in milliseconds before the next order-list requery, taken from computeWaitTime; 0 or
     * less means startPolling does nothing.
     */
    private long pollInterval = 0;

    private Timer pollTimer = null;
    private boolean kjfsRunning = false;  //判断是否处于“快捷反手”状态，因为不希望处于该状态的时候，进行快捷反手操作。

    /**
     * Scheduled with a repeat period, but its task cancels the timer on its first run, so it fires
     * once.
     */
    private Timer autoCancelTimer = null;

    private static PbKJFSManager instance;
    private PbAlertDialog alertDialog;
    private Dialog progressDialog;
    /**
     * Set false by showKJFSProgress and true when every first-part reply is back; the timeout only
     * dispatches -2000 while it is still false.
     */
    private boolean progressHidden = true;
    private Timer progressTimeoutTimer = null;
    private ArrayList<String> orderNos = new ArrayList<String>();   //保存发送的委托编号

    private ArrayList<Integer> requestNos = new ArrayList<Integer>();  //委托序号 requestNo,对于交易命令的返回处理
    private int pendingSlices = 0;  //拆单中尚未发出的委托笔数

    private PbKJFSManager() {}

    /* 快捷反手管理对象为单利方式 */
    public static PbKJFSManager getInstance(){
        if (instance == null) {
            instance = new PbKJFSManager();
        }
        return  instance;
    }

    public void showKJFSProgress()
    {
        // Closing a showing dialog also clears the field, so a new one is built on whichever
        // activity is now on top.
        dissmissKJFSProgress();

        progressHidden = false;

        if (progressDialog == null) {
            progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_send_loading);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();

        // Only one timeout stays pending: the previous timer is cancelled before a new one-shot
        // task is scheduled after getWtTimeout() seconds.
        if (progressTimeoutTimer != null) {
            progressTimeoutTimer.cancel();
        }

        progressTimeoutTimer = null;
        progressTimeoutTimer = new Timer();
        progressTimeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer runs on its own thread, so the dialog work is posted to netHandler
                // after a further 500 ms; with no handler the timeout does nothing.
                if (netHandler != null) {
                    netHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dissmissKJFSProgress();
                            // If the replies did not all arrive in time, a -2000 message for the
                            // current account is dispatched to the requesting page.
                            if (!progressHidden) {
                                netHandler.dispatchNetMsg(-2000, requestPageId, requestPageKey, PbJYDataManager.getInstance().getCurrentTradeData().cid);
                            }
                        }
                    }, 500);
                }
            }
        }, PbTradeConfigJson.getInstance().getWtTimeout() * 1000);
    }

    public void dissmissKJFSProgress()
    {
        // A dialog that is not showing is left in place and reused by the next show; a showing one
        // is cancelled, dismissed and dropped.
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 根据委托与行情计算轮询查询委托的间隔，返回0表示不需要轮询
     */
    private long computeWaitTime(JSONObject data, PbStockRecord record) {
        // Reads status, direction and price from one cancelable-order row and compares the price
        // with the quote in record: 1000 ms when the order price is already through the market or
        // average price, or equal to it while there is current volume, 0 otherwise.
        String wtzt = data.getAsString("127");
        char status = '0';
        if (wtzt != null && wtzt.length() > 0) {
            status = wtzt.charAt(0);
        }
        // Any status whose first character is not '0' or '\0' gets a fixed 2000 ms wait without
        // looking at prices.
        if ('0' != status && '\0' != status) {
            return 2000L;
        }

        char mmlb = 'B';
        // Field "117" equal to 0 means buy; any other value is treated as sell.
        if (PbSTD.StringToValue(data.getAsString("117")) == 0)
            mmlb = 'B';
        else { mmlb = 'S';}

        float wtprice = PbSTD.StringToValue(data.getAsString("129"));

        // Quote price read by field number 5; the average price only counts when it is non-zero.
        float marketPrice = PbViewTools.getPriceByFieldNo(5, record);
        float averagePrice = (float)record.HQRecord.currentCJAveragePrice;

        if (mmlb == 'B') {
            // A best ask below 1 is treated as no quote, so no polling starts.
            if (record.HQRecord.sellPrice[0] < 1) {
                //没行情
                return 0L;
            }

            //买委托
            float buyPriceUp = wtprice - marketPrice;
            float buyAvgUp = wtprice - averagePrice;
            // Differences under 0.00009 count as equal. Example with an average of 0: buying at
            // 10.50 against a market of 10.40 gives 0.10 and waits 1000 ms; buying at 10.40
            // against 10.40 waits 1000 ms only if current volume is above 0, otherwise it falls
            // through to 0.
            if (buyPriceUp > 0.00009f || (buyAvgUp > 0.00009f && averagePrice != 0)) {
                //委托价高于行情价或均价,等待1000ms
                return 1000L;
            } else if ((buyPriceUp > -0.00009f && buyPriceUp <= 0.00009f) ||
                    ((buyAvgUp > -0.00009f && buyAvgUp <= 0.00009f) && averagePrice != 0)) {
                //委托价等于行情价或均价,判断当前成交
                if (record.HQRecord.currentCJ > 0) {
                    return 1000L;
                }
            }
        } else {
            // A best bid below 1 is treated as no quote, so no polling starts.
            if (record.HQRecord.buyPrice[0] < 1) {
                //没行情
                return 0L;
            }

            //卖委托
            float sellPriceUp = marketPrice - wtprice;
            float sellAvgUp = averagePrice - wtprice;
            if (sellPriceUp > 0.00009f || (sellAvgUp > 0.00009f && averagePrice != 0)) {
                //委托价低于行情价或均价,等待1000ms
                return 1000L;
            } else if ((sellPriceUp > -0.00009f && sellPriceUp <= 0.00009f) ||
                    (sellAvgUp > -0.00009f && sellAvgUp <= 0.00009f) && averagePrice != 0) {
                //委托价等于行情价或均价,判断当前成交
                if (record.HQRecord.currentCJ > 0) {
                    return 1000L;
                }
            }
        }

        // A buy priced below the market and average, or a sell above them, gets 0 and no requery
        // is scheduled.
        return 0L;
    }

    /**
     * Called after the reply that completes the first-part batch succeeds; status "1" is what the
     * auto-cancel task checks before cancelling.
     */
    private void onFirstOrderSent(PbTradeLocalRecord kjfsRecord, PbTradeLocalRecord qbRecord){
        //没有快捷反手
        if (qbRecord == null || kjfsRecord == null){
            return;
        }
        //委托状态设为：1
        qbRecord.mWTZT = "1";

        //启动自动撤单逻辑
        startAutoCancel();
    }

    //查询委托列表
    private void requestOrderList(){
        // Both page fields are set to the top page id before asking for the order list.
        requestPageId = PbUIManager.getInstance().getTopPageId();
        requestPageKey = PbUIManager.getInstance().getTopPageId();

        PbJYDataManager.getInstance().Request_DRWT(-1, requestPageId, requestPageKey);
    }

    private void placeOrders(PbTradeLocalRecord srcRecord, boolean firstRun){

        // Slice size from settings, default 0; 0 or a value not below the total volume sends a
        // single order. Example: 25 lots with a slice size of 10 are sent as 10, 10 and 5.
        int minNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QQ", 0);
        // The total volume is read from srcRecord, so each half is split by its own quantity.
        final int totalVol = (int) PbSTD.StringToValue(srcRecord.mWTSL);
        requestPageId = PbUIManager.getInstance().getTopPageId();
        requestPageKey = PbUIManager.getInstance().getTopPageId();

        if (minNum <= 0 || minNum >= totalVol){
            if (requestNos == null) {
                requestNos = new ArrayList<Integer>();
            }

            // The list is cleared on every send, so only the current batch is tracked; for the
            // second part (firstRun false) nothing is added, so its replies are never taken for
            // first-part replies.
            requestNos.clear();
            int requestNo = PbJYDataManager.getInstance().Request_WT(-1, requestPageId, requestPageKey, srcRecord.mMarketCode, srcRecord.mStockCode, srcRecord.mMMLB, srcRecord.mKPBZ, srcRecord.mWTSL, srcRecord.mWTPrice, srcRecord.mGDZH, srcRecord.mXWH, srcRecord.mBDFlag, srcRecord.mSJType, "3");
            if (firstRun){
                requestNos.add(requestNo);
            }
            // The progress dialog and its timeout start right after the send.
            showKJFSProgress();
        }else {   //拆单委托
            final int unitVol = minNum;
            if (requestNos == null) {
                requestNos = new ArrayList<Integer>();
            }

            requestNos.clear();
            if (firstRun) {
                // Ceiling division counts the slices still to send: 25 lots at 10 per slice gives
                // (25 + 9) / 10 = 3. processMsg waits for this to reach 0 as well as for an empty
                // request list, so replies to early slices are not taken for the last one.
                pendingSlices = (totalVol + unitVol - 1) / unitVol;
            }
            // Slices are sent on a separate thread with the account's m_wtIntervalTime pause
            // between sends, so the caller returns at once and the dialog shows while slices are
            // still going out.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    int remaining = totalVol;
                    while (remaining > 0){  //如果剩余大于0
                        int curVol = remaining > unitVol? unitVol:remaining;
                        remaining -= curVol;

                        String curVolStr = PbSTD.IntToString(curVol);
                        // The send and its bookkeeping hold the same lock as the reply check in
                        // processMsg, so that check never sees a slice sent but not yet recorded
                        // in requestNos and pendingSlices.
                        synchronized (PbKJFSManager.this) {
                            int requestNo = PbJYDataManager.getInstance().Request_WT(-1, requestPageId, requestPageKey, srcRecord.mMarketCode, srcRecord.mStockCode, srcRecord.mMMLB, srcRecord.mKPBZ, curVolStr, srcRecord.mWTPrice, srcRecord.mGDZH, srcRecord.mXWH, srcRecord.mBDFlag, srcRecord.mSJType, "3");
                            if (firstRun){
                                requestNos.add(requestNo);
                                pendingSlices--;
                            }
                        }
                        try {
                            Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData(tradeDataIndex).m_wtIntervalTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
            showKJFSProgress();
        }
    }

    private void cancelOrder(PbTradeLocalRecord kjfsRecord1, String wtbh){
        // Scans the order list for the row whose order number (field "65") equals wtbh, ignoring
        // case; with no match nothing is sent and the record is left untouched.
        JSONArray filterArray = (JSONArray)PbJYDataManager.getInstance().getCurrentTradeData(tradeDataIndex).GetDRWT().get("data");
        requestPageId = PbUIManager.getInstance().getTopPageId();
        requestPageKey = PbUIManager.getInstance().getTopPageId();

        int row = 0;
        while (row < filterArray.size()) {
            JSONObject jRecord = (JSONObject) filterArray.get(row);
            String queryWTBH = jRecord.getAsString("65"); //委托编号

            if (!queryWTBH.equalsIgnoreCase(wtbh)) {
                row++;
                continue;
            }

            // The stock code is taken from the matched row only.
            kjfsRecord1.mStockCode = jRecord.getAsString("63");
            // Field "156" is the order status; a row that can no longer be cancelled ends the
            // method here, before the running check below.
            String status = jRecord.getAsString("156");
            //能够撤单，才进入撤单流程
            if(!PbDataTools.isCDStatusEnabled(status)) return;

            // The record is refilled from the matched row, so the cancel request carries that
            // order's number, time, market, price and volume; mGDZH and mXWH keep their current
            // values.
            kjfsRecord1.mWTBH = jRecord.getAsString("65");
            kjfsRecord1.mWTSHJ = jRecord.getAsString("160");
            kjfsRecord1.mGDZH = kjfsRecord1.mGDZH;
            kjfsRecord1.mMarketCode = jRecord.getAsString("54");
            kjfsRecord1.mXWH = kjfsRecord1.mXWH;
            kjfsRecord1.mXDXW = jRecord.getAsString("162");
            kjfsRecord1.mWTZTMC = jRecord.getAsString("157");
            kjfsRecord1.mBiaodiCode = jRecord.getAsString("121");
            kjfsRecord1.mBiaodiMC = jRecord.getAsString("122");
            kjfsRecord1.mWTPrice = jRecord.getAsString("129");
            kjfsRecord1.mWTSL = jRecord.getAsString("130");
            PbJYDataManager.getInstance().Request_WTCD(-1,requestPageId, requestPageKey, kjfsRecord1.mWTBH, kjfsRecord1.mWTSHJ,kjfsRecord1.mGDZH, kjfsRecord1.mMarketCode, kjfsRecord1.mStockCode, kjfsRecord1.mXWH, kjfsRecord1.mXDXW, null);
            break;
        }
        // Running is cleared when the cancelled number is one of the first-part orders; when no
        // row matched, mWTBH still holds its earlier value.
        if (orderNos.contains(kjfsRecord1.mWTBH)){
            kjfsRunning = false;
        }

    }

    //委托失败时的提示框
    private void showAlert(String message) {
        //alert box
        if (alertDialog == null) {
            alertDialog = new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder();
        }

        // One dialog is reused: a showing one only gets the new message, otherwise title, button
        // and non-cancelable flags are set before it is shown. Its button also closes the progress
        // dialog.
        if (alertDialog.isShowing()) {
            alertDialog.setMsg(message);
        } else {
            alertDialog.setMsg(message);
            alertDialog.setTitle("委托").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dissmissKJFSProgress();
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Must be called before processKJFS, which dereferences kjfsRecord and qbRecord without null
     * checks.
     */
    public void setQBFS(PbTradeLocalRecord mQBRecord, PbTradeLocalRecord mKJFSRecord){
        //设置反手的前后两部分委托记录
        this.qbRecord = mQBRecord;
        this.kjfsRecord = mKJFSRecord;
    }

    /**
     * Starts a reversal for account cid: refuses with a toast while one is running, returns when
     * the second part was already sent or has no stock code, and otherwise listens for quotes and
     * sends the first part.
     */
    public void processKJFS(int pageId, final int pageKey, int cid, PbHandler netHandler1){
        //开启行情监听，发出反手单的前半部分
        netHandler = netHandler1;

        if (kjfsRunning){
            Toast.makeText(PbActivityStack.getInstance().currentActivity(), "之前的快捷反手还未完成，请稍后再操作！", Toast.LENGTH_SHORT).show();
            return;
        }

        // The listener is removed after the busy check, so a rejected call leaves quote pushes
        // for the running reversal in place.
        PbHQController.getInstance().removeHQListener(this);

        // Order numbers from an earlier run are dropped before the checks below, even when a check
        // then returns.
        orderNos.clear();

        if (! kjfsRecord.mWTZT.isEmpty() && !kjfsRecord.mWTZT.equals("0")){
            return;
        }
        if (kjfsRecord.mStockCode.isEmpty()) {
            return;
        }

        // Listening starts before the first part is sent, so pushes that arrive during sending are
        // received.
        PbHQController.getInstance().addHQListener(this);

        requestPageId = pageId;
        requestPageKey = pageKey;
        tradeDataIndex = cid;
        // Running stays false until a successful first-part reply in processMsg sets it.
        kjfsRunning = false;

        placeOrders(qbRecord, true);
    }

    public void processMsg(Message msg){
        // Messages are ignored until processKJFS has set an account index that resolves to trade
        // data.
        if (PbJYDataManager.getInstance().getCurrentTradeData(tradeDataIndex) == null){
            return;
        }
        // Called on every message, but subscribeQuote only acts while a reversal is running.
        subscribeQuote();
        int status = msg.what;
        // Only messages of kind 1000 are handled, while both records are set, from module 90002,
        // for a user with login type "6" and with jData present; anything else returns silently.
        if (status == 1000  && kjfsRecord != null && qbRecord != null){
            //对于几个委托请求的管理
            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }
            int moduleId = bundle.getInt("moduleId");
            if (moduleId != 90002) {
                return;
            }

            int reservId = bundle.getInt("reservId");
            PbUser aUser = PbJYDataManager.getInstance().getUserByCid(reservId);
            if (aUser == null) {
                return;
            }
            if (!aUser.getLoginType().equals("6")){
                return;
            }

            int requestNo = bundle.getInt("requestNO");
            int functionNo = bundle.getInt("functionNO");
            JSONObject jsonObject = (JSONObject) bundle.getSerializable("jData");
            if (jsonObject == null) {
                return;
            }

            // Replies with function 6021 are matched against requestNos; a number found there
            // marks a first-part reply and is removed under the lock.
            if (functionNo == 6021) {
                boolean firstRequestNO = false;
                boolean allReplied;
                synchronized (this) {
                    if (requestNos.size() > 0){
                        if (requestNos.contains(requestNo)){
                            firstRequestNO = true;
                            requestNos.remove(Integer.valueOf(requestNo));
                        }
                    }
                    // Done only when every recorded request has replied and no slice is left to
                    // send. With 3 slices, a reply that arrives after only slice 1 was sent finds
                    // the list empty but pendingSlices at 2.
                    allReplied = requestNos.size() == 0 && pendingSlices == 0;
                }

                // The last reply closes the dialog and marks progress done so the timeout stays
                // silent, then asks for the order list. Second-part replies also pass this test,
                // since nothing is tracked for them.
                if (allReplied){
                    dissmissKJFSProgress();
                    progressHidden = true;
                    // 最后一个请求回来过后，查询委托列表
                    requestOrderList();
                }

                // Field "1" below 0 means the request failed: the reversal stops, quote listening
                // ends and field "2" is shown as the message.
                int errorCode = PbSTD.StringToInt(jsonObject.getAsString("1"));
                if (errorCode < 0) { //没有成功提交
                    kjfsRunning = false;
                    PbHQController.getInstance().removeHQListener(this);
                    showAlert(jsonObject.getAsString("2"));
                } else {//成功提交
                    // On success the order number is field "65" of the first data row, or empty
                    // when there is none; only first-part replies record it.
                    JSONArray filterArray = (JSONArray) jsonObject.get("data");
                    String wtbh = "";
                    if (filterArray != null && filterArray.size() > 0) {
                        JSONObject result = (JSONObject) filterArray.get(0);
                        if (result != null) {
                            wtbh = result.getAsString("65");
                        }
                    }
                    if(firstRequestNO){
                        kjfsRunning = true;
                        orderNos.add(wtbh);
                        if (allReplied){
                            onFirstOrderSent(kjfsRecord, qbRecord);
                        }
                    }
                }
            } else if (functionNo == 6019) {
                // Function 6019 replies drive the second part: once checkOrderStatus reports every
                // first-part order traded, the second record is sent unless it is already marked
                // sent or has no stock code.
                if (checkOrderStatus()) //前半部分已成交
                {
                    if (! kjfsRecord.mWTZT.isEmpty() && !kjfsRecord.mWTZT.equals("0")){
                        return;
                    }
                    if (kjfsRecord.mStockCode.isEmpty()) {
                        return;
                    }
                    // firstRun is false, so the second part's request numbers are not tracked;
                    // setting its status to "1" blocks a second send from later order-list
                    // replies.
                    placeOrders(kjfsRecord, false);
                    kjfsRecord.mWTZT = "1";
                    //反手单后半部分已发出委托，不必等待行情
                    kjfsRunning = false;
                }
            }
        }
    }

    //判断委托表中的状态是否为已成交
    private boolean checkOrderStatus(){
        // With no recorded first-part orders, nothing can count as traded.
        if (orderNos.size() == 0){
            return false;
        }
        // Status "2" and "3" are final, so later order lists are not scanned again.
        if (qbRecord.mWTZT.equals("2")){
            return true;
        }
        if (qbRecord.mWTZT.equals("3")){
            return false;
        }
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(tradeDataIndex);
        if (tradeData == null){
            return false;
        }
        HashMap drwtData = tradeData.GetDRWT();
        if (drwtData == null){
            return false;
        }

        JSONArray drwtList = (JSONArray) drwtData.get("data");
        if (drwtList == null){
            return false;
        }

        // Each row is matched against the recorded order numbers and the first part's stock code;
        // after the first match the inner loop breaks.
        for (int i = 0;i < drwtList.size();i ++){
            JSONObject drwtJO = (JSONObject) drwtList.get(i);
            String wtbh = drwtJO.getAsString("65"); //委托编号
            String code = drwtJO.getAsString("63");
            for (int j=0;j<orderNos.size();j++){
                if (! wtbh.equals(orderNos.get(j))){
                    continue;
                }
                if (! code.equalsIgnoreCase(qbRecord.mStockCode)){
                    continue;
                }
                //委托编号相同，判断委托状态
                String statusNumber = drwtJO.getAsString("156");
                // A traded order is removed under the lock shared with the auto-cancel copy; true
                // is returned only when the last one is removed, which also stops auto-cancel.
                if (PbDataTools.isTradeSucceed(statusNumber)){
                    // 已成交
                    synchronized (this) {
                        orderNos.remove(j);
                    }
                    if (orderNos.size() == 0) {
                        qbRecord.mWTZT = "2";
                        //反手单前半部分委托全部成交,取消计时器
                        cancelAutoCancel();
                        return true;
                    }
                }else {
                    // An order neither traded nor cancelable ends the reversal: status "3",
                    // auto-cancel stopped and quote listening removed; an open order keeps the
                    // status at "1".
                    if(!PbDataTools.isCDStatusEnabled(statusNumber)){
                        //没有完全成交，也不可撤，这是废单了。
                        qbRecord.mWTZT = "3";
                        cancelAutoCancel();
                        setRunning(false);
                    }else {
                        qbRecord.mWTZT = "1";
                    }
                }
                break;
            }
        }
        return false;
    }

    private void subscribeQuote() {
        // Only a running reversal with both records set subscribes, and only to the second
        // record's contract.
        if (!kjfsRunning || qbRecord == null || kjfsRecord == null){
            return;
        }
        //subscribe quote
        String marketCode = kjfsRecord.mMarketCode;
        String stockCode = kjfsRecord.mStockCode;
        StringBuffer contractIDBuffer = new StringBuffer();
        // Converts the trade market and stock code into the quote market id and contract id.
        int marketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, stockCode, contractIDBuffer, null);
        String contractID = contractIDBuffer.toString();
        PbCodeInfo aCodeInfo = new PbCodeInfo((short) marketID, contractID);
        ArrayList<PbCodeInfo> codeInfoList = new ArrayList<PbCodeInfo>();
        codeInfoList.add(aCodeInfo);

        // Builds the request as a JSON object whose field "1" holds an array of entries with
        // market id in "2" and contract id in "3"; the list here has one entry.
        PbJSONArray jArray = new PbJSONArray();
        for (int i = 0; i < codeInfoList.size(); i++) {
            PbCodeInfo aCodeInfo1 = codeInfoList.get(i);
            PbJSONObject jObject = new PbJSONObject();
            jObject.put("2", PbSTD.IntToString(aCodeInfo1.MarketID), false);
            jObject.put("3", aCodeInfo1.ContractID, false);

            jArray.add(jObject.getString());
        }
        PbJSONObject jObjectSub = new PbJSONObject();
        jObjectSub.put("1", jArray.getString(), true);

        String sendMsg = jObjectSub.toJSONString();
        PbHQController.getInstance().HQSubscribe(-1, -1, 1, sendMsg);
    }

    private void setRunning(boolean running){
        //设置反手是否在进行
        kjfsRunning = running;
        // Clearing the flag also removes the quote listener; setting it leaves listening
        // unchanged.
        if (kjfsRunning == false){
            PbHQController.getInstance().removeHQListener(this);
        }
    }

    private void startAutoCancel(){
        cancelAutoCancel();
        // Delay in seconds from settings, default 10; 0 or less disables auto-cancel. With 10, the
        // task runs after 10000 ms.
        long time = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QQ", 10);
        if (time <= 0) {
            //不需撤单
            return;
        }
        final Timer timer = new Timer();
        autoCancelTimer = timer;
        autoCancelTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task cancels its own timer first, so despite the repeat period it runs once.
                timer.cancel();
                setRunning(false);
                final ArrayList<String> wtbhList;
                // orderNos is copied under the lock because checkOrderStatus may remove entries
                // while the cancels are sent.
                synchronized (PbKJFSManager.this) {
                    wtbhList = new ArrayList<String>(orderNos);
                }
                if(wtbhList.size() <= 0) return;

                boolean kjfstrue = PbJYDataManager.getInstance().getCurrentTradeData(tradeDataIndex).mTradeLoginFlag;
                // Cancels are sent only while the account is logged in and the first part is still
                // "1", paced by m_wtIntervalTime; traded orders have already left orderNos.
                if (kjfstrue && qbRecord.mWTZT.equals("1")){
                    PbLog.d(logTag, "WTBHSIZE:" + wtbhList.size());

                    for (int i=0;i<wtbhList.size();i++){
                        String wtbh = wtbhList.get(i);
                        PbLog.d(logTag, "WTBH:" + wtbh);
                        cancelOrder(qbRecord, wtbh);
                        try {
                            Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData(tradeDataIndex).m_wtIntervalTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    setRunning(false);


                }



            }
        }, time * 1000L, time * 1000L);
    }

    private void cancelAutoCancel(){
        // With no timer this only clears the field.
        if (autoCancelTimer != null){
            autoCancelTimer.cancel();
        }
        autoCancelTimer = null;
    }

    private void startPolling(){
        // A non-positive interval starts nothing; a running poll is stopped first, so at most one
        // poll timer exists. Its task stops the timer, so each start gives one order-list request
        // after pollInterval ms.
        if (pollInterval <= 0){
            return;
        }
        stopPolling();
        pollTimer = new Timer();
        pollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                stopPollAndRequery();
            }
        }, pollInterval, pollInterval);
    }

    private void stopPolling(){
        if (pollTimer != null){
            pollTimer.cancel();
        }
        pollTimer = null;
    }
    private void stopPollAndRequery(){
        stopPolling();
        requestOrderList();
    }

    /**
     * The other listener callbacks are empty; only quotation pushes are used.
     */
    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> detailCodeList, int fieldNo) {
    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> trendCodeList, int dataCount) {

    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> reChaoCodeList, int
            fieldNo) {

    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> KLineCodeList, int dataCount) {

    }

    @Override
    public void onHQDataAllReturn(int marketId, int returnCount, int
            errorCode, int errorInfo, int returnTime, int dataFlag, long timeFlag, int pageNo, int
                                          pageFlag, JSONObject jData) {

    }

    @Override
    public void onHQQuotationPushResult(final ArrayList<PbCodeInfo> quotationPushCodeList, int fieldCount, int count, int selfOptionalDataFlag, JSONObject jData) {
        // Work is posted to netHandler, so it runs on that handler's thread; with no handler the
        // push is ignored.
        if (quotationPushCodeList == null){
            return;
        }
        //获取推送过来的行情数据
        if (netHandler != null) {
            netHandler.post(new Runnable() {
                @Override
                public void run() {
                    PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(tradeDataIndex);
                    if (tradeData == null){
                        return;
                    }

                    if (kjfsRecord == null) {
                        return;
                    }

                    if (qbRecord == null) {
                        return;}

                    // Only rows of GetDRWT_CD are examined, and only those whose market and code
                    // match either record.
                    ArrayList tradeCDList = tradeData.GetDRWT_CD();

                    if (tradeCDList == null) {
                        return;
                    }

                    int tradeCDRecordCount = tradeCDList.size();

                    PbStockRecord tmpStockRecord = new PbStockRecord();
                    for (int ind = 0; ind < tradeCDRecordCount; ind++)
                    {
                        JSONObject tradeCDRecord = (JSONObject) tradeCDList.get(ind);
                        boolean needSubscribe = false;

                        String marketCode = tradeCDRecord.getAsString("54");
                        String contractCode = tradeCDRecord.getAsString("63");
                        // The row's trade market is converted to a quote market id so it can be
                        // compared with the pushed code entries.
                        int marketID = PbTradeData.GetHQMarketFromTradeMarket(marketCode, contractCode);

                        if (marketCode.equalsIgnoreCase(qbRecord.mMarketCode) && contractCode.equalsIgnoreCase(qbRecord.mStockCode) || (marketCode.equalsIgnoreCase(kjfsRecord.mMarketCode) && contractCode.equalsIgnoreCase(kjfsRecord.mStockCode))) {
                            int codeCount = quotationPushCodeList.size();
                            // The push list is walked backwards so a removal does not shift
                            // entries still to visit. Entries that give no wait are removed from
                            // the caller's list, so another row for the same contract does not
                            // check them again.
                            for (int codeInd = codeCount - 1;codeInd >= 0;codeInd--){
                                PbCodeInfo aCodeInfo = quotationPushCodeList.get(codeInd);
                                if (aCodeInfo == null) {
                                    continue;
                                }
                                if (aCodeInfo.MarketID == marketID && aCodeInfo.ContractID.equalsIgnoreCase(contractCode)) {
                                    if (PbHQDataManager.getInstance().getHQData(tmpStockRecord,
                                            (short) marketID, contractCode, 0)) {
                                        long waitTime = computeWaitTime(tradeCDRecord, tmpStockRecord);
                                        // A positive wait sets pollInterval and restarts the poll
                                        // timer, and the scan ends, so one push schedules at most
                                        // one requery.
                                        if (waitTime > 0) {
                                            pollInterval = waitTime;
                                            needSubscribe = true;
                                            startPolling();
                                            break;
                                        }
                                    }
                                    quotationPushCodeList.remove(codeInd);
                                    break;
                                }
                            }

                            if (needSubscribe) {
                                break; // break for
                            }
                        }
                    }

                }
            });
        }

    }

    @Override
    public void onHQDataPush(int offset, int type, int flag, int len, JSONObject data) {

    }
}
