/*
 * Landscape form of the QQ trend frame: it builds a PbFFTrendViewForQQLand and forces the portrait
 * flag off before the inherited data initialisation runs.
 */
package com.galrero.pbmobile.customui.render.trendview;

import android.content.Context;

public class PbFFTrendFrameForQQLand extends PbFFTrendFrameForQQ {
    public PbFFTrendFrameForQQLand(Context context, IPTrendData trendData, IPTrendData biaoDiData) {
        super(context, trendData, biaoDiData);
    }

    @Override
    public PbFFTrendView createTrendView(Context context) {
        return new PbFFTrendViewForQQLand(context, trendData, biaoDiData);
    }

    @Override
    public void initData(Context context, IPTrendData ipTrendData) {
        // Set before super.initData so that the inherited initialisation already sees the
        // landscape value.
        this.portrait = false;
        super.initData(context, ipTrendData);
    }
}
