/*
 * Shows the rows of the covered-lock page from a list of JSON objects. A single class serves two
 * tables, picked by isPosition at construction, and both fill the columns of the shared xq row
 * layout. getTargetName resolves a display name from the trade fields and falls back to the quote
 * name table. Rows have no click handling here.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

/**
 * Rows of the covered-lock page: the stock positions that can be locked for covered calls
 * (lockable 267, unlockable 268) or the lock/unlock orders of the day (quantity 130, state 157).
 */
public class PbTradeBDListViewAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The page's list reference is kept as given; the page changes its contents and then notifies.
     */
    private final ArrayList<JSONObject> datas;
    /** true: positions; false: lock orders. */
    private final boolean isPosition;

    public PbTradeBDListViewAdapter(Context context, ArrayList<JSONObject> datas, boolean isPosition) {
        this.context = context;
        this.datas = datas;
        this.isPosition = isPosition;
    }

    /** The name of the row's stock: the trade name (64), else the quote name table's. */
    public static String getTargetName(JSONObject row) {
        // The name is resolved in a chain: when field 64 is null or empty, the name table is
        // searched by market 54 and code 63, and if that has no entry the code itself is shown.
        String name = row.getAsString("64");
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        PbNameTableItem item = PbTradeData.GetNameTableItemFromTradeMarketAndCode(row.getAsString("54"), row.getAsString("63"));
        // Returns null only when 64 is empty, there is no name-table entry, and 63 is missing as
        // well.
        return item != null ? item.ContractName : row.getAsString("63");
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.pb_trade_xq_list_item, null);
        }
        JSONObject row = datas.get(position);
        ((TextView) convertView.findViewById(R.id.tv_xq_col1)).setText(getTargetName(row));
        ((TextView) convertView.findViewById(R.id.tv_xq_col2)).setText(row.getAsString("63"));
        // Both branches set col3, col4 and the action view, so a recycled row keeps no text from
        // its earlier position.
        if (isPosition) {
            ((TextView) convertView.findViewById(R.id.tv_xq_col3)).setText(row.getAsString("267"));
            ((TextView) convertView.findViewById(R.id.tv_xq_col4)).setText(row.getAsString("268"));
            ((TextView) convertView.findViewById(R.id.tv_xq_action)).setText("");
        } else {
            ((TextView) convertView.findViewById(R.id.tv_xq_col3)).setText(row.getAsString("130"));
            ((TextView) convertView.findViewById(R.id.tv_xq_col4)).setText(row.getAsString("112"));
            ((TextView) convertView.findViewById(R.id.tv_xq_action)).setText(row.getAsString("157"));
        }
        // The theme colour is read on each bind, so recycled rows pick up a theme change.
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        return convertView;
    }
}
