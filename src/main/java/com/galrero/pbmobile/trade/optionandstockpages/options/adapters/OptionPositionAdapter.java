/*
 * Fills the option positions list through BaseOptionAndStockAdapter, supplying the position column
 * configuration, an OptionPositionListItem for each new row and fixed answers to the base class's
 * per-row questions.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galrero.pbmobile.trade.optionandstockpages.BaseOptionAndStockAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.pbmobile.trade.optionandstockpages.options.views.OptionPositionListItem;
import com.galrero.pbmobile.trade.optionandstockpages.BaseExtraInfosAdapter;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Rows of the option positions page, in the columns of the option list configuration ("position").
 */
public class OptionPositionAdapter extends BaseOptionAndStockAdapter<Object, OptionPositionListItem, Context> {

    public OptionPositionAdapter(Context context) {
        super(context);
    }

    @Override
    public JSONArray getConfigJson() {
        // The columns come from the shared OptionListConfigs instance, so changes to its position
        // configuration change this list.
        return OptionListConfigs.getInstance().getPositionJson();
    }

    @Override
    public boolean isListItemExpandable(int position) {
        // Every row is expandable, whatever its position.
        return true;
    }

    @Override
    public boolean onConfigTraversed(OptionPositionListItem item, JSONObject config, Object row, int column) {
        // Returns false for every item, configuration, row and column.
        return false;
    }

    @Nullable
    @Override
    public BaseExtraInfosAdapter getExtraInfosAdapter(OptionPositionListItem item, @NonNull JSONObject row) {
        // No row gets an extra-info adapter.
        return null;
    }

    @Override
    public OptionPositionListItem getItemViewHolder(Context context) {
        // Builds a fresh item view holder with the given context on each call.
        return new OptionPositionListItem(context);
    }

    @Override
    public void onGetViewFinishedConvertingView(OptionPositionListItem item, @NonNull Object row, int position, View convertView, ViewGroup parent) {
        // Adds nothing to the base step, so each row is finished exactly as the base class does
        // it.
        super.onGetViewFinishedConvertingView(item, row, position, convertView, parent);
    }
}
