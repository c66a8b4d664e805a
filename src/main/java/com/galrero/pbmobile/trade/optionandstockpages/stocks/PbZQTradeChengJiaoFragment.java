/*
 * Shows a list built from the GetDRCJ data of the current trade data. Whenever the fragment
 * becomes visible, through onResume while not hidden or through onHiddenChanged to shown, it
 * registers its handler with PbJYDataManager and sends Request_DRCJ. It keeps the returned id, and
 * onDataAllReturn acts only on the reply that carries that id. It then reads the reply's "data"
 * array and gives it to the adapter that initData attached to the view holder.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks;

import com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters.StockDealingsAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.views.StockDealingsViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeBaseFragment;
import com.galrero.uimanager.data.PbJYDataManager;

import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbZQTradeChengJiaoFragment extends PbTradeBaseFragment<StockDealingsViewHolder> {

    /*--------------私有字段-----------------------*/
    private StockDealingsAdapter dealingsAdapter;
    /**
     * Overwritten by each new request, so replies to older requests fail the match in
     * onDataAllReturn and are dropped.
     */
    private int drcjRequestId;

    @Override
    public int getPagerId() {
        // Page, owner and receiver all return the same number.
        return 902106;
    }

    @Override
    public int getOwner() {
        return 902106;
    }

    @Override
    public int getReceiver() {
        return 902106;
    }

    @Override
    public void initData() {
        super.initData();
        dealingsAdapter = new StockDealingsAdapter(getContext());
        viewHolder.setAdapter(dealingsAdapter);
    }

    @Override
    public void onDataAllReturn(JSONObject jsonObj, int page, int error, int status, int obj, int reqId, int serviceId) {
        if (reqId == drcjRequestId) {

            HashMap data = PbJYDataManager.getInstance().getCurrentTradeData().GetDRCJ();
            // When no data is stored, the adapter keeps the rows it already shows.
            if (data != null) {
                JSONArray li = (JSONArray) data.get("data");
                dealingsAdapter.setResultData(li);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The handler is registered before the request is sent, so the reply is delivered to
            // this fragment.
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            drcjRequestId = requestDRCJ();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            drcjRequestId = requestDRCJ();
        }
    }

    public void selfUpdate() {

    }

    public int requestDRCJ() {
        PbJYDataManager dataManager = PbJYDataManager.getInstance();
        // The returned id is the one onDataAllReturn compares against.
        return dataManager.Request_DRCJ(-1, mOwner, mReceiver);
    }

    @Override
    public StockDealingsViewHolder getViewHolder() {
        return new StockDealingsViewHolder(getContext());
    }
}
