/*
 * Fragment that lists the day's option trade fills. Whenever it becomes visible (onResume while
 * not hidden, or onHiddenChanged to shown), it points PbJYDataManager at its handler and issues
 * Request_DRCJ, storing the returned id. onDataAllReturn acts only on a reply whose type equals
 * that id and loads the "data" array from GetDRCJ into the adapter. showProgress and
 * dissmissProgress manage a blocking loading dialog with a timeout timer, and progressFinished
 * tells the timer whether a reply has already arrived.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options;

import android.app.Dialog;

import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.optionandstockpages.options.adapters.OptionDealingsAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.options.views.OptionDealingsViewholder;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeBaseFragment;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Replies are matched on requestId, so a reply to an older request or to another page is ignored.
 */
public class PbQQTradeChengJiaoFragment extends PbTradeBaseFragment<OptionDealingsViewholder> {
    private OptionDealingsAdapter adapter;

    private int requestId;
    private Dialog progressDialog;
    /**
     * This is set to false while a request is waiting and to true once its reply is handled. The
     * timeout reads it to decide whether to report a failure.
     */
    private boolean progressFinished = true;
    private Timer timeoutTimer = null;

    public PbQQTradeChengJiaoFragment() {

    }

    @Override
    public OptionDealingsViewholder getViewHolder() {
        return new OptionDealingsViewholder(getActivity());
    }

    @Override
    public int getOwner() {
        return 902202;
    }

    @Override
    public int getReceiver() {
        return 902202;
    }

    @Override
    public int getPagerId() {
        return 902202;
    }

    @Override
    public void initData() {
        super.initData();

        // The adapter is created once here. Later replies only replace its data through
        // setResultData.
        adapter = new OptionDealingsAdapter(getContext());
        viewHolder.setAdapter(adapter);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // The handler is registered before the request so that the reply is routed back to this
        // fragment.
        if (!hidden) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            requestId = requestDRCJ();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            requestId = requestDRCJ();
        }
    }


    @Override
    public void onDataAllReturn(JSONObject errorInfo, int nPacketId, int op, int cbByte, int cbFlag, int type, int size) {
        // A reply also closes the loading dialog and cancels the timeout. When GetDRCJ returns
        // null, the adapter keeps its previous rows.
        if (type == requestId) {
            progressFinished = true;
            dissmissProgress();
            HashMap dataObj = PbJYDataManager.getInstance().getCurrentTradeData().GetDRCJ();
            if (dataObj != null) {
                JSONArray dataArray = (JSONArray) dataObj.get("data");
                adapter.setResultData(dataArray);
            }
        }
    }

    public int requestDRCJ() {
        int requestId = PbJYDataManager.getInstance().Request_DRCJ(-1,
                mOwner,
                mReceiver);
        return requestId;
    }

    public PbTradeData getCurrentTradeData() {
        return PbJYDataManager.getInstance().getCurrentTradeData();
    }

    /**
     * This re-requests without registering the handler again, so it relies on an earlier show or
     * resume having done that.
     */
    public void selfUpdate() {
        requestId = requestDRCJ();
    }

    public void showProgress() {
        // Dismissing first cancels any running timeout and closes a dialog that is still showing.
        dissmissProgress();
        progressFinished = false;
        if (null == progressDialog) {
            // The dialog is built on the current activity from PbActivityStack and cannot be
            // cancelled, so the back key does not close it.
            progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(),
                    R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_send_loading);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
        timeoutTimer = null;
        timeoutTimer = new Timer();
        // Timer.schedule takes milliseconds while getWtTimeout is multiplied by 1000; for example,
        // a value of 15 gives 15000 ms. The task runs on the Timer's own thread, so the UI work is
        // passed to runOnUiThread.
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    // If the activity is gone, the task returns without touching the dialog.
                    if (null == getActivity() || getActivity().isFinishing() ||
                            getActivity().isDestroyed()) {
                        return;
                    }
                    dissmissProgress();
                    // The -2000 message carrying the current trade data's cid is dispatched only
                    // if no reply has set progressFinished in the meantime.
                    if (!progressFinished) {
                        ((PbHandler) mBaseHandler).dispatchNetMsg(-2000,
                                mOwner, mReceiver,
                                PbJYDataManager.getInstance().getCurrentTradeData().cid);
                    }
                }, 500);
            }
        }, PbTradeConfigJson.getInstance().getWtTimeout() * 1000);

    }

    public void dissmissProgress() {
        // Cancelling the timer stops a pending timeout from firing after a reply or a new request.
        if (null != timeoutTimer) {
            timeoutTimer.cancel();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            // The dialog reference is cleared after it is closed, so the next showProgress builds
            // a fresh one.
            progressDialog = null;
        }
    }
}
