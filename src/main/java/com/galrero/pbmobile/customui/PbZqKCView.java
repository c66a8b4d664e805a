/*
 * Cancelable-order list for the securities order page. It keeps the parent's view and only swaps
 * in a securities adapter built from the same data array and handler.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;
import android.widget.BaseAdapter;

import com.galrero.pbmobile.trade.adapter.PbZqKCListViewAdapter;

import net.minidev.json.JSONArray;

/**
 * 证券下单页的可撤单列表
 */
public class PbZqKCView extends PbQqKCView {

    public PbZqKCView(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    protected BaseAdapter createAdapter(Context context, JSONArray data, Handler handler) {
        return new PbZqKCListViewAdapter(context, data, handler);
    }
}
