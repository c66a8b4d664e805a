/*
 * Watchlist for the precious-metals order page. It overrides PbZqSelfView's accept test so that
 * only items PbDataTools marks as Shanghai Gold spot or deferred contracts pass.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;

import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.uimanager.data.tools.PbDataTools;

/**
 * 贵金属下单页的自选列表：自选合约中的上海黄金现货与延期合约
 */
public class PbGjsSelfView extends PbZqSelfView {

    public PbGjsSelfView(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    protected boolean accept(PbNameTableItem item) {
        // Both checks read only MarketID and GroupFlag, and an item passes if either check
        // matches.
        return PbDataTools.isStockSHGoldXH(item.MarketID, item.GroupFlag) || PbDataTools.isStockSHGoldTD(item.MarketID, item.GroupFlag);
    }
}
