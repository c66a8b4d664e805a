/*
 * Shows option holdings whose exercise can be given up, from a list of PbOption. The columns are
 * filled by PbQHQQTradeXQListViewAdapter.showOption, so they match the exercisable list; this
 * adapter only sets the give-up label and a callback that passes the row index to the registered
 * listener. setDatas swaps the list without redrawing, so the caller must notify afterwards.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbOption;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Holdings whose exercise may be given up (futures options); the row button asks the page to give it up.
 */
public class PbTradeFQXQListViewAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<PbOption> datas;
    /**
     * Optional: with no listener set, button taps are ignored.
     */
    private onFangQiXQClickListener listener;

    public interface onFangQiXQClickListener {
        void onClickFangQiXQ(int position);
    }

    public PbTradeFQXQListViewAdapter(Context context, ArrayList<PbOption> datas) {
        this.context = context;
        this.datas = datas;
    }

    public void setDatas(ArrayList<PbOption> datas) {
        this.datas = datas;
    }

    public void setOnFangQiXQClickListener(onFangQiXQClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list.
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
        PbOption option = datas.get(position);
        // Any change to this static helper also changes the exercisable list, which uses it too.
        PbQHQQTradeXQListViewAdapter.showOption(convertView, option);
        TextView action = convertView.findViewById(R.id.tv_xq_action);
        action.setText(R.string.trade_xq_action_giveup);
        action.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        // A new listener is set on each bind so that a recycled row reports its current position.
        action.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickFangQiXQ(position);
            }
        });
        // The background is set on each bind so that recycled rows pick up the theme colour.
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        return convertView;
    }
}
