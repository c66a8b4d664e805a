/*
 * Trade-detail list for the stock detail page, built on PbGoldMxView with the kaiping and zengcang
 * columns hidden and the detail-page background colour.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;

/**
 * 个股详情页的成交明细：时间、价格、现手
 */
public class PbGgMxView extends PbGoldMxView {

    public PbGgMxView(Context context) {
        super(context, false, false, true);
    }
}
