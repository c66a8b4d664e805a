/*
 * Lists self-hedge records from a JSON array. Each row's cancel key posts 100011 with the row
 * index to the page handler, which is expected to find the record by that index in the same array.
 * The key's enabled state and its colour both follow field 7024, so a record that can't be
 * cancelled shows greyed out and ignores taps. setDatas replaces the array without redrawing.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Self-hedge records of the setting page: code (63), declaration number (7026) and a cancel key
 * that is live only for records whose 7024 is "1"; the key sends 100011 with the row index.
 */
public class PbQHQQZdcCDListViewAdapter extends BaseAdapter {
    private final Context context;
    private final Handler handler;
    /**
     * Not final because setDatas replaces it when the records are reloaded.
     */
    private JSONArray datas;

    public PbQHQQZdcCDListViewAdapter(Context context, JSONArray datas, Handler handler) {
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
            convertView = View.inflate(context, R.layout.pb_qhqq_zdc_cd_list_item, null);
        }
        JSONObject row = (JSONObject) datas.get(position);
        TextView codeView = convertView.findViewById(R.id.tv_zdc_cd_code);
        TextView numberView = convertView.findViewById(R.id.tv_zdc_cd_sbbh);
        TextView cancelView = convertView.findViewById(R.id.tv_zdc_cd_cancel);
        codeView.setText(row.getAsString("63"));
        numberView.setText(row.getAsString("7026"));
        // This is an exact string compare: "0", any other value or a missing field (null) gives
        // false, which disables the key and colours it c_1_9.
        boolean cancellable = "1".equals(row.getAsString("7024"));
        // A disabled view delivers no clicks, so the listener below fires only for rows whose 7024
        // is "1".
        cancelView.setEnabled(cancellable);
        cancelView.setTextColor(PbThemeManager.getInstance().getColorById(cancellable ? "c_1_1" : "c_1_9"));
        codeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        numberView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        // The listener is set on each bind, capturing this call's position, so a recycled row
        // sends its current index.
        cancelView.setOnClickListener(v -> {
            Message msg = handler.obtainMessage(100011);
            msg.arg1 = position;
            handler.sendMessage(msg);
        });
        return convertView;
    }
}
