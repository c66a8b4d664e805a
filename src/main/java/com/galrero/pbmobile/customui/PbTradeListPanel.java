/*
 * Base panel that inflates a layout holding one list view and fills it through the adapter a
 * subclass builds in createAdapter. Rows live in one JSONArray given to that adapter, so updates
 * clear and refill the same array and then notify the adapter.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.pbmobile.R;

import net.minidev.json.JSONArray;

/**
 * 下单页下方各个列表页（撤单、持仓、自选等）的共同部分：一个列表，数据放在 data 中，
 * 适配器持有同一个 data，刷新时就地替换内容。
 */
public abstract class PbTradeListPanel extends LinearLayout {
    public Context mContext;
    protected Handler handler;
    protected final View contentView;
    protected final ListView listView;
    /**
     * Final so the array the adapter holds is never swapped out from under it.
     */
    protected final JSONArray data = new JSONArray();
    protected BaseAdapter adapter;

    public PbTradeListPanel(Context context, Handler handler) {
        super(context);
        mContext = context;
        this.handler = handler;
        contentView = LayoutInflater.from(context).inflate(R.layout.pb_jy_trade_list_panel, null);
        contentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listView = contentView.findViewById(R.id.pb_trade_panel_listview);
        // Called from the base constructor, before subclass fields are set, so createAdapter must
        // rely only on its arguments.
        adapter = createAdapter(context, data, handler);
        listView.setAdapter(adapter);
        setFocusable(true);
        setFocusableInTouchMode(true);
        addView(contentView);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract BaseAdapter createAdapter(Context context, JSONArray data, Handler handler);

    /**
     * 用新的行替换列表内容；null 清空
     */
    protected void setRows(java.util.List<?> rows) {
        data.clear();
        if (rows != null) {
            data.addAll(rows);
        }
        notifyDataSet();
    }

    public void notifyDataSet() {
        adapter.notifyDataSetChanged();
    }
}
