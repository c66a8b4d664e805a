/*
 * Shows exercise orders held in a JSON array, one object per row, whose values are read by numeric
 * field-id keys. The row's cancel button posts a message to the page's handler with the row index,
 * and the page is expected to look the order up by that index in the same array. setDatas replaces
 * the array without redrawing, so the caller must call notifyDataSetChanged afterwards.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbOption;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Exercise orders of the futures-option exercise page; the row button sends 100011 with the row to cancel it.
 */
public class PbQHQQTradeXQCDListViewAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Not final because setDatas swaps in a new array when the page reloads the orders.
     */
    private JSONArray datas;
    private final Handler handler;

    public PbQHQQTradeXQCDListViewAdapter(Context context, JSONArray datas, Handler handler) {
        this.context = context;
        this.datas = datas;
        this.handler = handler;
    }

    public void setDatas(JSONArray datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null array shows as an empty list.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // This row layout is shared with the exercisable, give-up and covered-lock lists, so
            // their columns line up.
            convertView = LayoutInflater.from(context).inflate(R.layout.pb_trade_xq_list_item, null);
        }
        // getAsString gives null for a missing key, and setText(null) leaves that column empty
        // rather than failing.
        JSONObject row = (JSONObject) datas.get(position);
        ((TextView) convertView.findViewById(R.id.tv_xq_col1)).setText(row.getAsString("64"));
        // field 261 tells an exercise (1) from giving it up (2)
        ((TextView) convertView.findViewById(R.id.tv_xq_col2)).setText("2".equals(row.getAsString("261"))
                ? R.string.trade_xq_tab_abandon : R.string.IDS_QQ_XingQuan);
        ((TextView) convertView.findViewById(R.id.tv_xq_col3)).setText(row.getAsString("130"));
        TextView time = convertView.findViewById(R.id.tv_xq_col4);
        time.setText(row.getAsString("159"));
        // the time (hh:mm:ss) takes one line, as its head does
        ((LinearLayout.LayoutParams) time.getLayoutParams()).weight = 1.5f;
        TextView state = convertView.findViewById(R.id.tv_xq_col5);
        state.setText(row.getAsString("157"));
        // This list fills the fifth column, so it turns that column on for each row it draws.
        state.setVisibility(View.VISIBLE);
        TextView action = convertView.findViewById(R.id.tv_xq_action);
        action.setText(R.string.trade_xq_action_cancel);
        action.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        // A new listener is set on each bind so that a recycled row reports the position it now
        // shows; without a handler the tap does nothing.
        action.setOnClickListener(v -> {
            if (handler != null) {
                Message message = handler.obtainMessage();
                // For example, tapping the third row sends 100011 with arg1 = 2, and the page
                // cancels the order at that index.
                message.what = 100011;
                message.arg1 = position;
                handler.sendMessage(message);
            }
        });
        // Theme colours are read on every bind, so a theme switch shows at the next redraw.
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        return convertView;
    }
}
