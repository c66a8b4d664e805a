/*
 * Fills a grid of account summary cells. Cell names come from the stock titles in
 * TradeConfManager, and each of the first four positions shows a figure from StockDataManager. The
 * total floating figure gets a sign and a color from its value. setValues swaps in a JSON array
 * and redraws.
 */
package com.galrero.pbmobile.trade.tradedetailpages.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.StockDataManager;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeConfManager;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listitems.StockTitleGridItem;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

import java.util.HashMap;

import net.minidev.json.JSONArray;

public class StockInfoTitleGridAdapter extends BaseTradeAdapter<String, StockTitleGridItem, FragmentActivity>{

    private JSONArray values;
    public StockInfoTitleGridAdapter(FragmentActivity context)
    {
        super(context);
        // The titles set the cell count; a position past 3 shows only its name.
        dataSets = TradeConfManager.getInstance().getStockTitles();
        PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
        // Without current trade data or a hold-stock map, values stays null.
        if (data == null){return;}
        HashMap hashMap = data.GetHoldStock();
        if (hashMap == null) return;
        values = (JSONArray) hashMap.get("data");
    }

    public void setValues(JSONArray v)
    {
        values = v;
        notifyDataSetChanged();
    }
    @Override
    public StockTitleGridItem getItemViewHolder(FragmentActivity context) {
        return new StockTitleGridItem(context);
    }

    @Override
    public void onGetViewFinishedConvertingView(StockTitleGridItem itemViewHolder, @NonNull String model, int position, View convertView, ViewGroup parent) {

        itemViewHolder.setName(model);

        switch (position)
        {
            case 0:
                itemViewHolder.setValue(PbTradeDetailUtils.formatCurrency(StockDataManager.getInstance().getCurrentEquity(2)));
                break;
            // Example: 1234.5 is cut to two digits, formatted, prefixed with + and shown in
            // pb_color20; -3 or 0 gets no sign and is shown in pb_color21.
            case 1:
                String totalFloating = StockDataManager.getInstance().getTotalFloating();
                boolean isNumeric = PbTradeDetailUtils.isNumeric(totalFloating);
                // A floating total that is not numeric is shown as --.
                if (!isNumeric){
                    itemViewHolder.setValue("--");
                }else {
                    double dubFloating = PbSTD.StringToDouble(totalFloating);
                    String resultStr;
                    if (dubFloating > 0) {
                        resultStr = PbTradeDetailUtils.formatCurrency(PbTradeDetailUtils.formatWithDigits(totalFloating, 2));
                        resultStr = "+" + resultStr;
                    }else{
                        resultStr = PbTradeDetailUtils.formatCurrency(PbTradeDetailUtils.formatWithDigits(totalFloating, 2));
                    }

                    itemViewHolder.setValue(resultStr, dubFloating > 0 ? R.color.pb_color20 : R.color.pb_color21);
                }
                break;
            case 2:
                itemViewHolder.setValue(PbTradeDetailUtils.formatCurrency(StockDataManager.getInstance().getUsedMargin(2)));
                break;
            case 3:
                itemViewHolder.setValue(PbTradeDetailUtils.formatCurrency(StockDataManager.getInstance().getFreeMargin(2)));
                break;
        }
    }
}
