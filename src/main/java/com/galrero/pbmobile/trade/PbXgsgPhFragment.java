/*
 * Reuses the winning-records page's layout, query and answer handling, and swaps in function
 * number 9113 and its own row adapter under the same page id.
 */
package com.galrero.pbmobile.trade;

import android.widget.BaseAdapter;

import com.galrero.pbmobile.trade.adapter.PbXgsgPhListViewAdapter;

import net.minidev.json.JSONArray;

/**
 * 新股申购页的"配号"页：查询配号记录（起始配号 560、配号数 561）并列出。
 */
public class PbXgsgPhFragment extends PbXgsgZqFragment {

    /** 配号查询功能号 */
    @Override
    protected int getFunctionNo() {
        return 9113;
    }

    @Override
    protected int getPageId() {
        return 802150;
    }

    @Override
    protected BaseAdapter createAdapter(JSONArray data) {
        return new PbXgsgPhListViewAdapter(mActivity, data, messageHandler);
    }
}
