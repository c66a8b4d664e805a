/*
 * Lists the option holdings in the shared four-column row layout and turns a row tap into a
 * Handler message. The adapter owns no copy of the rows: setDatas only swaps the reference, so the
 * caller must call notifyDataSetChanged afterwards for the list to redraw. Each row shows name,
 * quote code, holding and quantity, with the action column left blank.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.adapters;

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

import java.util.List;

/**
 * Option holdings of the automatic-exercise page; a tap on a row sends 100100 with the row so the
 * page fills the strategy form with that option.
 */
public class PbOptionAutoExerciseHoldingAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Not final because setDatas replaces it; null shows as an empty list.
     */
    private List<PbOption> datas;
    private final Handler handler;

    public PbOptionAutoExerciseHoldingAdapter(Context context, List<PbOption> datas, Handler handler) {
        this.context = context;
        this.datas = datas;
        this.handler = handler;
    }

    public void setDatas(List<PbOption> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view asks for no row views.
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
            // Recycled views are reused as they are; every text, the listener and the background
            // are set again below so a reused view never keeps another row's data.
            convertView = LayoutInflater.from(context).inflate(R.layout.pb_trade_xq_list_item, null);
        }
        PbOption option = datas.get(position);
        ((TextView) convertView.findViewById(R.id.tv_xq_col1)).setText(option.getMname());
        ((TextView) convertView.findViewById(R.id.tv_xq_col2)).setText(option.hqCode);
        ((TextView) convertView.findViewById(R.id.tv_xq_col3)).setText(option.getMchicang());
        ((TextView) convertView.findViewById(R.id.tv_xq_col4)).setText(option.getWTSL());
        ((TextView) convertView.findViewById(R.id.tv_xq_action)).setText("");
        // The listener captures this binding's position and sends only that index in arg1; the
        // receiver looks the row up in the list it handed in.
        convertView.setOnClickListener(v -> {
            if (handler != null) {
                Message message = handler.obtainMessage(100100);
                message.arg1 = position;
                handler.sendMessage(message);
            }
        });
        // The background is set on every bind so a recycled view never keeps another colour.
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        return convertView;
    }
}
