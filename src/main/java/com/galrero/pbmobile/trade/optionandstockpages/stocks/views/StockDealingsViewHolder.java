package com.galrero.pbmobile.trade.optionandstockpages.stocks.views;

import android.content.Context;

import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseOptionStockViewHolder;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers.StockConfig;

import net.minidev.json.JSONArray;

/**
 * The stock deals table; its columns follow the same configuration as its rows.
 */
public class StockDealingsViewHolder extends BaseOptionStockViewHolder<Context> {

    public StockDealingsViewHolder(Context context) {
        super(context);
    }

    @Override
    public JSONArray getConfig() {
        return StockConfig.getInstance().getDealingsJson();
    }
}
