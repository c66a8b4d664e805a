package com.galrero.pbmobile.trade.optionandstockpages.stocks.views;

import android.content.Context;

import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseListItemViewHolder;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers.StockConfig;

import net.minidev.json.JSONArray;

/**
 * A row of the stock orders list; the adapter shows its cancel button for cancellable orders.
 */
public class StockEntrustListItem extends BaseListItemViewHolder<Context> {

    public StockEntrustListItem(Context context) {
        super(context);
    }

    @Override
    public JSONArray getConfigArray() {
        return StockConfig.getInstance().getEntrustJson();
    }
}
