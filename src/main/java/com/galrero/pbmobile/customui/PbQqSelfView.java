/*
 * Builds a full-size panel with a themed list of the user's self-selected contracts that are stock
 * options. The constructor reads the screen size and inflates the layout, binding an adapter to
 * the stockItems list, which loadSelfStocks later refills in place. updateData reloads the
 * self-selected list from PbNewSelfDataManager, keeps the contracts whose name-table entry exists
 * and belongs to a stock-option market, and redraws the list.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PbQqSelfListViewAdapter;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbQqSelfView extends LinearLayout implements AdapterView.OnItemClickListener {
    public Context mContext;

    private View contentView;
    private ListView listView;

    /**
     * Working copy of the self-selected list, created on first load and cleared on every load.
     */
    private ArrayList<PbCodeInfo> selfStocks;
    /**
     * Shared with the adapter and only cleared and refilled, never replaced, so the adapter keeps
     * seeing the current items.
     */
    private ArrayList<PbNameTableItem> stockItems;
    private PbQqSelfListViewAdapter adapter;
    private Handler handler;
    /**
     * Size of the self-selected list before filtering, set on each load.
     */
    private int count = 0;

    private DisplayMetrics screenMetrics;

    public PbQqSelfView(Context context, Handler handler) {
        super(context);
        mContext = context;
        this.handler = handler;
        initScreenSize();
        initView(context);
    }

    private void initScreenSize() {
        screenMetrics = PbViewTools.getScreenSize(mContext);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pb_jy_qq_self_view, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(params);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // initView runs only from the constructor, so this branch runs once and creates the list,
        // click hookup and adapter.
        if (listView == null) {
            listView = (ListView) contentView.findViewById(R.id.pb_qq_trade_cc_listview);
            listView.setOnItemClickListener(this);

            stockItems = new ArrayList<PbNameTableItem>();

            adapter = new PbQqSelfListViewAdapter(mContext, this.stockItems, handler);
            listView.setAdapter(adapter);
        }
        applyTheme();
        addView(contentView);
        // The panel itself also fills its parent, like the inflated content.
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(params2);
    }

    private void applyTheme() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.divider1, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.lLayout_order_list_header, "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_option_name, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_nowprice, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_zdf, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.divider2, "c_4_12");
    }

    private void refreshData() {
        loadSelfStocks();
        adapter.notifyDataSetChanged();
    }

    private void loadSelfStocks() {
        stockItems.clear();
        // A null or empty result from the manager leaves both lists empty, so the list shows no
        // rows.
        if (selfStocks == null) {
            selfStocks = new ArrayList<PbCodeInfo>();
        }
        selfStocks.clear();

        ArrayList<PbCodeInfo> arrayList = PbNewSelfDataManager.getInstance().getAllSelfStockList();

        if(arrayList!=null&&arrayList.size()>0){
            selfStocks.addAll(arrayList);
        }

        PbNameTableItem nameTableItem;
        count = selfStocks.size();
        // keep only self-selected contracts that are stock options
        for (int i = 0; i < count; i++) {
            PbCodeInfo codeInfo = selfStocks.get(i);
            // Contracts with no name-table entry, or from markets that are not stock options, are
            // dropped.
            nameTableItem = PbHQDataManager.getInstance().getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);
            if (nameTableItem != null && PbDataTools.isStockQiQuan(nameTableItem.MarketID)) {
                stockItems.add(nameTableItem);
            }
        }
    }

    /**
     * Row taps are received but do nothing here.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Reloads and redraws; since it notifies the adapter, call it on the UI thread.
     */
    public void updateData() {
        refreshData();
    }
}
