/*
 * Trend view used by the QQ trend frames, built either from trend data alone or together with
 * biaodi data. Every method it overrides only calls the base implementation, so data setup, x
 * scaling, title margin, line drawing and cache clearing behave as in PbFFTrendView.
 */
package com.galrero.pbmobile.customui.render.trendview;

import android.content.Context;
import android.graphics.Canvas;

import com.galrero.hqunit.data.PbTrendRecord;

import java.util.ArrayList;

public class PbFFTrendViewForQQ extends PbFFTrendView {

    public PbFFTrendViewForQQ(Context context, IPTrendData ipData) {
        super(context, ipData);
    }

    /**
     * The three-argument form passes biaodi data to the base view; it is the one that
     * PbFFTrendFrameForQQ and PbFFTrendFrameForQQTrade call.
     */
    public PbFFTrendViewForQQ(Context context, IPTrendData ipData, IPTrendData biaodiData) {
        super(context, ipData, biaodiData);
    }

    @Override
    public void dataInit() {
        super.dataInit();
    }

    @Override
    public void calculateXScale() {
        super.calculateXScale();
    }

    @Override
    public int getTitleMargin() {
        return super.getTitleMargin();
    }

    @Override
    public void drawTrendLine(Canvas canvas, ArrayList<PbTrendRecord> records) {
        super.drawTrendLine(canvas, records);
    }

    @Override
    public void clearCache() {
        super.clearCache();
    }

    @Override
    public void drawBaseLine(Canvas canvas) {
        super.drawBaseLine(canvas);
    }
}
