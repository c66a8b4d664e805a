/*
 * Futures option detail menu that inherits the futures layout and opens cycle settings with type
 * QH.
 */
package com.galrero.pbmobile.customui.hqmenu;

import android.content.Context;

import com.galrero.hqunit.data.PbStockRecord;

/**
 * 期货期权详情页的右侧菜单；菜单项同期货
 */
public class PbMenuViewHolderQHQQ extends PbMenuViewHolderQH {

    public PbMenuViewHolderQHQQ(Context context, PbStockRecord pbStockRecord) {
        super(context, pbStockRecord);
    }

}
