package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;

import com.galrero.uimanager.data.PbStockSearchDataItem;

import java.util.ArrayList;

/**
 * Contract search of the spot, gold and option-setting pages; it works like the futures one.
 */
public class PbFastSearchAdapter extends PbQhContactNameSearchAdapter {
    public PbFastSearchAdapter(Context context, ArrayList<PbStockSearchDataItem> resultList,
                               ArrayList<PbStockSearchDataItem> stockList, Handler handler) {
        super(context, resultList, stockList, handler);
    }
}
