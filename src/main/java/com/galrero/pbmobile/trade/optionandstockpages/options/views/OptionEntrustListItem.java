/*
 * Row view for entrusted orders, built from the entrust column config, with its cancel button
 * removed.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.views;

import android.content.Context;
import android.view.View;

import com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseListItemViewHolder;

import net.minidev.json.JSONArray;

/**
 * 委托列表项
 */
public class OptionEntrustListItem<C extends Context> extends BaseListItemViewHolder<C> {

	public OptionEntrustListItem(C context) {
		super(context);
	}

	@Override
	public JSONArray getConfigArray() {
		return OptionListConfigs.getInstance().getEntrustJson();
	}

	@Override
	public void onFinishInstantiate() {
		super.onFinishInstantiate();
		// GONE rather than INVISIBLE, so the button takes no space in the row's layout.
		getCancelBtn().setVisibility(View.GONE);
	}

}
