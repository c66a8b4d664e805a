/*
 * List adapter for option entrust rows, driven by the entrust column config from
 * OptionListConfigs. Prices under key 129 come from OptionStockUtils.getPrice, and when the status
 * column is bound, each row's cancel button is shown or hidden according to its status. Visible
 * buttons get a listener carrying the row position and the handler from the owning screen, and
 * each item gets an OptionEntrustExtraInfoAdapter for its expanded grid.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galrero.pbmobile.trade.optionandstockpages.BaseExtraInfosAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.BaseOptionAndStockAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.pbmobile.trade.optionandstockpages.options.views.OptionEntrustListItem;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionCancelTransactionListener;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.uimanager.data.tools.PbDataTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 委托list adapter
 */
public class OptionEntrustAdapter extends BaseOptionAndStockAdapter<Object, OptionEntrustListItem<Context>, Context> {

    /**
     * Handler passed to every cancel listener; set once in the constructor.
     */
    private final Handler handler;

    public OptionEntrustAdapter(Context context, Handler handler) {
        super(context);
        this.handler = handler;
    }


    @Override
    public JSONArray getConfigJson() {
        return OptionListConfigs.getInstance().getEntrustJson();
    }

    @Override
    public CharSequence getStringFromField(JSONObject rowData, String key) {
        if ("129".equalsIgnoreCase(key)) {
            return OptionStockUtils.getPrice(rowData);
        } else {
            return super.getStringFromField(rowData, key);
        }
    }

    @Nullable
    @Override
    public BaseExtraInfosAdapter getExtraInfosAdapter(OptionEntrustListItem<Context> optionDealingsListItem, @NonNull JSONObject mConfigJson) {
        return new OptionEntrustExtraInfoAdapter(context, optionDealingsListItem.getGvExtras(), mConfigJson);
    }

    @Override
    public OptionEntrustListItem<Context> getItemViewHolder(Context context) {
        return new OptionEntrustListItem<Context>(context);
    }

    @Override
    public boolean onConfigTraversed(OptionEntrustListItem<Context> optionEntrustListItem, JSONObject config, Object rowData, int position) {
        JSONObject entrustInfo = (JSONObject) rowData;
        String subscriptioninfo = config.getAsString("subscriptionInfo");
        // The button state is decided only when the column whose subscriptionInfo is 156 is
        // traversed; filled statuses and statuses not enabled for cancel both hide it, and each
        // branch sets visibility because item views are reused.
        if ("156".equalsIgnoreCase(subscriptioninfo)) {
            String status = entrustInfo.getAsString("156");
            if (PbDataTools.isTradeSucceed(status)) { //成交
                optionEntrustListItem.getCancelBtn().setVisibility(View.GONE);
            } else if (PbDataTools.isCDStatusEnabled(status)) { //可撤单
                optionEntrustListItem.getCancelBtn().setVisibility(View.VISIBLE);
                // A new listener replaces the old one on each bind, so its position matches the
                // row shown now.
                optionEntrustListItem.getCancelBtn().setOnClickListener(new OptionCancelTransactionListener(position, context, handler));
            } else {
                optionEntrustListItem.getCancelBtn().setVisibility(View.GONE);
            }
        }
        return false;
    }

    @NonNull
    @Override
    public String getDefaultUnrenderedText() {
        return "----";
    }


    @Override
    public boolean isListItemExpandable(int position) {
        // Every entrust row can expand.
        return true;
    }
}
