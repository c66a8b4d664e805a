/*
 * Trend view that reports itself as landscape by returning false from isPortrait, so it can be
 * drawn in landscape style while the screen is in portrait.
 */
package com.galrero.pbmobile.customui.render.trendview;

import android.content.Context;

/**
 * 横屏 通过该类型 可以在竖屏的情况显示为横屏
 */
public class PbFFTrendViewForLand extends PbFFTrendView {

    public PbFFTrendViewForLand(Context context, IPTrendData ipData) {
        super(context, ipData);
    }
    @Override
    public boolean isPortrait() {
        return false ;
    }
}
