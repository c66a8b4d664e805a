/*
 * Row view for executed deals: it builds its cells from the dealings column config and always
 * hides the cancel button.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.views;

import android.content.Context;

import com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseListItemViewHolder;

import net.minidev.json.JSONArray;

/**
 * 成交模块 列表item
 */
public class OptionDealingsListItem<C extends Context> extends BaseListItemViewHolder<C> {

    public OptionDealingsListItem(C context) {
        super(context);
    }

    @Override
    public JSONArray getConfigArray() {
        return OptionListConfigs.getInstance().getDealingsJson();
    }

    @Override
    public void onFinishInstantiate() {
        // Hidden after the base setup completes, since deals cannot be cancelled.
        super.onFinishInstantiate();
        //成交不显示撤单
        setCancelBtnShown(false);
    }
}
