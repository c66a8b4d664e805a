/*
 * Shows exercisable option holdings from a list of PbOption. Each row's button calls the
 * registered listener with the row index, which the page uses to find the holding in the same
 * list. showOption fills the shared row columns and is also used by the give-up list, so both
 * lists show the same columns; each adapter sets only its own button label and callback. setDatas
 * swaps the list without redrawing, so the caller must notify afterwards.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbOption;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Exercisable holdings of the futures-option exercise page; the row button asks the page to exercise.
 */
public class PbQHQQTradeXQListViewAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<PbOption> datas;
    /**
     * Optional: until a listener is set, button taps are ignored.
     */
    private onXingQuannButtonClickListener listener;

    public interface onXingQuannButtonClickListener {
        void onClickXingQuan(int position);
    }

    public PbQHQQTradeXQListViewAdapter(Context context, ArrayList<PbOption> datas) {
        this.context = context;
        this.datas = datas;
    }

    public void setDatas(ArrayList<PbOption> datas) {
        this.datas = datas;
    }

    public void setOnXingQuanButtonClickListener(onXingQuannButtonClickListener listener) {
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
            // Uses the row layout shared with the exercise-order, give-up and covered-lock lists.
            convertView = LayoutInflater.from(context).inflate(R.layout.pb_trade_xq_list_item, null);
        }
        PbOption option = datas.get(position);
        showOption(convertView, option);
        TextView action = convertView.findViewById(R.id.tv_xq_action);
        action.setText(R.string.trade_xq_action_exercise);
        action.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        // The listener is replaced on every bind so that a recycled row reports the index it now
        // shows, not the one it was first made for.
        action.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickXingQuan(position);
            }
        });
        // The background is set on each bind so that the theme colour applies to recycled rows
        // too.
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        return convertView;
    }

    /** Fills an exercise row with the held option's mark, name, holding, available count, average, latest price and exercise value. */
    static void showOption(View convertView, PbOption option) {
        ((ImageView) convertView.findViewById(R.id.iv_xq_fx)).setImageResource(option.getImage_one());
        ((TextView) convertView.findViewById(R.id.tv_xq_col1)).setText(option.getMname());
        ((TextView) convertView.findViewById(R.id.tv_xq_col2)).setText(option.getMchicang());
        ((TextView) convertView.findViewById(R.id.tv_xq_col3)).setText(option.getMcangcha());
        ((TextView) convertView.findViewById(R.id.tv_xq_col4)).setText(option.getAverateprice());
        // Columns 5 and 6 are made visible on every call, so both extra columns show whichever of
        // the two lists uses this helper.
        TextView price = convertView.findViewById(R.id.tv_xq_col5);
        price.setText(option.getMlatestprice());
        price.setVisibility(View.VISIBLE);
        TextView value = convertView.findViewById(R.id.tv_xq_col6);
        value.setText(option.getFudongyk());
        value.setVisibility(View.VISIBLE);
    }
}
