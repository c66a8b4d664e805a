/*
 * Landscape variant of PbFFTrendViewForQQ that passes both trend data sources straight to the
 * parent and only changes isPortrait() to return false.
 */
package com.galrero.pbmobile.customui.render.trendview;

import android.content.Context;

public class PbFFTrendViewForQQLand extends PbFFTrendViewForQQ {

    public PbFFTrendViewForQQLand(Context context, IPTrendData trendData, IPTrendData ITrendDataSub) {
        super(context,trendData,ITrendDataSub);
    }

    @Override
    public boolean isPortrait() {
        return false;
    }
}
