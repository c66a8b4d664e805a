/*
 * List built on PbZqSelfView that keeps only items PbDataTools.isStockXH accepts and hands a
 * tapped row's item and position to the registered listener.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.uimanager.data.tools.PbDataTools;

/**
 * 现货下单页的自选列表，点选一行交给 onSelfItemClickListenner
 */
public class PbXhSelfView extends PbZqSelfView {

    public interface onSelfItemClickListenner {
        void onItemClickListener(PbNameTableItem data, int position);
    }

    private onSelfItemClickListenner itemClickListener;

    public PbXhSelfView(Context context) {
        super(context, null);
    }

    public void setOnItemClickListener(onSelfItemClickListenner listener) {
        this.itemClickListener = listener;
    }

    @Override
    protected boolean accept(PbNameTableItem item) {
        return PbDataTools.isStockXH(item.MarketID, item.GroupFlag);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The size check ignores taps on positions past stockItems, and with no listener a tap
        // does nothing.
        if (itemClickListener != null && position < stockItems.size()) {
            itemClickListener.onItemClickListener(stockItems.get(position), position);
        }
    }
}
