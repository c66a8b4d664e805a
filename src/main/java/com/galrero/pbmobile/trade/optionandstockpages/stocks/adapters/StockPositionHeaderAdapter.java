/*
 * Formats the summary grid above the stock-position list, using the same position config as the
 * list adapter. Field 457 (floating gain) is signed and coloured, field 97 is read from moneyInfo
 * at two decimals, and all other fields go to the base header adapter.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.GridView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.trade.optionandstockpages.BasePositionHeaderAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers.StockConfig;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.views.StockPositionHeaderItem;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;

import net.minidev.json.JSONArray;

/**
 * 股票持仓页面的Header Adapter
 */
public class StockPositionHeaderAdapter extends BasePositionHeaderAdapter<StockPositionHeaderItem> {

    public StockPositionHeaderAdapter(Context context, GridView gridView) {
        super(context, gridView);
    }

    @Override
    public CharSequence getContentFromField(String field) {
        // An empty floatingGain shows a placeholder. Otherwise, "123.4" becomes a coloured
        // "+123.40"; a negative value keeps its own minus sign and zero gets no sign.
        if ("457".equalsIgnoreCase(field)) {
            String value = floatingGain;
            if (TextUtils.isEmpty(value)) {
                return "----.--";
            }
            int color = OptionStockUtils.getColorByNumber(value);
            String prefix = "";
            if (PbSTD.StringToValue(value) > 0) {
                prefix = "+";
            }
            value = prefix + PbTradeDetailUtils.formatWithDigits(value, 2);
            SpannableString temp = new SpannableString(value);
            temp.setSpan(new ForegroundColorSpan(color), 0, temp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return temp;
        } else if ("97".equalsIgnoreCase(field)) {
            // The value comes from the base class's moneyInfo object, formatted to two decimals.
            return PbTradeDetailUtils.formatWithDigits(moneyInfo.getAsString(field), 2);
        } else {
            return super.getContentFromField(field);
        }
    }

    /**
     * 子类继承该方法，返回该Adapter对应的配置信息
     */
    @Override
    public JSONArray getJSONConfig() {
        return StockConfig.getInstance().getPositionJson();
    }

    @Override
    public StockPositionHeaderItem getItemViewHolder(Context context) {
        return new StockPositionHeaderItem(context);
    }
}
