/*
 * Runs the "change price" flow for a pending futures order: cancel the old order, then resubmit
 * what is still open at the new price. requestWTCD sends the cancel, shows a blocking loading
 * dialog and starts a timeout timer. It also records the order number so that isCDSuccess can
 * match pushed order states against it. requestWt resubmits the unfilled quantity, either as one
 * request or split into several paced requests on a background thread. Every request code is
 * collected in gaiJiaWtRequestCodes. onCheDanResponse and onWtResponse close the flow.
 * dismissProgress tears down the dialog, the timer and the wait flag together.
 */
package com.galrero.pbmobile.trade.tradedetailpages.qhgaijia;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeOrderParam;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONObject;

public class PbGaijiaRequestUtils {
    // 改价时候撤单的情况，请确认撤单成功后，再请求下单
    private JSONObject pendingJsonObject;
    /**
     * Together with pendingJsonObject and wtPrice, this is what onCheDanResponse(false) resends.
     * The caller must set it through setWTPriceAndMode and setJsonObject before that call. It
     * stays -1 until it is set.
     */
    private int wtMode = -1;
    private String wtPrice;
    // 保存改价发单的request
    private ArrayList<Integer> gaiJiaWtRequestCodes = new ArrayList<>();
    // 保存改价撤单的request
    private int chedanRequestCode;
    private String currentCDWtbh;
    private Dialog loadingDialog;
    /**
     * Created lazily by startTimeoutTimer and dropped by cancelTimeoutTimer, so each loading
     * period can get a fresh Timer.
     */
    private Timer delayTimer;
    public void dismissProgress() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        cancelTimeoutTimer();
        // The wait-for-cancel flag is reset here as well, so a timeout also ends any wait for a
        // cancel confirmation.
        mbNeedWaitForCDState = false;
    }
    public void onWtResponse() {
        // -1 means no cancel request is outstanding. The constructor uses the same value.
        chedanRequestCode = -1;
        dismissProgress();
    }
    private void retryRequestWt(JSONObject jsonObject, int wtMode, boolean isFAK, boolean isFOK, ArrayList<Integer> transaction_list, String transaction_price) {
        requestWt(jsonObject, wtMode, isFAK, isFOK, transaction_list, transaction_price);
    }
    public void onCheDanResponse(boolean success) {
        if (success) {
            // 已撤单成功
            this.onWtResponse();
        } else {
            // 如果撤单不成功，再重新请求一次
            gaiJiaWtRequestCodes.clear();
            // The resend reuses the stored order, mode and price, always with FAK and FOK off. The
            // list is cleared first so it holds only the new request codes.
            this.retryRequestWt(this.pendingJsonObject, this.wtMode, false, false, gaiJiaWtRequestCodes, this.wtPrice);
        }
        // This runs on both branches, so the waiting state ends whether or not the cancel
        // succeeded.
        this.setWaitForCDState(false);
    }
    private void startTimeoutTimer() {
        if (delayTimer == null) {
            delayTimer = new Timer();
        }
        // Schedules a one-shot task after mTimeDelay milliseconds. If dismissProgress runs first,
        // the timer is cancelled and the task never fires.
        delayTimer.schedule(new TimerTask() {
            private void onTimeoutDialogConfirm(View view) {
            }

            private void showTimeoutDialog() {
                new PbAlertDialog(PbActivityStack.getInstance().currentActivity())
                        .builder()
                        .setTitle("提示")
                        .setMsg("发送数据超时")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", view -> onTimeoutDialogConfirm(view))
                        .show();
            }

            @Override
            public void run() {
                // TimerTask.run executes on the Timer's own thread. The dialog is therefore built
                // through runOnUiThread, while the progress teardown is called directly.
                PbGaijiaRequestUtils.this.dismissProgress();
                PbActivityStack.getInstance().currentActivity().runOnUiThread(() -> showTimeoutDialog());
            }
        }, mTimeDelay);
    }
    private void cancelTimeoutTimer() {
        if (delayTimer != null) {
            try {
                // A cancelled java.util.Timer cannot schedule again, so the field is nulled and
                // startTimeoutTimer builds a new one next time.
                delayTimer.cancel();
                delayTimer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The dialog is built once and reused until dismissProgress nulls it. Every call shows it and
     * schedules a new timeout.
     */
    private void showProgress() {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(PbActivityStack.getInstance().currentActivity(),
                    R.style.AlertDialogStyle);
            loadingDialog.setContentView(R.layout.pb_send_loading);
            loadingDialog.setCancelable(false);
        }

        loadingDialog.show();
        startTimeoutTimer();
    }

    public String getCurrentCD_WTBH() {
        return currentCDWtbh;
    }
    /**
     * Timeout in milliseconds. The constructor fills it from the config value times 1000, so a
     * config value of 5 gives 5000 ms.
     */
    public int mTimeDelay;

    public ArrayList<Integer> getGaiJiaWtRequestcodeArr() {
        return gaiJiaWtRequestCodes;
    }

    public void setJsonObject(JSONObject jsonObj) {
        this.pendingJsonObject = jsonObj;
    }

    public void setWTPriceAndMode(String wtPrice, int wtMode) {
        this.wtPrice = wtPrice;
        this.wtMode = wtMode;
    }

    public int getChedanRequestCode() {
        return chedanRequestCode;
    }

    public PbGaijiaRequestUtils() {
        // At construction the int field is still 0, so this branch always runs and the config
        // value is always applied.
        if (mTimeDelay <= 0) {
            mTimeDelay = PbTradeConfigJson.getInstance().getGjTimeout()*1000;
        }
        mbNeedWaitForCDState = false;
        chedanRequestCode = -1;
    }

    /**
     * Returns -1 without sending anything when the order JSON is null or there is no current trade
     * data. Otherwise it returns the request code of the cancel. The same code is stored so that
     * getChedanRequestCode can match the response.
     */
    public int requestWTCD(JSONObject jsonObject) {
        if (jsonObject == null)
            return -1;

        PbTradeLocalRecord tradeRecord = new PbTradeLocalRecord();
        PbTradeData pTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (pTradeData == null) {
            return -1;
        }
        tradeRecord.mGDZH = pTradeData.GetGDZHFromMarket(jsonObject.getAsString("54"),jsonObject.getAsString("119"));

        int cid = PbJYDataManager.getInstance().getCurrentCid();
        String wtbh = jsonObject.getAsString("65");
        String optPrice = jsonObject.getAsString("160");
        String gdzh = PbTradeData.getGDZH(jsonObject.getAsString("54"), jsonObject.getAsString("119"), jsonObject.getAsString("52"));
        String marketCode = jsonObject.getAsString("54");
        String stockCode = jsonObject.getAsString("63");
        String xwh = PbTradeData.getXWH(marketCode, jsonObject.getAsString("161"));
        String field162 = jsonObject.getAsString("162");
        String jylx = jsonObject.getAsString("44");
        // The loading dialog and the timeout start before the request is sent, so a slow or lost
        // response is still caught by the timer.
        showProgress();
        currentCDWtbh = wtbh;//在收到批次返回之前，先记录当前撤单委托编号
        chedanRequestCode = PbJYDataManager.getInstance().Request_WTCD(cid, -1, -1, wtbh, optPrice, gdzh, marketCode, stockCode, xwh, field162, jylx);
        return chedanRequestCode;
    }

    public boolean mbNeedWaitForCDState;

    /**
     * True only when both order numbers are non-empty, they match ignoring case, and PbDataTools
     * reports the state as cancelled or partly traded then cancelled. An empty value on either
     * side returns false.
     */
    public boolean isCDSuccess(String WTBH, String state) {
        boolean result = false;
        if (!TextUtils.isEmpty(currentCDWtbh) && !TextUtils.isEmpty(WTBH) && WTBH.compareToIgnoreCase(currentCDWtbh) == 0) {
            if (PbDataTools.isCDStatusCanceled(state) || PbDataTools.isCDStatusPartTradedCanceled(state)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 是否处于等待撤单确认状态
     */
    public boolean getWaitForCDState() {
        return mbNeedWaitForCDState;
    }

    public void setWaitForCDState(boolean value) {
        mbNeedWaitForCDState = value;
    }

    /**
     * 按剩余未成交数量重新下单，超过单笔最大委托数量时拆分发送
     */
    public void requestWt(JSONObject jsonObject, int nWTType, boolean bIsFak, boolean bIsFok, ArrayList<Integer> transaction_list, String wtPrice) {
        // Nothing is sent if the JSON is null, there is no current trade data, or the stock code
        // is empty.
        if (jsonObject == null) {
            return;
        }
        String field = jsonObject.getAsString("130"); //总委托
        String field2 = jsonObject.getAsString("113"); //成交数量
        // The quantity resent is total minus traded. For example, "10" and "3" give 7.
        int wtAmount = PbSTD.StringToInt(field) - PbSTD.StringToInt(field2);
        PbTradeOrderParam orderParam = PbTradeOrderParam.getPriceParam(nWTType, bIsFak, bIsFok);

        char jylx = orderParam.jglb;
        char yxq = orderParam.yxq;
        char cjlx = orderParam.cjlx;

        PbTradeLocalRecord tradeRecord = new PbTradeLocalRecord();
        tradeRecord.mMarketCode = jsonObject.getAsString("54");
        tradeRecord.mStockCode = jsonObject.getAsString("63");

        PbTradeData pTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (pTradeData == null) {
            return;
        }

        if (TextUtils.isEmpty(tradeRecord.mStockCode)) {
            return;
        }

        // The last argument tells getMaxOrderNum whether the price category from the order param
        // is '2'.
        int maxNum = pTradeData.getMaxOrderNum(tradeRecord.mMarketCode, tradeRecord.mStockCode, jylx == '2');
        tradeRecord.mGDZH = pTradeData.GetGDZHFromMarket(jsonObject.getAsString("54"),jsonObject.getAsString("119"));
        tradeRecord.mXWH = pTradeData.GetXWHFromMarket(tradeRecord.mMarketCode);
        // charAt(0) requires fields "112" and "117" to be non-empty strings. An empty value throws
        // StringIndexOutOfBoundsException.
        tradeRecord.mMMLB = jsonObject.getAsString("112").charAt(0);
        tradeRecord.mKPBZ = jsonObject.getAsString("117").charAt(0);
        tradeRecord.mWTSL = "" + wtAmount;
        tradeRecord.mWTPrice = wtPrice;
        tradeRecord.mSJType = PbTradeOrderParam.getQhShwtType(nWTType);
        tradeRecord.mBDFlag = 0;
        tradeRecord.mTBBZ = jsonObject.getAsString("119");
        // An empty value falls back to '1'.
        if (TextUtils.isEmpty(tradeRecord.mTBBZ)) {
            tradeRecord.mTBBZ = String.valueOf('1');
        }

        // A maxNum of 0 or less means there is no per-order cap, so the whole amount goes out as
        // one request. With wtAmount 7 and maxNum 3, the order is split instead.
        if (maxNum > 0 && maxNum < wtAmount) {
            sendSplitOrdersAsync(transaction_list, wtAmount, maxNum, tradeRecord, jylx, yxq, cjlx, '1', "0", tradeRecord.mTBBZ);
        } else {
            int requestCode = PbJYDataManager.getInstance().Request_WT(-1, -1, -1,
                    tradeRecord.mMarketCode, tradeRecord.mStockCode,
                    tradeRecord.mMMLB, tradeRecord.mKPBZ, tradeRecord.mWTSL, tradeRecord.mWTPrice,
                    tradeRecord.mGDZH, tradeRecord.mXWH, tradeRecord.mBDFlag,
                    tradeRecord.mSJType, jylx, yxq, cjlx, '1', "0", tradeRecord.mTBBZ, "5");
            // The single request code is added synchronously. In the split case the codes arrive
            // later, from the executor thread.
            transaction_list.add(requestCode);
        }
    }

    /**
     * Sends the quantity in chunks of at most maxNum. Each request code is appended to
     * transaction_list in sending order.
     */
    private static void sendSplitOrders(int wtAmount, int maxNum, PbTradeLocalRecord tradeRecord,
                                        char jylx, char yxq, char cjlx, char bzlx,
                                        String zhpc, String tbbz, ArrayList<Integer> transaction_list) {
        int loop = wtAmount;

        // Example: with 7 left and a maximum of 3, the chunks are 3, 3, then 1, and loop ends at
        // 0.
        while (loop > 0) {
            int count = 0;
            if (loop > maxNum) {
                count = maxNum;
            } else {
                count = loop;
            }

            loop -= count;

            String amount = PbSTD.IntToString(count);
            int requestCode = PbJYDataManager.getInstance().Request_WT(-1, -1, -1,
                    tradeRecord.mMarketCode, tradeRecord.mStockCode,
                    tradeRecord.mMMLB, tradeRecord.mKPBZ, amount,
                    tradeRecord.mWTPrice, tradeRecord.mGDZH, tradeRecord.mXWH,
                    tradeRecord.mBDFlag, tradeRecord.mSJType,
                    jylx, yxq, cjlx, bzlx, zhpc, tbbz, "5");
            transaction_list.add(requestCode);

            try {
                // Each send, including the last one, is followed by a pause of the current
                // account's order interval.
                Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void sendSplitOrdersAsync(ArrayList<Integer> transaction_list, int wtAmount, int maxNum, PbTradeLocalRecord tradeRecord,
                                      char jylx, char yxq, char cjlx, char bzlx,
                                      String zhpc, String tbbz) {
        // A single-thread executor keeps the sleep-paced sends off the caller's thread and sends
        // them one at a time.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(() -> {
            sendSplitOrders(wtAmount, maxNum, tradeRecord, jylx, yxq, cjlx, bzlx, zhpc, tbbz, transaction_list);

        });
        // shutdown lets the submitted task finish and then lets the thread end. requestWt returns
        // before the split sends complete.
        executorService.shutdown();
    }

}
