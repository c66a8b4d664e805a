/*
 * Builds the stock positions page from its own layout: the base holder assigns the table views,
 * then this class looks up the header grid. The grid field stays null until assignViews has run,
 * so setAdapter and getHeaderGridView are only usable after that.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.views;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseOptionStockViewHolder;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters.StockPositionHeaderAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers.StockConfig;

import net.minidev.json.JSONArray;

/**
 * The stock positions page: account figures in a grid over the positions table.
 */
public class StockPositionViewHolder extends BaseOptionStockViewHolder<Context> {
    private GridView headerGridView;

    public StockPositionViewHolder(Context context) {
        super(context);
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_option_stock_position;
    }

    @Override
    public void assignViews(View rootView) {
        super.assignViews(rootView);
        // Base views are assigned first, then the header grid is found under the same root.
        headerGridView = findViewById(R.id.gv_position_header);
    }

    @Override
    public JSONArray getConfig() {
        return StockConfig.getInstance().getPositionJson();
    }

    public GridView getHeaderGridView() {
        return headerGridView;
    }

    /**
     * Needs assignViews to have run; before that headerGridView is null.
     */
    public void setAdapter(StockPositionHeaderAdapter adapter) {
        headerGridView.setAdapter(adapter);
    }
}
