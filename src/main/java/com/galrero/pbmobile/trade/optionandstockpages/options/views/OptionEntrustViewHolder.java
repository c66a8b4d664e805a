/*
 * Table container for entrusted orders; its columns come from the entrust config that
 * OptionEntrustListItem also reads.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.views;

import android.content.Context;

import com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseOptionStockViewHolder;

import net.minidev.json.JSONArray;

/**
 * 委托表格的承载体
 */
public class OptionEntrustViewHolder<C extends Context> extends BaseOptionStockViewHolder<C> {

	public OptionEntrustViewHolder(C context) {
		super(context);
	}

	@Override
	public JSONArray getConfig() {
		return OptionListConfigs.getInstance().getEntrustJson();
	}
}
