/*
 * Puts the pending-orders list on the same layout as the deals list and forwards data to an
 * EntrustListAdapter set through setEntrustListAdapter. Until an adapter is set, setListData and
 * notifyDataSetChanged are ignored, so data passed earlier is lost and must be passed again after
 * the adapter.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.EntrustListAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;

/**
 * The pending-orders list under the futures order page.
 */
public class EntrustViewHolder extends BaseViewHolder<FragmentActivity> {
    /**
     * Assigned in assignViews during the superclass constructor; an initializer here would run
     * afterwards and reset it to null.
     */
    private ListView listView;
    private EntrustListAdapter adapter;

    public EntrustViewHolder(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_qh_trade_detail_list;
    }

    @Override
    public void assignViews(View view) {
        listView = (ListView) findViewById(R.id.lv_qh_trade_detail_list);
        // rootView is set before assignViews is called, so coloring it here is possible.
        initViewColors();
    }

    public void initViewColors() {
        rootView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
    }

    public void setEntrustListAdapter(EntrustListAdapter entrustListAdapter) {
        adapter = entrustListAdapter;
        listView.setAdapter(entrustListAdapter);
    }

    @SuppressWarnings("unchecked")
    public void setListData(JSONArray listData) {
        if (adapter != null) {
            adapter.setResultData(listData);
        }
    }

    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
