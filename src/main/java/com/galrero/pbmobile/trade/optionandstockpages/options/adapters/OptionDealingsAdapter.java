/*
 * List adapter for option dealings rows, driven by the dealings column config from
 * OptionListConfigs. It formats field 114 with market-dependent decimals, reflows the field 64
 * text, adds the icon for marked rows as each row is bound, and gives each item an
 * OptionDealingExtraInfoAdapter for its expandable grid.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.BaseExtraInfosAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.BaseOptionAndStockAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.pbmobile.trade.optionandstockpages.options.views.OptionDealingsListItem;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 成交list adapter
 */
public class OptionDealingsAdapter extends BaseOptionAndStockAdapter<Object, OptionDealingsListItem<Context>, Context> {

    public OptionDealingsAdapter(Context context) {
        super(context);
    }


    @Override
    public JSONArray getConfigJson() {
        return OptionListConfigs.getInstance().getDealingsJson();
    }

    @Override
    public CharSequence getStringFromField(JSONObject rowData, String key) {
        // Decimal places come from the row's market: getMarketInfoFromTradeInfo fills marketInfo,
        // and its return value together with that text selects the count passed to
        // formatWithDigits.
        if ("114".equalsIgnoreCase(key)) {
            int decimals;
            StringBuffer marketInfo = new StringBuffer();
            StringBuffer subMarketInfo = new StringBuffer();
            int ret = PbTradeDetailUtils.getMarketInfoFromTradeInfo(rowData, marketInfo, subMarketInfo);
            decimals = PbTradeDetailUtils.getMarketReservedDecimal(ret, marketInfo.toString());
            return PbTradeDetailUtils.formatWithDigits(rowData.getAsString("114"), decimals);
        } else {
            String text = rowData.getAsString(key);
            // Spaces are removed, then, unless field 125 equals 1, a line break is added after
            // every 购, or after every 沽 when no 购 is present: "AB 购 C" becomes "AB购\r\nC".
            if ("64".equalsIgnoreCase(key)) { //合约名称
                boolean beiDanCangWei = PbSTD.StringToValue(rowData.getAsString("125")) == 1;
                text = text.replace(" ", "");
                boolean buy = text.indexOf("购") == -1 ? false : true;
                if (!beiDanCangWei) {
                    text = text.replace(buy ? "购" : "沽", buy ? "购\r\n" : "沽\r\n");
                }
                return new SpannableString(text);
            }
            // Every other key uses the base class formatting.
            return super.getStringFromField(rowData, key);
        }
    }

    @Nullable
    @Override
    public BaseExtraInfosAdapter getExtraInfosAdapter(OptionDealingsListItem<Context> optionDealingsListItem, @NonNull JSONObject mConfigJson) {
        // Builds the grid adapter on the item's GridView, passing mConfigJson as its route data.
        return new OptionDealingExtraInfoAdapter(context, optionDealingsListItem.getGvExtras(), mConfigJson);
    }

    @Override
    public OptionDealingsListItem getItemViewHolder(Context context) {
        return new OptionDealingsListItem<Context>(context);
    }

    @Override
    public boolean onConfigTraversed(OptionDealingsListItem<Context> optionDealingsListItem, JSONObject config, Object rowData, int position) {
        // 成交列表，对合约名称添加图标
        String subscriptioninfo = config.getAsString("subscriptionInfo");
        // Field 125 equal to 1 marks the row with an icon before the contract name. Because cells
        // are reused, the icon is removed for rows that are not marked.
        if ("64".equals(subscriptioninfo)) {
            final TextView cell = optionDealingsListItem.getTextCell(subscriptioninfo);
            boolean beDuiCangWei = PbSTD.StringToValue(((JSONObject) rowData).getAsString("125")) == 1;
            if (beDuiCangWei) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.pb_beidui_chengjiao_qq);
                // setCompoundDrawables draws the drawable within its bounds, so they are set to
                // its intrinsic size first.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());//设置边界
                cell.setCompoundDrawables(drawable, null, null, null);
                cell.setCompoundDrawablePadding((int) context.getResources().getDimension(R.dimen.pb_qq_chengjiao_beidui_leftpadding));
            } else {
                cell.setCompoundDrawables(null, null, null, null);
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
        // Every dealings row can expand to show its extra grid.
        return true;
    }
}
