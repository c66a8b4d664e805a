/*
 * Fills the position list from the current account's cached position data instead of a reply
 * passed in.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;

import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

/**
 * 融资融券账户下单页的"负债"列表，列出当前账户缓存的证券持仓，点选一行同持仓列表
 */
public class PbZqFZView extends PbZqCCView {

    public PbZqFZView(Context context, Handler handler) {
        super(context, handler);
    }

    public void updateData() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // With no current account the list keeps its existing rows.
        if (tradeData == null) {
            return;
        }
        updateData(tradeData.GetHoldStock());
    }
}
