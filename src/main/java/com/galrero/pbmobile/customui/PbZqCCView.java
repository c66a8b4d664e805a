/*
 * Position list panel that plugs PbZqTradePositionListViewAdapter into the shared panel and
 * refills its rows from a position reply.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;
import android.widget.BaseAdapter;

import com.galrero.pbmobile.trade.adapter.PbZqTradePositionListViewAdapter;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 证券下单页的持仓列表；点选一行时适配器发 what=100000、arg1=行号给 handler
 */
public class PbZqCCView extends PbTradeListPanel {

    public PbZqCCView(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    protected BaseAdapter createAdapter(Context context, JSONArray data, Handler handler) {
        return new PbZqTradePositionListViewAdapter(context, data, handler);
    }

    /**
     * 持仓应答的 "data" 为持仓行；null 时保持原来的行
     */
    public void updateData(JSONObject holdJson) {
        if (holdJson == null) {
            return;
        }
        // The cast assumes "data" holds a JSONArray; a reply without "data" passes null, which
        // clears the list.
        setRows((JSONArray) holdJson.get("data"));
    }
}
