/*
 * Shows one row per PbOption in the exercise list layout. PbQHQQTradeXQListViewAdapter.showOption
 * fills the row's columns, and this adapter adds the exercise action text in a theme color. A tap
 * on the action reports the row position to the listener set through setOnXingQuanClickListener;
 * with no listener the tap does nothing.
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
 * Exercisable holdings of the stock-option exercise page: mark, name, holding, exercisable count, average, latest price and exercise value; the page opens the exercise from a row tap.
 */
public class PbTradeXQListViewAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Replaced wholesale by setDatas, which does not refresh the list, so the caller must notify
     * it after a swap.
     */
    private ArrayList<PbOption> datas;
    private onXingQuanClickListener listener;

    /**
     * Gets the tapped row's position, an index into the list last given to the adapter.
     */
    public interface onXingQuanClickListener {
        void onClickXingQuan(int position);
    }

    public PbTradeXQListViewAdapter(Context context, ArrayList<PbOption> datas) {
        this.context = context;
        this.datas = datas;
    }

    public void setDatas(ArrayList<PbOption> datas) {
        this.datas = datas;
    }

    public void setOnXingQuanClickListener(onXingQuanClickListener listener) {
        this.listener = listener;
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
        // The layout is inflated only when the list has no recycled row to give.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.pb_trade_xq_list_item, null);
        }
        PbOption option = datas.get(position);
        PbQHQQTradeXQListViewAdapter.showOption(convertView, option);
        TextView action = convertView.findViewById(R.id.tv_xq_action);
        action.setText(R.string.trade_xq_action_exercise);
        action.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        // A new listener is set on every bind, because a recycled row would otherwise report the
        // position of the row it showed before. The listener field is read at tap time, so one set
        // after binding still applies.
        action.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickXingQuan(position);
            }
        });
        // Reapplied on every bind so a recycled row follows the current theme.
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        return convertView;
    }
}
