/*
 * Shows option contracts for the pickers, looking up each row's quote in the quote cache at draw
 * time instead of storing prices. Because of this, calling notifyDataSetChanged after a quote
 * update refreshes the prices. The constructor flags fix which extras appear; setGZQQ changes
 * where the name comes from for every row drawn after it is called.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * Option contracts of the option pickers: name, code and the latest price from the quote cache
 * ("--" before a quote). showSelfMark marks contracts already in the self-selected list;
 * showPriceChange adds the change of the day (field 17).
 */
public class PbQQTradeSearchOptionListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<PbCodeInfo> codes;
    private final boolean showSelfMark;
    private final boolean showPriceChange;
    /**
     * Set only by setGZQQ; nothing here turns it back off.
     */
    private boolean isGZQQ;

    public PbQQTradeSearchOptionListAdapter(Context context, ArrayList<PbCodeInfo> codes, boolean showSelfMark, boolean showPriceChange) {
        this.context = context;
        this.codes = codes;
        this.showSelfMark = showSelfMark;
        this.showPriceChange = showPriceChange;
    }

    /** Stock-index options: the name comes from the quote, as their codes carry no name. */
    public void setGZQQ() {
        isGZQQ = true;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list.
        return codes == null ? 0 : codes.size();
    }

    @Override
    public Object getItem(int position) {
        return codes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.pb_qq_trade_search_option_item, null);
        }
        PbCodeInfo code = codes.get(position);
        // A fresh record is made per row; getHQData fills it and returns whether the cache holds a
        // quote for this contract.
        PbStockRecord record = new PbStockRecord();
        boolean hasQuote = PbHQDataManager.getInstance().getHQData(record, code.MarketID, code.ContractID, code.GroupFlag);
        String name = code.ContractName;
        // The contract's own name is kept unless the list is for stock-index options or the name
        // is blank, and then only if a quote exists; for example, an empty ContractName with no
        // quote stays empty.
        if ((isGZQQ || name == null || name.isEmpty()) && hasQuote) {
            name = record.ContractName;
        }
        TextView nameView = convertView.findViewById(R.id.tv_search_option_name);
        TextView codeView = convertView.findViewById(R.id.tv_search_option_code);
        TextView priceView = convertView.findViewById(R.id.tv_search_option_price);
        TextView selfView = convertView.findViewById(R.id.tv_search_option_self);
        nameView.setText(name);
        codeView.setText(code.ContractID);
        // Without a quote the price reads "--"; with showPriceChange and a quote it becomes the
        // price, two spaces, then field 17.
        String price = hasQuote ? PbViewTools.getStringByFieldID(record, 5) : "--";
        if (showPriceChange && hasQuote) {
            price = price + "  " + PbViewTools.getStringByFieldID(record, 17);
        }
        priceView.setText(price);
        // The self-selected list is checked on every bind, so a contract added there shows its
        // mark at the next redraw.
        selfView.setVisibility(showSelfMark && PbNewSelfDataManager.getInstance().isExistInSelf(code) ? View.VISIBLE : View.GONE);
        // Colours are read per bind so a theme change reaches recycled rows.
        nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        codeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        priceView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        return convertView;
    }
}
