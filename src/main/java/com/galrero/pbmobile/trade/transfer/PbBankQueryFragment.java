/*
 * Fetches transfer records through PbJYDataManager and lists them in a ListView. Each query, sent
 * from onResume, onHiddenChanged or refresh, stores its request number, shows a blocking progress
 * dialog and starts a 20-second timer. The handler accepts only the reply whose request number
 * matches the stored one; it then closes the dialog, cancels the timer, and either shows the error
 * text or rebuilds the list. If the timer fires first, it posts a timeout message to the same
 * handler. initView must run before initData, and initData before any query, because the query and
 * reply paths use the views, requestNos and items those two create.
 */
package com.galrero.pbmobile.trade.transfer;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.trade.PbTradeTransferLSItem;
import com.galrero.pbmobile.PbBaseThemeFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbLinearlayout;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbBankQueryFragment extends PbBaseThemeFragment {
    /**
     * Posted by the timeout timer and handled by case -1 in the handler, so the two values must
     * stay equal. The message carries no data, so the handler's bundle reads give 0 and null for
     * it.
     */
    private static final int MSG_TIMEOUT = -1;

    public View mView;
    private ListView listView;
    public PbLinearlayout mPbLL_transfer;

    private PbTradeTransferLSListViewAdapter adapter;
    /**
     * Passed to the adapter in initData and refilled in place by updateList, which then calls
     * notifyDataSetChanged.
     */
    private ArrayList<PbTradeTransferLSItem> items;

    // 请求过程中，请求号
    private int[] requestNos;

    // 转账流水请求超时
    private Timer timeoutTimer;

    /**
     * Receives both data-manager replies and the local timeout message. It is also stored as
     * mBaseHandler, which onResume and onHiddenChanged register with PbJYDataManager before
     * querying.
     */
    public PbHandler handler = new PbHandler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();

            // When preHandleMessage returns false nothing below runs, including the timeout case.
            if (!preHandleMessage(msg)) {
                return;
            }
            JSONObject jData = (JSONObject) bundle.get("jData");
            int moduleID = bundle.getInt("moduleId");
            int functionID = bundle.getInt("functionNO");
            int reservID = bundle.getInt("reservId");
            int status = bundle.getInt("status");
            int requestNO = bundle.getInt("requestNO");

            switch (msg.what) {
                case -1: {
                    closeProgress();
                    showAlertDialog("请求超时，请稍后再试！");
                }
                break;
                case 1000: {
                    if (moduleID == 90002) {
                        switch (functionID) {
                            case 6205: {
                                // Replies to older queries carry a different request number and
                                // are dropped, so only the latest queryTransferList call closes
                                // the dialog and timer. Example: refresh sends request 12 after
                                // request 11; a late reply for 11 is ignored.
                                if (requestNO == requestNos[ 0 ]) {
                                    closeProgress();
                                    cancelTimeout();

                                    // A matching reply with no payload is reported as submitted
                                    // rather than listed.
                                    if (jData == null) {
                                        showAlertDialog("请求已提交，请到当日流水中查看");
                                    } else {
                                        // A negative value in field "1" means failure, and the
                                        // text in field "2" is shown. Otherwise the records are
                                        // read from "data".
                                        int ret = PbSTD.StringToInt(jData.getAsString("1"));
                                        if (ret < 0) {
                                            String errorDesc = (String) jData.get("2");
                                            showAlertDialog(errorDesc);
                                        } else {
                                            JSONArray dataArray = (JSONArray) jData.get("data");
                                            updateList(dataArray);
                                        }
                                    }
                                }
                            }
                            break;
                        }
                    }
                } break;
                // For function IDs 6202 and 6203, the dialog and timer are cleared without
                // comparing request numbers.
                case 1003: {
                    if (moduleID == 90002) {
                        switch (functionID) {
                            case 6202:
                            case 6203: {
                                closeProgress();
                                cancelTimeout();
                                showAlertDialog("请求超时，请稍后再试！");
                            }
                            break;
                        }
                    }
                } break;
            }
        }

    };

    private Dialog progressDialog;
    private PbAlertDialog alertDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Kept so dialogs and the adapter can be created; closeProgress, showProgress and
        // showAlertDialog return early while it is null.
        mActivity = activity;
    }

    @Override
    public View initView() {
        // Inflated without a parent; findViews then caches the list and container views that
        // initData relies on.
        mView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_transfer_liushui_fragment, null);

        mPagerId = 802020;
        // The base class and the handler registration in onResume and onHiddenChanged use
        // mBaseHandler, so it must point at this handler before either runs.
        mBaseHandler = handler;

        findViews();

        return mView;
    }

    @Override
    public void initData() {
        super.initData();

        // One slot: only the most recent request number is kept, and each new query overwrites it.
        requestNos = new int[1];

        items = new ArrayList<>();
        adapter = new PbTradeTransferLSListViewAdapter(mActivity, items);

        // listView is set in findViews, called from initView, so initView has to run
        // before initData.
        listView.setAdapter(adapter);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Only on becoming visible: the handler is registered again so the manager's replies are
        // delivered here, then a query is sent.
        if (!hidden) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            queryTransferList("");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A hidden fragment does not query on resume; it queries later in onHiddenChanged when it
        // is shown.
        if (!isHidden()) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            queryTransferList("");
        }
    }

    @Override
    public void onThemeChanged() {
        PbViewTools.traversalViewTheme((ViewGroup) mView);
    }

    public void refresh() {
        queryTransferList("");
    }

    public void closeProgress() {

        if (mActivity == null) {
            return;
        }

        // Only a showing dialog is released. The field is nulled so the next showProgress builds a
        // new dialog carrying the new text.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    // 显示List数据加载过程Dialog
    public void showProgress(String text) {

        if (mActivity == null) {
            return;
        }

        // Clears any visible dialog first, so repeated queries never stack dialogs.
        closeProgress();

        // A dialog that exists but is not showing is reused and keeps its earlier text.
        if (null == progressDialog) {
            progressDialog = new Dialog(mActivity, R.style.ProgressDialogStyle);
            progressDialog.setContentView(R.layout.pb_list_loading);
            if (! TextUtils.isEmpty(text)) {
                TextView textView = progressDialog.findViewById(R.id.loading_text);
                textView.setText(text);
            }
            // Neither an outside touch nor the back key dismisses it; only closeProgress, called
            // on a reply or the timeout, removes it.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    // 登录状态预先处理，用于判断是否可进行委托功能
    public boolean wtPrehandleTradeConnected() {
        int currentSequeue = PbJYDataManager.getInstance().getCurrentCid();
        // A false result stops queryTransferList before anything is sent, shown or timed.
        return PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(currentSequeue);
    }

    // 显示提示对话框
    private void showAlertDialog(String msg) {
        // Skipped when the activity is gone, destroyed or finishing, so no dialog is attached to a
        // window that is going away.
        if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) {
            return;
        }

        // A single alert is kept and reused. If it is already up only its message is replaced, so
        // a second error does not open a second dialog.
        if (alertDialog == null) {
            alertDialog = (new PbAlertDialog(mActivity).builder());
        }

        if (alertDialog.isShowing()) {
            alertDialog.setMsg(msg);
        }
        else {
            alertDialog.setTitle("提示")
                    .setMsg(msg)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        }
    }

    private void cancelTimeout() {
        // Cancel then purge drops the pending task; nulling the field marks that no timer is
        // active.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer.purge();
        }
        timeoutTimer = null;
    }

    private void queryTransferList(String reservation) {
        if (!wtPrehandleTradeConnected()) {
            return;
        }
        // Order is request, then dialog, then timer. The stored number is what the handler
        // compares each reply against.
        requestNos[0] = PbJYDataManager.getInstance().Request_ZZLS(mOwner, mReceiver, -1, reservation);
        showProgress("正在请求，请等待...");
        startTimeout();
    }


    private void updateList(JSONArray jArray) {

        // A null array leaves the current list unchanged; an empty array clears it.
        if (jArray == null) {
            return;
        }

        int resultCount = jArray.size();

        items.clear();

        // Each element is cast to a JSON object, and each listed numeric key is copied as a string
        // into its item field. A missing key leaves that field null.
        for (int i = 0; i < resultCount; i++) {
            PbTradeTransferLSItem item = new PbTradeTransferLSItem();
            JSONObject jItem = (JSONObject) jArray.get(i);

            item.mHBDM = jItem.getAsString("56");
            item.mHBDMMC = jItem.getAsString("57");
            item.mJGSM = jItem.getAsString("226");
            item.mLSXH = jItem.getAsString("200");
            item.mYHBM = jItem.getAsString("215");
            item.mYHMC = jItem.getAsString("216");
            item.mYHYE = jItem.getAsString("224");
            item.mYZYWBZ = jItem.getAsString("206");
            item.mYZYWSM = jItem.getAsString("207");
            item.mYZYWZT = jItem.getAsString("210");
            item.mYZYWZTSM = jItem.getAsString("211");
            item.mZZJE = jItem.getAsString("220");
            item.mZZRQ = jItem.getAsString("227");
            item.mZZSJ = jItem.getAsString("228");

            items.add(item);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 查找布局中的控件
     */
    private void findViews() {

        mPbLL_transfer = (PbLinearlayout)mView.findViewById(R.id.llayout_transfer_ls);
        listView = (ListView) mView.findViewById(R.id.lv_zzls);
    }

    private void startTimeout() {
        cancelTimeout();

        // A new Timer per query; the task cancels its own timer after firing so the timer's thread
        // ends.
        final Timer timer = new Timer();
        timeoutTimer = timer;
        // Fires once after 1000 * 20 = 20,000 ms unless cancelTimeout runs first. It runs on the
        // timer thread, so it only posts MSG_TIMEOUT, and the handler shows the alert on its own
        // thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                Message msg = new Message();
                msg.what = MSG_TIMEOUT;
                handler.sendMessage(msg);
            }
        }, 1000 * 20);
    }
}
