/*
 * Option position list built on PbZqCCView. When autoCountFill is false it gives the parent a null
 * handler instead of the caller's.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;

/**
 * 期权下单页的持仓列表。autoCountFill 为 true 时点选持仓通知下单页（带入合约与数量），
 * 否则只在列表中选中该行。
 */
public class PbQqCCView extends PbZqCCView {

    public PbQqCCView(Context context, Handler handler, boolean autoCountFill) {
        super(context, autoCountFill ? handler : null);
    }
}
