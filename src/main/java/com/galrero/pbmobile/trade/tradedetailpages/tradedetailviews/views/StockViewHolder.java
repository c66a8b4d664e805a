/*
 * Inflates the positions layout, a grid of account figures above a list of held contracts, and
 * lets the page attach a separate adapter to each. getListView hands the list itself to callers
 * that need more than an adapter. Unlike the other list holders it sets no background color.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.StockInfoTitleGridAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.StockListAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;

/**
 * The positions page under the futures order page: a grid of account figures over the list of
 * held contracts.
 */
public class StockViewHolder extends BaseViewHolder<FragmentActivity> {
    /**
     * Both views are assigned in assignViews during the superclass constructor; initializers on
     * these fields would run afterwards and reset them to null.
     */
    private GridView gridView;
    private ListView listView;

    public StockViewHolder(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_qh_trade_stock_list;
    }

    @Override
    public void assignViews(View view) {
        gridView = (GridView) findViewById(R.id.gv_qh_trade_stock_title);
        listView = (ListView) findViewById(R.id.lv_qh_trade_detail_list);
    }

    public void setGridAdapter(StockInfoTitleGridAdapter adapter) {
        gridView.setAdapter(adapter);
    }

    public void setListAdapter(StockListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public ListView getListView() {
        return listView;
    }
}
