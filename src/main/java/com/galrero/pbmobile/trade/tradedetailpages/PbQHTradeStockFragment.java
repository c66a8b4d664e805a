/*
 * Shows a stock list and a title grid on a trade detail page, both fed by the StockDataManager
 * singleton. initData points the manager at this page's handler and data-push listener and builds
 * both adapters over the manager's list. Pushes processed on a worker thread come back through
 * onDataPushProcessed and are redrawn on the UI thread. Handler message -666 reloads the list,
 * redraws and resubscribes market info, while -555 only redraws the grid. Tapping a row stores
 * that row's market and contract as the current option and switches the activity to order page 0.
 */
package com.galrero.pbmobile.trade.tradedetailpages;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.WorkerThread;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.StockInfoTitleGridAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.StockListAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.StockDataManager;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.runnables.ProportionallyUpdateListViewRunnable;
import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnDataPushProcessedListener;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.StockViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;

import java.util.List;

import net.minidev.json.JSONObject;

public class PbQHTradeStockFragment extends PbTradeDetailBaseFragment<StockViewHolder> implements AdapterView.OnItemClickListener, OnDataPushProcessedListener {

    private StockInfoTitleGridAdapter           stockInfoTitleGridAdapter;
    private StockListAdapter                    stockListAdapter;
    private List<PbFutureOption>                allStockList;
    private int                                 marketSubscriptionId;

    /**
     * Receiver, pager and owner ids all return the same constant; the base initData copies owner
     * and receiver into mOwner and mReceiver, which subscribeMarketInfo passes to the manager.
     */
    @Override
    public int getReceiver() {
        return 902305;
    }

    @Override
    public int getPagerId() {
        return 902305;
    }

    @Override
    public int getOwner() {
        return 902305;
    }

    @Override
    public void initData() {
        super.initData();
        // The cast relies on mBaseHandler being the TradeDetailHandler that
        // PbTradeBaseFragment.onCreate assigns.
        StockDataManager.getInstance().setHandler((TradeDetailHandler) mBaseHandler);
        stockInfoTitleGridAdapter = new StockInfoTitleGridAdapter(getActivity());
        // viewHolder is built by initView, so this method needs initView to have run first.
        viewHolder.setGridAdapter(stockInfoTitleGridAdapter);
        // The adapter holds this same list reference; a reload sets this field and the adapter's
        // list together.
        allStockList              = StockDataManager.getInstance().getAllStockList();
        stockListAdapter          = new StockListAdapter(getActivity(), allStockList);
        viewHolder.setListAdapter(stockListAdapter);
        viewHolder.getListView().setOnItemClickListener(this);
        // Registered last, so a push reaching onDataPushProcessed finds stockListAdapter already
        // built for refreshListView.
        StockDataManager.getInstance().setOnDataPushProcessedListener(this);
    }

    @Override
    @WorkerThread
    public void onDataPushProcessed(int receivedIndex) {
        refreshListView(receivedIndex);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The subscription is renewed only when the page becomes visible; hiding it does not
        // unsubscribe here.
        if (!hidden) {
            subscribeMarketInfo();
        }
    }

    /**
     * Refresh the list items on the UI thread after pushed data was processed
     *
     * @param receivedIndexPosition index of the processed item
     */
    private void refreshListView(int receivedIndexPosition) {
        // Goes through the base handler, so nothing is redrawn if mBaseHandler is null; the
        // runnable gets the list view, the adapter and the processed index.
        runOnUiThread(new ProportionallyUpdateListViewRunnable(viewHolder.getListView(), stockListAdapter, receivedIndexPosition));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PbTradeDetailActivity activity = (PbTradeDetailActivity) getActivity();
        // A null or empty list ends the tap early; otherwise position indexes allStockList
        // directly, which matches the rows because the adapter is given this same list.
        if (PbTradeDetailUtils.isListEmpty(allStockList)) {
            return;
        }
        PbFutureOption pbFutureOption = allStockList.get(position);
        PbCodeInfo codeInfo = new PbCodeInfo();
        codeInfo.MarketID = pbFutureOption.getHqMarket();
        codeInfo.ContractID = pbFutureOption.getHqCode();
        // Only MarketID and ContractID of the tapped row are copied into the new PbCodeInfo before
        // the activity is switched to page index 0.
        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        activity.setOrderPageChecked(0);
    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject recvInfo, int hqField, int tradeField, int yunField, int optionField, int clientField, int pagerField) {
        switch (msg.what) {
            case -555:
                stockInfoTitleGridAdapter.notifyDataSetChanged();
                break;
            case -666:
                // The field and the adapter are repointed together, so onItemClick and the rows
                // keep indexing the same list after a reload.
                allStockList = StockDataManager.getInstance().getAllStockList();
                stockListAdapter.setResultData(allStockList);
                stockInfoTitleGridAdapter.notifyDataSetChanged();
                subscribeMarketInfo();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        subscribeMarketInfo();
    }

    /**
     * Skips until a list has been loaded; the returned id overwrites any earlier one, so only the
     * latest subscription id is kept.
     */
    private void subscribeMarketInfo() {
        if (allStockList == null) {
            return;
        }
        marketSubscriptionId = StockDataManager.getInstance().subscribeLatestMarketInfo(allStockList, mOwner, mReceiver);
    }

    @Override
    public StockViewHolder getViewHolder() {
        return new StockViewHolder(getActivity());
    }

    public void selfUpdate() {
        PbTradeRequestService mTrade = this.mTrade;
        if (mTrade != null) {
            // Sends the current trade data's cid with 0 and an empty string; does nothing when
            // mTrade is null.
            int examID = PbJYDataManager.getInstance().getCurrentTradeData().cid;
            mTrade.WTSynFlash(examID, 0, "");
        }
    }
}
