package com.galrero.pbmobile.trade.optionandstockpages.stocks.views;

import android.content.Context;

import com.galrero.pbmobile.trade.optionandstockpages.options.views.OptionPositionHeaderItem;

/**
 * A figure (title and amount) over the stock positions list.
 */
public class StockPositionHeaderItem extends OptionPositionHeaderItem {

    public StockPositionHeaderItem(Context context) {
        super(context);
    }
}
