/*
 * Drawing-capable trend frame whose chart is a PbFFTrendViewForQQ, built from both the trend data
 * and the biaoDi data given to the constructor.
 */
package com.galrero.pbmobile.customui.render.trendview;

import android.content.Context;

public class PbFFTrendFrameForQQ extends PbFFTrendDrawingFrame {
    public PbFFTrendFrameForQQ(Context context, IPTrendData trendData, IPTrendData biaoDiData) {
        super(context, trendData, biaoDiData);
    }

    @Override
    public PbFFTrendView createTrendView(Context context) {
        return new PbFFTrendViewForQQ(context, trendData, biaoDiData);
    }
}
