/*
 * Shows the option account's current entrust list and lets the user cancel an entry from it. Being
 * shown or resumed points PbJYDataManager at mBaseHandler and sends a DRWT query, and replies with
 * function 6019 push the manager's cached DRWT rows into entrustAdapter. A message carrying a row
 * index makes onCancelSelected turn that row into a PbTradeLocalRecord and send Request_WTCD,
 * either at once or after a confirmation dialog. showProgress and dissmissProgress share
 * loadingDialog, timeoutTimer and responseReceived: a 6022 reply marks the response, closes the
 * progress and re-queries, while the timer dispatches a -2000 message if no reply came in time.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options;

import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.optionandstockpages.options.adapters.OptionEntrustAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.options.views.OptionEntrustViewHolder;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeBaseFragment;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQQTradeWTFragment extends PbTradeBaseFragment<OptionEntrustViewHolder<Activity>> {

    /**
     * Holds the DRWT rows shown in the list; it is refilled on each 6019 reply.
     */
    private OptionEntrustAdapter entrustAdapter;

    //查询当前委托数据
    public int queryRequestId;

    //撤单
    private PbAlertDialog cancelDialog;
    //撤单请求ID
    private int requestId;
    /**
     * Progress dialog shown while a cancel is pending; it is nulled when dismissed, so the next
     * showProgress builds a new one.
     */
    private Dialog loadingDialog;
    /**
     * Fires once per showProgress after the configured timeout and is cancelled by
     * dissmissProgress.
     */
    private Timer timeoutTimer = null;
    /**
     * Cleared by showProgress and set when a 6022 reply arrives; the timeout task only dispatches
     * its network-timeout message while this is still false.
     */
    private boolean responseReceived;

    public PbQQTradeWTFragment() {
    }


    @Override
    public void initData() {
        super.initData();
        // The adapter gets mBaseHandler, which it hands to each row's cancel listener.
        entrustAdapter = new OptionEntrustAdapter(getContext(), mBaseHandler);
        viewHolder.setAdapter(entrustAdapter);
    }

    @Override
    public void onDataAllReturn(JSONObject jsonObject, int status, int module, int nFunctionNo, int nMsgId, int requestID, int iRet) {
        //当前查询数据
        if (nFunctionNo == 6019) {
            // The reply object is not read here; rows come from the DRWT map cached in the current
            // trade data, under the key data.
            HashMap<String, Object> datas = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
            if (datas != null) {
                JSONArray array = (JSONArray) datas.get("data");
                entrustAdapter.setResultData(array);
            }
        } else {

            // Any other reply whose request id matches the last cancel request closes the
            // confirmation dialog if it is still open; 6022 replies also take this path before the
            // block below.
            if (requestID == requestId) {
                if (cancelDialog != null && cancelDialog.isShowing()) {
                    cancelDialog.dismiss();
                }
            }
        }
        // Closes the progress and stops the timeout message, shows the text under key 2 when iRet
        // is negative or a success toast otherwise, then re-queries so the list reflects the
        // cancel.
        if (nFunctionNo == 6022) {
            responseReceived = true;
            dissmissProgress();
            String errorInfo = jsonObject.getAsString("2");
            if (iRet < 0) {
                Toast.makeText(mActivity, errorInfo, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mActivity, "撤单请求已发送成功", Toast.LENGTH_SHORT).show();
            }
            post(() -> sendDrwtRequest());
        }
    }

    @Override
    public void onDataTimeOut(@Nullable JSONObject jsonObject, int status, int ret, int error_no, int nMsgId, int requestID, int nIndex) {
        // Uses the text under key 2 when a reply object came with the timeout and falls back to a
        // fixed timeout message; the alert cannot be closed by back or an outside touch, and its
        // confirm handler is empty.
        String errorInfo = null;
        if (jsonObject != null) {
            errorInfo = jsonObject.getAsString("2");
        }
        if (errorInfo == null) {
            errorInfo = "发送数据超时";
        }
        new PbAlertDialog(mActivity).builder()
                .setTitle("提示")
                .setMsg(errorInfo)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only on becoming visible: mBaseHandler is registered again with the data manager and the
        // list is re-queried.
        if (!hidden) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            queryRequestId = sendDrwtRequest();
        }
    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject jsonObject, int status, int iRet, int error_no, int nMsgId, int requestID, int nIndex) {
        // arg1 is read as a row index into the cached DRWT data array; onCancelSelected returns
        // early for indexes past its end.
        if (msg.what == 100011) {
            int pos = msg.arg1;
            onCancelSelected(pos);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment skips the query here; onHiddenChanged covers it once it is shown.
        if (!isHidden()) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            queryRequestId = sendDrwtRequest();
        }
    }

    /**
     * Re-queries the entrust list without changing the handler registration.
     */
    public void selfUpdate() {
        queryRequestId = sendDrwtRequest();
    }

    @Override
    public OptionEntrustViewHolder getViewHolder() {
        return new OptionEntrustViewHolder<>(getActivity());
    }

    private int sendDrwtRequest() {
        return PbJYDataManager.getInstance().Request_DRWT(-1, this.mOwner, this.mReceiver);
    }

    //撤单操作
    private void onCancelSelected(int pos) {
        PbTradeLocalRecord recordInfo = new PbTradeLocalRecord();
        HashMap<String, Object> datas = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
        JSONArray mData = (JSONArray) datas.get("data");
        // Returns without action when pos is beyond the cached rows.
        if (pos >= mData.size()) {
            return;
        }
        JSONObject one = (JSONObject) mData.get(pos);
        if (one == null) {
            return;
        }
        one.getAsString("65");
        recordInfo.mStockCode = one.getAsString("63");
        recordInfo.mMarketCode = one.getAsString("54");

        StringBuffer strHQShowCode = new StringBuffer();
        StringBuffer strHQShowName = new StringBuffer();

        // Fills strHQShowCode and strHQShowName from the trade market and code; only the name is
        // used below.
        PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(recordInfo.mMarketCode, recordInfo.mStockCode, strHQShowCode, strHQShowName);

        String szStockMC = strHQShowName.toString();
        // The looked-up name wins; otherwise field 64 is used, and a null or empty value becomes
        // an empty string.
        if (!szStockMC.isEmpty()) {
            recordInfo.mStockMC = szStockMC;
        } else {
            szStockMC = one.getAsString("64");
            if (TextUtils.isEmpty(szStockMC)) {
                szStockMC = "";
            }
            recordInfo.mStockMC = szStockMC;
        }

        recordInfo.mWTBH = one.getAsString("65");
        recordInfo.mWTSHJ = one.getAsString("160");
        recordInfo.mGDZH = one.getAsString("52");
        recordInfo.mXWH = one.getAsString("161");
        recordInfo.mXDXW = one.getAsString("162");
        recordInfo.mWTZT = one.getAsString("156");
        recordInfo.mWTZTMC = one.getAsString("157");
        recordInfo.mBiaodiCode = one.getAsString("121");
        recordInfo.mBiaodiMC = one.getAsString("122");
        recordInfo.mWTPrice = one.getAsString("129");

        recordInfo.mKZZD = one.getAsString("44");

        // The cancelable quantity is ordered minus filled: with 130 = "10" and 113 = "3", mWTSL
        // becomes "7"; an empty string counts as 0 and a missing field leaves its value at 0.
        int szWTSL = 0;
        int szWTChengJiaoSL = 0;
        String szWTSL1 = one.getAsString("130");
        if (szWTSL1 != null) {
            if (0 == szWTSL1.length()) {
                szWTSL1 = "0";
            }
            szWTSL = (int) PbSTD.StringToValue(szWTSL1);
        }

        String szWTChengJiaoSL1 = one.getAsString("113");
        if (szWTChengJiaoSL1 != null) {
            if (0 == szWTChengJiaoSL1.length()) {
                szWTChengJiaoSL1 = "0";
            }
            szWTChengJiaoSL = (int) PbSTD.StringToValue(szWTChengJiaoSL1);
        }
        int iCanCancelSL = szWTSL - szWTChengJiaoSL;

        recordInfo.mWTSL = String.valueOf(iCanCancelSL);

        // One dialog is reused: an open one is dismissed, a missing one is built once, and clear()
        // wipes the previous row's content before it is refilled.
        if (cancelDialog != null) {
            cancelDialog.dismiss();
        } else {
            cancelDialog = new PbAlertDialog(getActivity()).builder();
        }
        cancelDialog.clear();

        // The setting defaults to true, so without a saved preference the confirmation dialog is
        // shown.
        boolean xdcdfs = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", true);

        if (xdcdfs) {
            // Labels and values alternate, giving six pairs for setSelfDefinedTenTxt.
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add("委托编号:");
            arrayList.add(recordInfo.mWTBH);
            arrayList.add("委托日期:");
            arrayList.add(recordInfo.mWTSHJ);
            arrayList.add("委托状态:");
            arrayList.add(recordInfo.mWTZTMC);
            arrayList.add("合约名称:");
            arrayList.add(recordInfo.mStockMC);
            arrayList.add("委托价格:");
            arrayList.add(recordInfo.mWTPrice);
            arrayList.add("撤单数量:");
            arrayList.add(recordInfo.mWTSL);

            cancelDialog.setTitle("撤单确认")
                    .setSelfDefinedTenTxt(arrayList)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Nothing is sent unless the trade connection check passes.
                            if (!wtPrehandleTradeConnected()) {
                                return;
                            }
                            // This requestId is compared in onDataAllReturn to close the dialog
                            // when the matching reply arrives.
                            requestId = PbJYDataManager.getInstance().Request_WTCD(-1, mOwner, mReceiver,
                                    recordInfo.mWTBH,
                                    recordInfo.mWTSHJ,
                                    recordInfo.mGDZH,
                                    recordInfo.mMarketCode,
                                    recordInfo.mStockCode, recordInfo.mXWH, recordInfo.mXDXW, recordInfo.mKZZD);
                            cancelDialog.reSetSelfDefinedTenTxt();
                            showProgress();
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .show();

        } else {
            // Without confirmation the cancel is sent at once, with no connection check.
            requestId = PbJYDataManager.getInstance().Request_WTCD(-1, mOwner, mReceiver,
                    recordInfo.mWTBH,
                    recordInfo.mWTSHJ,
                    recordInfo.mGDZH,
                    recordInfo.mMarketCode,
                    recordInfo.mStockCode, recordInfo.mXWH, recordInfo.mXDXW, recordInfo.mKZZD);
            showProgress();
        }

    }

    /**
     * Can be called when nothing is showing, since each step checks first; the timer field keeps
     * its cancelled Timer until showProgress replaces it.
     */
    public void dissmissProgress() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void showProgress() {
        dissmissProgress();
        responseReceived = false;
        // loadingDialog is null after any dissmissProgress that closed it, so a new one is built
        // on the activity at the top of PbActivityStack.
        if (loadingDialog == null) {
            PbActivityStack pbActivityStack = PbActivityStack.getInstance();
            Activity activity = pbActivityStack.currentActivity();
            loadingDialog = new Dialog(activity, R.style.AlertDialogStyle);
            loadingDialog.setContentView(R.layout.pb_send_loading);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        timeoutTimer = null;
        timeoutTimer = new Timer();
        // getWtTimeout is taken as seconds: a value of 10 gives a 10000 ms delay.
        long delay = PbTradeConfigJson.getInstance().getWtTimeout() * 1000;
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's own thread, so the dialog and handler work is
                // handed to runOnUiThread.
                runOnUiThread(this::dispatchTimeout, 500L);
            }

            private void dispatchTimeout() {
                // Does nothing when the fragment has no activity or its activity is finishing or
                // destroyed.
                if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                    return;
                }
                dissmissProgress();
                //网络超时消息
                if (!responseReceived) {
                    ((PbHandler) mBaseHandler).dispatchNetMsg(-2000, mOwner, mReceiver,
                            PbJYDataManager.getInstance().getCurrentTradeData().cid);
                }
            }


        }, delay);
    }


    /**
     * 预处理交易网络数据
     */
    public boolean wtPrehandleTradeConnected() {
        return PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(PbJYDataManager.getInstance().getCurrentCid());
    }

    /**
     * Owner, receiver and pager id all return the same constant.
     */
    @Override
    public int getOwner() {
        return 902203;
    }

    @Override
    public int getReceiver() {
        return 902203;
    }

    @Override
    public int getPagerId() {
        return 902203;
    }

}
