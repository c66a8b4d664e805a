/*
 * Table container for executed deals; its columns come from the same dealings config source that
 * OptionDealingsListItem uses.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.views;

import android.app.Activity;

import com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseOptionStockViewHolder;

import net.minidev.json.JSONArray;

/**
 * 成交数据列表的承载体
 */
public class OptionDealingsViewholder extends BaseOptionStockViewHolder<Activity> {

    public OptionDealingsViewholder(Activity activity) {
        super(activity);
    }

    @Override
    public JSONArray getConfig() {
        // Keeps the table's columns matched to the row cells.
        return OptionListConfigs.getInstance().getDealingsJson();
    }
}
