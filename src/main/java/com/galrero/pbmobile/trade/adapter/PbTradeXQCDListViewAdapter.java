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
 * Exercise orders of the day (time 159, name 64, quantity 130, state 157); the page cancels from a row tap.
 */
public class PbTradeXQCDListViewAdapter extends BaseAdapter {
    private final Context context;
    private JSONArray datas;

    public PbTradeXQCDListViewAdapter(Context context, JSONArray datas) {
        this.context = context;
        this.datas = datas;
    }

    public void setDatas(JSONArray datas) {
        this.datas = datas;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.pb_trade_xq_list_item, null);
        }
        JSONObject row = (JSONObject) datas.get(position);
        TextView time = convertView.findViewById(R.id.tv_xq_col1);
        time.setText(row.getAsString("159"));
        // the time (hh:mm:ss) takes one line in the room of a column, the name in the wider one, as their heads do
        ((LinearLayout.LayoutParams) time.getLayoutParams()).weight = 1;
        TextView name = convertView.findViewById(R.id.tv_xq_col2);
        name.setText(row.getAsString("64"));
        ((LinearLayout.LayoutParams) name.getLayoutParams()).weight = 1.5f;
        ((TextView) convertView.findViewById(R.id.tv_xq_col3)).setText(row.getAsString("130"));
        // the row reads four fields: the unused column gives its room to the others
        convertView.findViewById(R.id.tv_xq_col4).setVisibility(View.GONE);
        TextView action = convertView.findViewById(R.id.tv_xq_action);
        action.setText(row.getAsString("157"));
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        return convertView;
    }
}
