/*
 * Order list built on PbQqKCView, differing only in the adapter createAdapter returns; the
 * context, data array and handler reach it unchanged.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;
import android.widget.BaseAdapter;

import com.galrero.pbmobile.trade.adapter.PbQhKCListViewAdapter;

import net.minidev.json.JSONArray;

/**
 * 现货下单页的可撤单列表
 */
public class PbXhKCView extends PbQqKCView {

    public PbXhKCView(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    protected BaseAdapter createAdapter(Context context, JSONArray data, Handler handler) {
        return new PbQhKCListViewAdapter(context, data, handler);
    }
}
