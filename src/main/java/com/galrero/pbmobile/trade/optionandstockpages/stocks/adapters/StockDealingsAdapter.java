/*
 * Adapter for the stock deal list. Rows use StockConfig's dealings layout, every row can expand,
 * and each expansion gets a StockDealingsExtraInfoAdapter over that row's data. getStringFromField
 * formats field "114" with the decimal count for the row's market and returns "113" unchanged. It
 * renders "64" and "112" the same way BaseStockAdapter does, and passes every other field to
 * BaseOptionAndStockAdapter.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.BaseExtraInfosAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.BaseOptionAndStockAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers.StockConfig;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.views.StockDealingsListItem;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class StockDealingsAdapter extends BaseOptionAndStockAdapter<Object, StockDealingsListItem, Context> {

    public StockDealingsAdapter(Context context){
        super(context);
    }

    @Override
    public CharSequence getStringFromField(JSONObject itemData, String fieldId) {
        if ("114".equalsIgnoreCase(fieldId)) {
            StringBuffer marketStr = new StringBuffer();
            StringBuffer extraStr = new StringBuffer();
            // The market is read from the row through PbTradeDetailUtils, which also fills
            // marketStr and extraStr; the market and its string then give the decimal count used
            // to format the value.
            int marketInfo = PbTradeDetailUtils.getMarketInfoFromTradeInfo(itemData,marketStr,extraStr);
            int digit = PbTradeDetailUtils.getMarketReservedDecimal(marketInfo,marketStr.toString());
            return PbTradeDetailUtils.formatWithDigits(itemData.getAsString("114"),digit);

        }else if ("113".equalsIgnoreCase(fieldId)) {
            // Returned as stored, without going through the base formatting.
            return itemData.getAsString(fieldId);
        }else if ("64".equalsIgnoreCase(fieldId)) {
            SpannableStringBuilder firstLine = new SpannableStringBuilder();
            String firstSpan = itemData.getAsString(fieldId);
            SpannableString firstSpannableString = new SpannableString(firstSpan);
            String secondSpan = itemData.getAsString("63");
            SpannableString secondSpannableString = new SpannableString(secondSpan);
            // The code from field "63" forms the second line, in color c_1_7 and the pb_xxh_font26
            // size, after "\r\n".
            secondSpannableString.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_7")),0,secondSpannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            secondSpannableString.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.pb_xxh_font26)),0,secondSpannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            firstLine.append(firstSpannableString).append("\r\n").append(secondSpannableString);
            return SpannableString.valueOf(firstLine);
        } else if ("112".equalsIgnoreCase(fieldId)) {
            String directionStr = itemData.getAsString(fieldId);
            int directionColor;
            // Only "0" means buy; any other value, null included, is shown as sell.
            if ("0".equalsIgnoreCase(directionStr)) {
                directionColor = PbThemeManager.getInstance().getUpColor();
                directionStr = "买入";
            } else {
                directionColor = PbThemeManager.getInstance().getDownColor();
                directionStr = "卖出";
            }

            SpannableString spannableString = new SpannableString(directionStr);
            spannableString.setSpan(new ForegroundColorSpan(directionColor), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableString;
        }else {
            return super.getStringFromField(itemData, fieldId);
        }
    }

    @Override
    public JSONArray getConfigJson(){
        // Column layout comes from StockConfig's shared instance.
        return StockConfig.getInstance().getDealingsJson();
    }

    @Override
    public StockDealingsListItem getItemViewHolder(Context context){
        return new StockDealingsListItem(context);
    }

    @Override
    public boolean isListItemExpandable(int itemPosition) {
        // Every position can expand, whatever its index.
        return true;
    }

    @Nullable
    @Override
    public BaseExtraInfosAdapter getExtraInfosAdapter(StockDealingsListItem itemView,@NonNull JSONObject itemData) {
        // Each call makes a new extra-info adapter, bound to the item view's extras grid and this
        // row's data.
        return new StockDealingsExtraInfoAdapter(context,
                itemView.getGvExtras(),itemData);
    }

    @Override
    public boolean onConfigTraversed(StockDealingsListItem holder, JSONObject config, Object itemData, int itemPosition){
        // No per-row work; returns false.
        return false;
    }


}
