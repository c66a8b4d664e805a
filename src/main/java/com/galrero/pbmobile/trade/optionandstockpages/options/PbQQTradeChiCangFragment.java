/*
 * Fragment for options positions. It shows an account summary header and a position list with
 * floating gain. When visible, it points PbJYDataManager at its handler, asks OptionDataManager
 * for money and positions, requests quote pushes for the held contracts on workerThread, and, on
 * being shown, registers as an HQ listener. A money reply fills the header. A position reply
 * reloads the list, recomputes the gain, and then re-requests quote pushes. Quote pushes and cmd
 * 90000 pushes reload the list and recompute the gain without re-requesting. Clicking a row makes
 * its contract the current option and switches the host activity to its order page.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.optionandstockpages.options.adapters.OptionPositionAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.options.adapters.OptionPostionHeaderAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers.OptionDataManager;
import com.galrero.pbmobile.trade.optionandstockpages.options.views.OptionPositionViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeBaseFragment;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQQTradeChiCangFragment extends PbTradeBaseFragment<OptionPositionViewHolder> implements AdapterView.OnItemClickListener, PbAutoRefreshHqWithNetworkInter {
    private OptionPostionHeaderAdapter headerAdapter;
    private OptionPositionAdapter positionAdapter;
    /**
     * This is a single thread, so a position load and the gain calculation that follows it run in
     * the order they were subscribed. That order lets the calculation read the positionData
     * written by the load.
     */
    private ExecutorService positionExecutor = Executors.newSingleThreadExecutor();
    /**
     * Written by emitPositionData and read by emitFloatingGain, both on positionExecutor.
     */
    private JSONArray positionData;
    /**
     * Holds the id of the most recent quote push request. Each of the four pushRequestOn* methods
     * overwrites it.
     */
    private int hqPushRequestId;
    private Dialog progressDialog;
    private boolean progressFinished = true;
    private Timer timeoutTimer = null;

    public PbQQTradeChiCangFragment() {
    }

    @Override
    public OptionPositionViewHolder getViewHolder() {
        return new OptionPositionViewHolder<>(getContext());
    }

    @Override
    public int getOwner() {
        return 902206;
    }

    @Override
    public int getReceiver() {
        return 902206;
    }

    @Override
    public int getPagerId() {
        return 902206;
    }

    @Override
    public void initData() {
        super.initData();

        // The shared OptionDataManager gets this fragment's handler and owner and receiver ids
        // before any request is made through it.
        OptionDataManager.getInstance().setHandler(mBaseHandler).setOwnerAndReceiver(mOwner, mReceiver);

        //头部
        headerAdapter = new OptionPostionHeaderAdapter(getActivity(), viewHolder.getHeaderGridView());
        // The header and position adapters are both passed to the same view holder, one after the
        // other.
        viewHolder.setAdapter(headerAdapter);

        //持仓
        this.positionAdapter = new OptionPositionAdapter(getActivity());
        viewHolder.setAdapter(positionAdapter);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // When the page is hidden, only the HQ listener is removed, so quote pushes stop
        // refreshing a page that cannot be seen.
        if (!hidden) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);

            // 开始下载资金股份
            OptionDataManager.getInstance().requestMoneyAndStock();
            // 开始下载持仓
            workerThread.execute(() -> pushRequestOnShow());
            // 设置行情Push
            PbHQController.getInstance().addHQListener(this);
        } else {
            PbHQController.getInstance().removeHQListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The click listener is set here on resume, not on show.
        if (!isHidden()) {
            viewHolder.setOnItemClickedListener(this);
            PbJYDataManager.getInstance().setHandler(mBaseHandler);

            // 开始下载资金股份
            OptionDataManager.getInstance().requestMoneyAndStock();
            // 开始下载持仓
            workerThread.execute(() -> pushRequestOnResume());
        }
    }

    @Override
    public void onDestroy() {
        // Both executors stop taking new work here. The listener is removed so that quote pushes
        // stop reaching this fragment.
        super.onDestroy();
        PbHQController.getInstance().removeHQListener(this);
        workerThread.shutdown();
        positionExecutor.shutdown();
    }

    @Override
    public void onDataAllReturn(JSONObject errorInfo, int nPacketId, int op, int cbByte, int cbFlag, int type, int size) {

        // Takes the first row of the money reply as the account summary; an empty or missing reply
        // is skipped.
        if (type == OptionDataManager.getInstance().requestMoney) {
            // A missing money reply or an empty data array leaves the header unchanged.
            HashMap dataObj = PbJYDataManager.getInstance().getCurrentTradeData().GetMoney();
            JSONArray dataArray = dataObj == null ? null : (JSONArray) dataObj.get("data");
            if (dataArray != null && !dataArray.isEmpty()) {
                headerAdapter.setMoneyInfo((JSONObject) dataArray.get(0));
            }
        } else if (type == OptionDataManager.getInstance().requestPosition) {
            // The load and the gain calculation are both queued on positionExecutor, so the gain
            // uses the freshly loaded positions. The push request runs only after the gain
            // completes without error.
            loadAndShowPositions();
            calcFloatingGain(() -> pushRequestOnData());

        }

    }

    @Override
    public void onDataPush(JSONObject dataObj, int cmdId, int op, int error, int responseCode, int dataLen, int requestType) {
        // Pushes with any other cmdId are ignored.
        if (cmdId == 90000) {
            loadAndShowPositions();
            calcFloatingGain(null);
        }
    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeInfos, int requestID) {

    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeInfos, int requestID) {


    }

    /**
     * 持仓查询的行情push结果
     */
    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeInfos, int requestID, int assetID, int count, JSONObject dataObj) {
        // The refresh is posted through mBaseHandler, and nothing happens if the handler is null.
        if (mBaseHandler != null) {
            mBaseHandler.post(() -> refreshAll());
        }
    }

    private void refreshAll() {
        loadAndShowPositions();
        calcFloatingGain(null);
    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeInfos, int requestID) {

    }

    @Override
    public void requestHqPush() {
        // Called through PbAutoRefreshHqWithNetworkInter. It re-issues the position quote push
        // request off the main thread.
        workerThread.execute(() -> pushRequestOnHqPush());
    }

    private void pushRequestOnResume() {
        hqPushRequestId = OptionDataManager.getInstance().requestPositionHQPushData();
    }

    private void pushRequestOnShow() {
        hqPushRequestId = OptionDataManager.getInstance().requestPositionHQPushData();
    }

    private void pushRequestOnData() {
        hqPushRequestId = OptionDataManager.getInstance().requestPositionHQPushData();
    }

    private void pushRequestOnHqPush() {
        hqPushRequestId = OptionDataManager.getInstance().requestPositionHQPushData();
    }

    public void selfUpdate() {
        OptionDataManager.getInstance().requestMoneyAndStock();
    }

    /**
     * 刷新持仓数据并显示
     */
    private void loadAndShowPositions() {
        // The data is read on positionExecutor and shown on the main thread. In observeOn, false
        // means errors are not delayed behind queued items, and 100 is the buffer size.
        Observable.<JSONArray>create(this::emitPositionData)
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribeOn(Schedulers.from(positionExecutor))
                .subscribe(this::showPositionData, PbQQTradeChiCangFragment::logError);
    }

    private void emitPositionData(ObservableEmitter emitter) throws Exception {
        positionData = OptionDataManager.getInstance().refreshPositionData();
        // A null result becomes an error, which logError only logs, so the list keeps its previous
        // rows.
        if (positionData != null) {
            emitter.onNext(positionData);
        } else {
            emitter.onError(new Throwable("持仓数据获取失败"));
        }
        emitter.onComplete();
    }

    private void showPositionData(JSONArray jsonArray) throws Exception {
        positionAdapter.setResultData(jsonArray);
    }

    private static void logError(Throwable throwable) throws Exception {
        // String concatenation turns a null message into the text "null" rather than failing.
        PbLog.e("PbQQTradeChiCang", "" + throwable.getLocalizedMessage());
    }

    /**
     * 计算浮动盈亏
     */
    private void calcFloatingGain(Runnable worker) {
        // Errors are swallowed by ignoreError, and in that case the completion action never runs,
        // so the follow-up worker is skipped.
        Observable.<String[]>create(this::emitFloatingGain)
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribeOn(Schedulers.from(positionExecutor))
                .subscribe(this::showFloatingGain,
                        PbQQTradeChiCangFragment::ignoreError,
                        () -> runOnWorker(worker));
    }

    private void emitFloatingGain(ObservableEmitter emitter) throws Exception {
        // This reads positionData as left by the most recent load queued ahead of it on
        // positionExecutor.
        String[] floatingGains = OptionDataManager.getInstance().calFloatingGain(positionData, true);
        emitter.onNext(floatingGains);
        emitter.onComplete();
    }

    private void showFloatingGain(String[] gains) throws Exception {
        // The array must hold at least two entries, and those two go to the header.
        headerAdapter.setFloatingGainAndTotalMoney(gains[0], gains[1]);
    }

    private void runOnWorker(Runnable worker) throws Exception {
        // Only a position reply passes a worker. Pushes pass null and stop here.
        if (worker == null) {
            return;
        }
        workerThread.execute(worker);
    }

    private static void ignoreError(Throwable throwable) throws Exception {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is resolved on an io thread and the page switch happens on the main thread.
        // Errors have no handler here.
        Observable.<PbCodeInfo>create(emitter -> emitClickedCode(parent, position, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(this::openOrderPage);
    }

    private static void emitClickedCode(AdapterView parent, int position, ObservableEmitter emitter) throws Exception {
        Object item = parent.getItemAtPosition(position);
        // A null item completes without emitting anything, so no page switch happens.
        if (item == null) {
            emitter.onComplete();
            return;
        }
        JSONObject dataObj = (JSONObject) item;
        String contractId = dataObj.getAsString("63");
        // The contract id comes from key 63. The trade market in key 54 is converted to a quote
        // market id, which is then narrowed to a short for PbCodeInfo.
        int marketId = PbTradeData.GetHQMarketFromTradeMarket(dataObj.getAsString("54"), contractId);
        PbCodeInfo codeInfo = new PbCodeInfo();
        codeInfo.MarketID = (short) marketId;
        codeInfo.ContractID = contractId;
        // The clicked contract is stored globally before the page switch is triggered.
        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        emitter.onNext(codeInfo);
        emitter.onComplete();
    }

    private void openOrderPage(PbCodeInfo codeInfo) throws Exception {
        // 这里设置选中交易页面
        ((PbTradeDetailActivity) getActivity()).setOrderPageChecked(0);
    }

    public void showProgress() {
        dissmissProgress();
        progressFinished = false;
        // A dialog that exists but is not showing is reused, and one that was dismissed was nulled
        // and is rebuilt. It cannot be cancelled by the user.
        if (null == progressDialog) {
            progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(),
                    R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_send_loading);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
        if (null != timeoutTimer) {
            timeoutTimer.cancel();
        }
        timeoutTimer = null;
        timeoutTimer = new Timer();
        // The delay is getWtTimeout times 1000 ms; for example, 15 gives 15000 ms. The task runs
        // on the Timer's thread, so its UI work goes through runOnUiThread.
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    if (null == getActivity() || getActivity().isFinishing() ||
                            getActivity().isDestroyed()) {
                        return;
                    }
                    dissmissProgress();
                    // The -2000 message with the current trade data's cid is sent only if nothing
                    // has set progressFinished back to true since showProgress.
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
        // Cancelling the timer keeps a stale timeout from closing a later dialog or dispatching
        // its message.
        if (null != timeoutTimer) {
            timeoutTimer.cancel();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            // The reference is cleared so that the next showProgress creates a new dialog on
            // whatever activity is current then.
            progressDialog = null;
        }
    }

}
