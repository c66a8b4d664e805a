/*
 * Shows the current day's entrust list for securities and lets the user cancel a row. When the
 * page is shown again, or resumes while visible, it hands mBaseHandler to PbJYDataManager and
 * requests the list. Responses come back through onDataAllReturn: function 6019 pushes the cached
 * "data" array into entrustAdapter, and function 6022 shows the cancel outcome and re-queries one
 * second later. Message 100011 opens a confirmation dialog for the row at msg.arg1, built from the
 * same cached list, and confirming it sends the cancel request. A separate loading dialog has its
 * own 10-second timeout timer.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks;

import android.app.Dialog;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters.StockEntrustAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.views.StockEntrustViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeBaseFragment;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeLocalRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 证券-当日委托界面
 */
public class PbZQTradeWTFragment extends PbTradeBaseFragment<StockEntrustViewHolder>
    {
    /**
     * Slots for request numbers; in this class only index 12 is written, by sendCancelRequest.
     */
    private int[] requestResults = new int[256];
    private StockEntrustAdapter entrustAdapter;
    /**
     * Request number returned by the latest list query from onHiddenChanged or onResume.
     */
    private int drwtRequestSeq;
    /**
     * Built on first use and reused afterwards; each showCancelConfirm dismisses and clears it
     * before refilling it.
     */
    private PbAlertDialog cancelConfirmDialog;
    private Dialog circleProgressDialog;
    /**
     * Set to false when a loading dialog is shown and to true by closeCircleProgress; the timeout
     * task reads it to tell whether the wait ended before the 10 seconds ran out.
     */
    private boolean responseReceived;
    /**
     * Timer for the current loading dialog; each showCircleProgress cancels the old one and
     * replaces it.
     */
    private Timer timeoutTimer;
    
    @Override
    public void initData(){
        super.initData();
        // The adapter keeps mBaseHandler and passes it to each row's cancel-button listener.
        StockEntrustAdapter adapter = new StockEntrustAdapter(getContext(), mBaseHandler);
        viewHolder.setAdapter(adapter);
        // Kept so onDataAllReturn can push fresh list data into it.
        entrustAdapter = adapter;
    }

    @Override
    public void onDataAllReturn(JSONObject json, int requestNo, int selfData, int functionNo, int moduleId, int reserved, int errorNo){
        // List response: the rows are read from the data manager's cache, not from json, and a
        // null cache leaves the shown list as it was.
        if (functionNo == 6019)
        {
            HashMap<String, Object> entrustList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
            if(entrustList != null){
                JSONArray results = (JSONArray)entrustList.get("data");
                entrustAdapter.setResultData(results);
            }
        }
        // Cancel response: a negative errorNo shows the text in field "2", anything else shows the
        // success toast. In both cases the list is queried again after 1000 ms.
        if(functionNo == 6022){
            if (errorNo < 0) {
                String message = json.getAsString("2");
                Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(mActivity, "撤单请求已发送成功", Toast.LENGTH_SHORT).show();
            }
            PbZQTradeWTFragment fragment = PbZQTradeWTFragment.this;
            post(fragment::requestDrwtData,1000L);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the page is shown again it gives the data manager its handler back and
        // re-queries the list.
        if(!hidden){
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            drwtRequestSeq = sendDrwtRequest();
        }
    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject json, int requestID, int notifyID1, int notifyID2, int errorNo, int errorInfo, int packageNo) {
        // The row position arrives in arg1.
        if(msg.what == 100011){
            showCancelConfirm(msg.arg1);
        }
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
        // A resume while hidden does nothing here; onHiddenChanged queries when the page is shown
        // later.
        if(!isHidden()){
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            drwtRequestSeq = sendDrwtRequest();
        }
    }

    public void selfUpdate() {

    }

    @Override
    public int getOwner() {
        // Owner, receiver and pager id all return the same value.
        return 902103;
    }

    @Override
    public int getReceiver(){
        return 902103;
    }

    @Override
    public int getPagerId() {
        return 902103;
    }
    @Override
    public StockEntrustViewHolder getViewHolder() {
        return new StockEntrustViewHolder(getContext());
    }

    /**
     * Sends the list query with -1 as the first argument and returns its request number.
     */
    private int sendDrwtRequest(){

        //查当日委托
        int requestSeq = PbJYDataManager.getInstance().Request_DRWT(-1, mOwner, mReceiver);

        return requestSeq;
    }

    /**
     * Same query as sendDrwtRequest, but the request number is dropped; this is the delayed
     * re-query after a cancel response.
     */
    private void requestDrwtData(){
        PbJYDataManager.getInstance().Request_DRWT(-1, mOwner, mReceiver);
    }

    /**
     * 显示股票撤单确认提示框
     * */
    private void showCancelConfirm(int position) {

        PbTradeLocalRecord localRecord = new PbTradeLocalRecord();
        String stockName;
        // The row is read again from the data manager's current list, so a position taken from an
        // older list is checked against the current size before use.
        JSONArray array = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT().get("data");
        if(position >= array.size()){
            //查询的最新列表与本地相比发生变化
            return;
        }
        JSONObject entrustInfo = (JSONObject)array.get(position);
        if (entrustInfo == null) {
            return;
        }
        // Field keys are copied into the record as they stand; the name stays outside the record
        // and is only shown in the dialog.
        stockName = entrustInfo.getAsString("64");
        localRecord.mStockCode = entrustInfo.getAsString("63");
        localRecord.mWTBH = entrustInfo.getAsString("65");
        localRecord.mWTSHJ = entrustInfo.getAsString("160");
        localRecord.mGDZH = entrustInfo.getAsString("52");
        localRecord.mMarketCode = entrustInfo.getAsString("54");
        localRecord.mXWH = entrustInfo.getAsString("161");
        localRecord.mXDXW = entrustInfo.getAsString("162");
        localRecord.mWTZT = entrustInfo.getAsString("156");
        localRecord.mWTZTMC = entrustInfo.getAsString("157");
        localRecord.mBiaodiCode = entrustInfo.getAsString("121");
        localRecord.mBiaodiMC = entrustInfo.getAsString("122");
        localRecord.mWTPrice = entrustInfo.getAsString("129");
        String totalStockCount = entrustInfo.getAsString("130");
        String dealStockCount = entrustInfo.getAsString("113");
        String stockDirection = entrustInfo.getAsString("44");
        // A null or empty count becomes "0"; otherwise the parsed value is cast to int. The cancel
        // quantity is total minus dealt, e.g. total "1000" and dealt "300" give mWTSL "700".
        totalStockCount = totalStockCount != null ? (int) PbSTD.StringToValue(totalStockCount.length() == 0 ? "0" : totalStockCount) + "" : "0";
        dealStockCount = dealStockCount != null ? (int) PbSTD.StringToValue(dealStockCount.length() == 0 ? "0" : dealStockCount) + "" : "0";
        localRecord.mWTSL = String.valueOf(Integer.valueOf(totalStockCount) - Integer.valueOf(dealStockCount));

        // One dialog is reused: an open one is dismissed, and clear() removes earlier content
        // before the new text is set.
        if (cancelConfirmDialog != null) {
            cancelConfirmDialog.dismiss();
        } else {
            cancelConfirmDialog = new PbAlertDialog(getActivity()).builder();
        }
        cancelConfirmDialog.clear();

        // Label and value entries alternate, six pairs in display order.
        ArrayList<String> content = new ArrayList<String>();
        content.add("委托编号:");
        content.add(localRecord.mWTBH);
        content.add("委托时间:");
        content.add(localRecord.mWTSHJ);
        content.add("委托状态:");
        content.add(localRecord.mWTZTMC);
        content.add("股票名称:");
        content.add(stockName);
        content.add("委托价格:");
        content.add(localRecord.mWTPrice);
        content.add("撤单数量:");
        content.add(localRecord.mWTSL);

        // Back presses and outside touches don't close it, so a button must be pressed; the
        // confirm lambda captures this row's record and direction.
        cancelConfirmDialog
                .setTitle("撤单确认")
                .setSelfDefinedTenTxt(content)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", v -> sendCancelRequest(localRecord, stockDirection, v))
                .setNegativeButton("取消", v -> onCancelButtonClicked(v)).show();
    }

    private void sendCancelRequest(PbTradeLocalRecord record,String stockDirection , View v){
        // The cancel request is built from the row's record fields plus the direction read from
        // the row; its request number goes into slot 12.
        requestResults[12] = PbJYDataManager.getInstance().Request_WTCD(-1, mOwner, mReceiver,
                record.mWTBH, record.mWTSHJ, record.mGDZH, record.mMarketCode, record.mStockCode, record.mXWH, record.mXDXW, stockDirection);
        cancelConfirmDialog.reSetSelfDefinedTenTxt();
    }

    /**
     * Has no body, so the negative button adds no action of its own here.
     */
    private static void onCancelButtonClicked(View v){
    }

    /**
     * 隐藏菊花
     * */
    public void closeCircleProgress() {
        // Marked before anything else, so a pending timeout task treats the wait as over even when
        // no dialog is open.
        responseReceived = true;
        if (circleProgressDialog != null && circleProgressDialog.isShowing()) {
            circleProgressDialog.cancel();
            circleProgressDialog.dismiss();
            circleProgressDialog = null;
        }
    }

    /**
     * 显示菊花
     * */
    public void showCircleProgress(final int msgType, final int arg1,final int arg2) {

        // 每次请求的时候，要保证之前关闭了
        closeCircleProgress();

        // When no dialog is kept, one is built on the activity at the top of PbActivityStack; it
        // is non-cancellable, so back cannot dismiss it.
        if (circleProgressDialog == null) {
            circleProgressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            // 导入布局
            circleProgressDialog.setContentView(R.layout.pb_send_loading);
            circleProgressDialog.setCancelable(false);
        }

        circleProgressDialog.show();

        // Stops the earlier timeout so its task cannot close this new dialog.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        // Must be reset after closeCircleProgress set it to true above; otherwise the new timeout
        // would treat the wait as already answered.
        responseReceived = false;
        final Timer timer = new Timer();
        timeoutTimer = timer;
        //定时自动关闭
        TimerTask task = new TimerTask() {
            public void run() {
                // The task runs on the timer's own thread, so the dialog work is posted to
                // mBaseHandler.
                mBaseHandler.post(new Runnable() {
                    public void run() {
                        // With no response, close the dialog and dispatch -1 with the caller's
                        // msgType, arg1 and arg2 through the handler; both branches cancel the
                        // timer.
                        if (!responseReceived) {
                            closeCircleProgress();
                            ((PbHandler)mBaseHandler).dispatchNetMsg(-1, msgType, arg1, arg2);
                            timer.cancel();
                        } else {
                            closeCircleProgress();
                            timer.cancel();
                        }
                    }

                });
            }
        };
        // Fires once, after 10000 ms.
        timer.schedule(task, 10000L);
    }
}
