package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;

import com.galrero.pbmobile.trade.tradedetailpages.adapters.PbQHQQNewCCListViewAdapter;
import com.galrero.uimanager.data.PbFutureOption;

import java.util.ArrayList;

/**
 * Position list of the futures-option and gold order pages (PbQhCCView): the same rows and row
 * messages as the new futures position list (100000 select, 100001 close, 100002 reverse,
 * 100006 stop order), without a host fragment to sync row scrolling with.
 */
public class PbQHQQTradePositionListViewAdapter extends PbQHQQNewCCListViewAdapter {

    public PbQHQQTradePositionListViewAdapter(Context context, ArrayList<PbFutureOption> datas, Handler handler) {
        super(context, datas, handler, null);
    }
}
