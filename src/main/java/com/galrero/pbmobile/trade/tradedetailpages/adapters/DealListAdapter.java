/*
 * Binds each JSON record of a deals list to a DealingsListItem by reading named keys for name,
 * direction, price, quantity, time and direction color. Row height comes from the record's
 * "listHeight": a non-negative value is used as a dimension resource id and converted to pixels,
 * and a negative one is set as the height directly.
 */
package com.galrero.pbmobile.trade.tradedetailpages.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listitems.DealingsListItem;

import net.minidev.json.JSONObject;

public class DealListAdapter extends BaseTradeAdapter<Object, DealingsListItem, Activity> {

    public DealListAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public DealingsListItem getItemViewHolder(Activity activity) {
        return new DealingsListItem(activity);
    }

    @Override
    public void onGetViewFinishedConvertingView(DealingsListItem viewHolder, @NonNull Object dataType,
                                                int position, View convertView, ViewGroup parent) {
        JSONObject jsonObject = (JSONObject) dataType;

        ViewGroup.LayoutParams containerItemLayoutParams = viewHolder.container.getLayoutParams();
        // Without layout params the row is left unbound and keeps whatever a recycled view showed.
        if (containerItemLayoutParams == null) {
            return;
        }
        int rawHeight = jsonObject.getAsNumber("listHeight").intValue();
        if (rawHeight >= 0) {
            // Negative values match ViewGroup.LayoutParams constants such as MATCH_PARENT (-1) and
            // WRAP_CONTENT (-2).
            containerItemLayoutParams.height = context.getResources().getDimensionPixelSize(rawHeight);
        } else {
            containerItemLayoutParams.height = rawHeight;
        }

        viewHolder.setContainerLayoutParam(containerItemLayoutParams);

        viewHolder.setDealName(jsonObject.getAsString("contractName"));
        viewHolder.setTradeDirection(jsonObject.getAsString("tradeDirection"));
        viewHolder.setPrice(jsonObject.getAsString("price"));
        viewHolder.setDealQuantity(jsonObject.getAsString("dealQuantity"));
        viewHolder.setDealTime(jsonObject.getAsString("dealTime"));
        // tradeColor is read as a number and passed on as an int color.
        int tradeDirectionColor = jsonObject.getAsNumber("tradeColor").intValue();
        viewHolder.setTradeDirectionColor(tradeDirectionColor);
        viewHolder.initViewColors();
    }
}
