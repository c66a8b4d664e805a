/*
 * Gives the expanded grid of a dealings list item the dealings column config from
 * OptionListConfigs, the same JSON that OptionDealingsAdapter reads, so both follow one
 * configuration; everything else is inherited from BaseExtraInfosAdapter.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.adapters;

import android.content.Context;
import android.widget.GridView;

import com.galrero.pbmobile.trade.optionandstockpages.BaseExtraInfosAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers.OptionListConfigs;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class OptionDealingExtraInfoAdapter extends BaseExtraInfosAdapter {

    public OptionDealingExtraInfoAdapter(Context context, GridView view, JSONObject routeData) {
        super(context, view, routeData);
    }

    @Override
    public JSONArray getConfigJson() {
        return OptionListConfigs.getInstance().getDealingsJson();
    }

}
