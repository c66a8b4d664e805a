/*
 * Trade-screen trend frame that draws a PbFFTrendViewForQQ with extra biaodi data, opens the stock
 * detail on double tap, reports itself as for trade and never blocks popups.
 */
package com.galrero.pbmobile.customui.render.trendview;

import android.content.Context;

/**
 * 主要求
 * 0.有表底
 */
public class PbFFTrendFrameForQQTrade extends PbFFTrendFrame {
    public IPTrendData tradeBiaodiData;

    public PbFFTrendFrameForQQTrade(Context context, IPTrendData trendData, IPTrendData biaoDiData) {
        super(context, trendData);
        // The base constructor receives only trendData, so the biaodi data is kept here and then
        // handed to the already-built mTrendView.
        this.tradeBiaodiData = biaoDiData;
        mTrendView.setBiaodiData(biaoDiData);
    }

    @Override
    public PbFFTrendView createTrendView(Context context) {
        return new PbFFTrendViewForQQ(context, trendData, tradeBiaodiData);
    }

    @Override
    public void doubleTap() {
        jumpToStockDetail();
    }

    @Override
    public boolean isForTrade() {
        return true;
    }

    @Override
    public boolean isBlockPop() {
        return false;
    }
}
