package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;

import com.galrero.pbmobile.trade.tradedetailpages.adapters.PbQHQQNewCCListViewAdapter;

/**
 * Position list of the self-hedge setting page (PbQhZdcCCView): a row tap sends 100000 with the
 * row index, which picks that holding for the setting.
 */
public class PbQHQQZdcPositionListViewAdapter extends PbQHQQNewCCListViewAdapter {

    public PbQHQQZdcPositionListViewAdapter(Context context, Handler handler) {
        super(context, handler);
    }
}
