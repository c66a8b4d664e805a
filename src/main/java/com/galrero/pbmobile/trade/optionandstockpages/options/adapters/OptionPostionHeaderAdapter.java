package com.galrero.pbmobile.trade.optionandstockpages.options.adapters;

import android.content.Context;
import android.widget.GridView;

import com.galrero.pbmobile.trade.optionandstockpages.BasePositionHeaderAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.pbmobile.trade.optionandstockpages.options.views.OptionPositionHeaderItem;

import net.minidev.json.JSONArray;

/**
 * Money header of the option positions page (funds, floating gain, market value), in the columns
 * of the option list configuration.
 */
public class OptionPostionHeaderAdapter extends BasePositionHeaderAdapter<OptionPositionHeaderItem> {

    public OptionPostionHeaderAdapter(Context context, GridView gridView) {
        super(context, gridView);
    }

    @Override
    public JSONArray getJSONConfig() {
        return OptionListConfigs.getInstance().getPositionJson();
    }

    @Override
    public OptionPositionHeaderItem getItemViewHolder(Context context) {
        return new OptionPositionHeaderItem(context);
    }
}
