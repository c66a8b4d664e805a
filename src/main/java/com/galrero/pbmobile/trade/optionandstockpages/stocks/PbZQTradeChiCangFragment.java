/*
 * Shows the account's money summary in a header and its held stocks in a list, with a running
 * floating-gain total. requestAccountData sends a money request and a hold-stock request and keeps
 * both ids. A money reply fills the header. A hold reply is read on the worker executor, shown on
 * the main thread, and followed by updateFloatingGain, which computes the total, passes it back as
 * a MSG_FLOATING_GAIN message and requests quote pushes. Each push with page 90000 computes the
 * total again from the stored holdStockData and refreshes the list. holdStockData is written on
 * the worker thread and read later by the total calculation.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks;

import android.os.Message;

import com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters.StockPositionAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters.StockPositionHeaderAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.views.StockPositionViewHolder;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeBaseFragment;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbJYDataManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbZQTradeChiCangFragment extends PbTradeBaseFragment<StockPositionViewHolder> implements PbAutoRefreshHqWithNetworkInter {

    /*--------------私有字段-----------------------*/
    private StockPositionAdapter positionAdapter;
    private StockPositionHeaderAdapter headerAdapter;
    /**
     * Latest hold-stock array, set in fetchHoldStock and read by showHoldStock and by both total
     * calculations.
     */
    private JSONArray holdStockData;
    private int moneyRequestId;
    private int holdRequestId;
    /**
     * Message code that carries the total as a String; onOtherMsgReceived handles it and passes
     * the total to the header adapter.
     */
    private static final int MSG_FLOATING_GAIN = 222;
    private int hqPushRequestId;

    @Override
    public int getPagerId() {
        return 902104;
    }

    @Override
    public int getOwner() {
        return 902104;
    }

    @Override
    public int getReceiver() {
        return 902104;
    }

    @Override
    public void initData() {
        super.initData();

        positionAdapter = new StockPositionAdapter(getActivity());
        viewHolder.setAdapter(positionAdapter);

        // The header adapter gets the holder's header grid, and both adapters are handed to the
        // view holder.
        headerAdapter = new StockPositionHeaderAdapter(getContext(), viewHolder.getHeaderGridView());
        viewHolder.setAdapter(headerAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        postAccountDataRequest();
        if (!isHidden()) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            postAccountDataRequest();
        }
    }

    @Override
    public void onDataAllReturn(JSONObject jsonObj, int page, int error, int status, int obj, int reqId, int serviceId) {
        if (reqId == moneyRequestId) {
            ArrayList li = PbJYDataManager.getInstance().getCurrentTradeData().GetMoney() == null ? null
                    : (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetMoney().get("data");

            // Only the first element of the money data array is used. A missing or empty array
            // leaves the header unchanged.
            if (li != null && !li.isEmpty()) {
                JSONObject content = (JSONObject) li.get(0);
                headerAdapter.setMoneyInfo(content);
            }

        } else if (reqId == holdRequestId) {
            // The reading happens on the workerThread executor, and delivery moves to the main
            // thread with a buffer of 100 without delaying errors.
            Observable.create(this::fetchHoldStock).observeOn(AndroidSchedulers.mainThread(), false, 100)
                    .subscribeOn(Schedulers.from(workerThread))
                    .subscribe(this::showHoldStock);
        }
    }

    @Override
    public void onDataPush(JSONObject jsonObj, int page, int error, int status, int obj, int reqId, int serviceId) {
        // Only pushes with page 90000 trigger a new total; other pushes are ignored.
        if (page == 90000) {
            Observable.create(this::emitFloatingGain).observeOn(AndroidSchedulers.mainThread(), false, 100)
                    .subscribeOn(Schedulers.from(workerThread))
                    .subscribe(this::refreshAdapter);
        }
    }

    public void selfUpdate() {
        postAccountDataRequest();
    }

    @Override
    public void requestHqPush() {
        post(() -> {
            requestHqPushData();
        });


    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject jsonObj, int page, int error, int status, int obj, int reqId, int serviceId) {
        switch (msg.what) {
            // Other message codes are ignored here.
            case MSG_FLOATING_GAIN:
                String content = (String) msg.obj;
                headerAdapter.setFloatingGain(content);
                break;
        }
    }

    @Override
    public StockPositionViewHolder getViewHolder() {
        return new StockPositionViewHolder(getContext());
    }

    private void postAccountDataRequest() {
        post(() -> {
            requestAccountData();
        });
    }

    private void fetchHoldStock(ObservableEmitter<JSONArray> e) throws Exception {
        HashMap data = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
        holdStockData = data == null ? null : (JSONArray) data.get("data");
        if (holdStockData == null) {
            // With no data the stream completes without a value, so showHoldStock does not run and
            // the list keeps its old rows.
            e.onComplete();
            return;
        }
        e.onNext(holdStockData);
        e.onComplete();
    }

    private void showHoldStock(JSONArray array) throws Exception {
        // Reads the field that fetchHoldStock set before emitting, which holds the same array as
        // the argument.
        positionAdapter.setResultData(holdStockData);
        // Goes through post, so the total and the push request follow the adapter update instead
        // of running inside it.
        post(this::updateFloatingGain);
    }

    private void requestAccountData() {
        PbJYDataManager dataManager = PbJYDataManager.getInstance();
        // Both ids are replaced on every call; onDataAllReturn matches replies against the newest
        // pair.
        moneyRequestId = dataManager.Request_Money(-1, mOwner, mReceiver, "", "");
        holdRequestId = dataManager.Request_HoldStock(-1, mOwner, mReceiver, "", "");
    }

    private void updateFloatingGain() {
        String floatingGain = OptionStockUtils.calStockFloatingGainTotal(holdStockData);
        sendMsg(MSG_FLOATING_GAIN, floatingGain);
        // Quote pushes are requested only after a hold-stock list has been shown and its total
        // sent.
        requestHqPushData();
    }

    private void requestHqPushData() {
        hqPushRequestId = OptionStockUtils.requestPositionHQPushData(mOwner, mReceiver);
    }

    private void emitFloatingGain(ObservableEmitter<Object> e) throws Exception {
        // The emitted value only triggers refreshAdapter on the main thread. The total itself goes
        // through sendMsg.
        e.onNext(1);
        String floatingGain = OptionStockUtils.calStockFloatingGainTotal(holdStockData);
        sendMsg(MSG_FLOATING_GAIN, floatingGain);
        e.onComplete();
    }

    private void refreshAdapter(Object result) throws Exception {
        positionAdapter.notifyDataSetChanged();
    }
}
