/*
 * Adds no behavior of its own; constructing it just passes the context and handler to the parent
 * panel.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;

/**
 * 下单页的五档买卖盘，与期权下单页的五档相同：点击某档把该档价格（what=1）发给 handler
 */
public class PbZqTrendFiveView extends PbQqTrendFiveView {

    public PbZqTrendFiveView(Context context, Handler handler) {
        super(context, handler);
    }
}
