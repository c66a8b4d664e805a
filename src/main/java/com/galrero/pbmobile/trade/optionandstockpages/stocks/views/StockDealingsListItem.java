/*
 * A stock deals row: the base holder builds its cells from StockConfig's dealings array, and this
 * class then hides the cancel button.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.views;

import android.content.Context;

import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseListItemViewHolder;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers.StockConfig;

import net.minidev.json.JSONArray;

/**
 * A row of the stock deals list.
 */
public class StockDealingsListItem extends BaseListItemViewHolder<Context> {

    public StockDealingsListItem(Context context) {
        super(context);
    }

    @Override
    public JSONArray getConfigArray() {
        return StockConfig.getInstance().getDealingsJson();
    }

    @Override
    public void onFinishInstantiate() {
        // The base setup runs first, so hiding the button here comes after whatever state it set.
        super.onFinishInstantiate();
        // Deals cannot be cancelled.
        setCancelBtnShown(false);
    }
}
