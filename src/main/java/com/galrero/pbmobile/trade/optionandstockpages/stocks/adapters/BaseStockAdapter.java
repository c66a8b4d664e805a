/*
 * Base adapter for stock list rows: it renders two fields its own way and passes every other field
 * to BaseOptionAndStockAdapter. Field "64" becomes two lines, its own text and then the "63" text
 * in a smaller, differently colored style. Field "112" becomes a buy or sell label in the theme's
 * up or down color.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.BaseOptionAndStockAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseListItemViewHolder;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONObject;

/**
 * Subclasses supply the row holder type V; onConfigTraversed returns false here.
 */
public abstract class BaseStockAdapter<V extends BaseListItemViewHolder<Context>> extends BaseOptionAndStockAdapter<Object,V,Context> {

    public BaseStockAdapter(Context context){
        super(context);
    }

    /**
     * 股票名称与代码分两行显示，买卖方向按涨跌色显示
     * */
    @Override
    public CharSequence getStringFromField(JSONObject itemData, String fieldId) {

        if ("64".equalsIgnoreCase(fieldId)) {
            SpannableStringBuilder firstLine = new SpannableStringBuilder();
            String firstSpan = itemData.getAsString(fieldId);
            SpannableString firstSpannableString = new SpannableString(firstSpan);
            String secondSpan = itemData.getAsString("63");
            SpannableString secondSpannableString = new SpannableString(secondSpan);
            // The second line gets color c_1_7 and the pb_xxh_font26 pixel size over its whole
            // length, and is joined after "\r\n".
            secondSpannableString.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_7")),0,secondSpannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            secondSpannableString.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.pb_xxh_font26)),0,secondSpannableString.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            firstLine.append(firstSpannableString).append("\r\n").append(secondSpannableString);
            return SpannableString.valueOf(firstLine);
        } else  if ("112".equalsIgnoreCase(fieldId)) {
            String directionStr = itemData.getAsString(fieldId);
            int directionColor;
            // Only "0" counts as buy; any other value, null included, shows as sell. E.g. "0"
            // gives 买入 in the up color, "1" gives 卖出 in the down color.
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
    public boolean onConfigTraversed(V holder, JSONObject config, Object itemData, int itemPosition){
        // Returns false without touching the holder.
        return false;
    }



}
