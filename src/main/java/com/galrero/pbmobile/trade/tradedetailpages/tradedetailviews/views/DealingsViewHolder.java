/*
 * Puts the deals list on the shared pb_qh_trade_detail_list layout and drives it through a
 * DealListAdapter supplied later by setAdapter. notifyDataSetChanged forwards to that adapter and
 * does nothing until one is set.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.DealListAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * The deals list under the futures order page.
 */
public class DealingsViewHolder extends BaseViewHolder<FragmentActivity> {
    /**
     * Assigned in assignViews, which runs inside the superclass constructor; an initializer on
     * this field would run after that and reset it to null.
     */
    private ListView listView;
    private DealListAdapter adapter;

    public DealingsViewHolder(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_qh_trade_detail_list;
    }

    @Override
    public void assignViews(View view) {
        listView = (ListView) findViewById(R.id.lv_qh_trade_detail_list);
        // rootView is already set when assignViews runs, so the background can be colored here.
        initViewColors();
    }

    public void initViewColors() {
        rootView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
    }

    public void setAdapter(DealListAdapter dealListAdapter) {
        adapter = dealListAdapter;
        listView.setAdapter(dealListAdapter);
    }

    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
