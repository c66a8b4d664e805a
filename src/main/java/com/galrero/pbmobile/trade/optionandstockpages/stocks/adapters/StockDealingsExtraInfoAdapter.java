package com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters;

import android.content.Context;
import android.widget.GridView;

import com.galrero.pbmobile.trade.optionandstockpages.BaseExtraInfosAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers.StockConfig;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Extra info grid for a stock dealings row, using the same column configuration as that list.
 */
public class StockDealingsExtraInfoAdapter extends BaseExtraInfosAdapter {

    public StockDealingsExtraInfoAdapter(Context context, GridView view, JSONObject routeData) {
        super(context, view, routeData);
    }

    @Override
    public JSONArray getConfigJson() {
        return StockConfig.getInstance().getDealingsJson();
    }
}
