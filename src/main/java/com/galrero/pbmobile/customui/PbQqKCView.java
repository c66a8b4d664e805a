/*
 * Cancellable-order list for the options order page, built on PbTradeListPanel with
 * PbQqKCListViewAdapter rows. updateData takes the current trade data from PbJYDataManager and
 * passes the result of GetDRWT_CD to setRows.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;
import android.widget.BaseAdapter;

import com.galrero.pbmobile.trade.adapter.PbQqKCListViewAdapter;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

import net.minidev.json.JSONArray;

/**
 * 期权下单页的可撤单列表：当前账户当日委托中可撤的委托
 */
public class PbQqKCView extends PbTradeListPanel {

    public PbQqKCView(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    protected BaseAdapter createAdapter(Context context, JSONArray data, Handler handler) {
        return new PbQqKCListViewAdapter(context, data, handler);
    }

    /**
     * 没有当前交易数据时保持原来的行
     */
    public void updateData() {
        // The list comes from whichever account's trade data is current when this is called.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        setRows(tradeData.GetDRWT_CD());
    }
}
