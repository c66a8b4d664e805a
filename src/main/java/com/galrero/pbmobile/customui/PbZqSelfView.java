/*
 * Shows the user's watchlist filtered down to securities. updateData walks every watchlist code,
 * looks each one up in the quote name table, keeps the items that accept approves, and then
 * notifies the adapter. The adapter is given stockItems once in the constructor, and later updates
 * refill that same list. Subclasses can change the filter by overriding accept; the handler is
 * only passed on to the adapter.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;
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
import com.galrero.pbmobile.trade.adapter.PbQhSelfListViewAdapter;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;

/**
 * 证券下单页的自选列表：自选合约中属于证券的那些
 */
public class PbZqSelfView extends LinearLayout implements AdapterView.OnItemClickListener {
    public Context mContext;
    protected final ListView listView;
    protected final PbQhSelfListViewAdapter adapter;
    /**
     * Refilled in place by updateData and handed to the adapter once through setDatas.
     */
    protected final ArrayList<PbNameTableItem> stockItems = new ArrayList<PbNameTableItem>();

    public PbZqSelfView(Context context, Handler handler) {
        super(context);
        mContext = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.pb_jy_trade_list_panel, null);
        contentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listView = contentView.findViewById(R.id.pb_trade_panel_listview);
        listView.setOnItemClickListener(this);
        adapter = new PbQhSelfListViewAdapter(context, handler);
        adapter.setDatas(stockItems);
        listView.setAdapter(adapter);
        setFocusable(true);
        setFocusableInTouchMode(true);
        addView(contentView);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 本页显示的合约
     */
    protected boolean accept(PbNameTableItem item) {
        // Keeps an item when its market ID and group flag classify it as a securities contract.
        return PbDataTools.isStockZQ(item.MarketID, item.GroupFlag);
    }

    /**
     * 从自选数据重新取合约，名称表中没有的合约不显示
     */
    public void updateData() {
        // The list is cleared first, so a repeated call rebuilds it instead of appending
        // duplicates. A null watchlist leaves it empty.
        stockItems.clear();
        ArrayList<PbCodeInfo> selfStocks = PbNewSelfDataManager.getInstance().getAllSelfStockList();
        if (selfStocks != null) {
            for (PbCodeInfo codeInfo : selfStocks) {
                PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);
                // Codes missing from the name table come back as null and are skipped before
                // accept runs, so accept never sees null.
                if (item != null && accept(item)) {
                    stockItems.add(item);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Row taps have no effect here; a subclass can override this to react.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
