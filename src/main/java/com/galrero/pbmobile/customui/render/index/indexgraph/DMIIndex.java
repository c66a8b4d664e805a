/*
 * DMI (directional movement) lines: getIndexData turns consecutive K-line records into four series
 * (+DI, −DI, ADX, ADXR), multiplies them by rate, and the title, axis and format methods hand the
 * same rate to the base class so it can undo that scaling for display. getPeriodParams reports,
 * per series, how many leading bars are warm-up, derived from the same two user periods n and m
 * that getIndexData reads.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import android.util.Pair;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class DMIIndex extends BaseIndexImpl
{
    /**
     * Scale factor applied to every output value and passed to the base formatters; with 10000 a
     * +DI of 25.5 is stored as 255000.
     */
    public int rate = 10000;

    @Override
    public List<String> getTitles(double[][] data, int index, PbStockRecord stockRecord) {
        return super.getTitles(data, index, getDecimal(), rate);
    }

    @Override
    public String getIndexId() {
        return IDS.DMI;
    }

    @Override
    public double[][] getIndexData(int length, ArrayList<PbKLineRecord> stockRecords) {
        // Registers the rate with the base class before computing, so the formatters and the
        // stored data use the same scale.
        setRate(rate);
        int[] periodParams = getUserParams();
        // both periods (n, m) are read below
        if (periodParams == null || periodParams.length < 2)
            return new double[0][];

        int n = periodParams[0];
        int m = periodParams[1];
        // ctr holds each bar's true range, hd and ld the bar-to-bar moves of high and low; index 0
        // of all of these stays 0 because it has no previous bar.
        double[] ctr = new double[length];
        int[] hd = new int[length];
        int[] ld = new int[length];
        double[] pdm = new double[length];
        double[] mdm = new double[length];
        double[] pdi = new double[length];
        double[] mdi = new double[length];
        double[] dx = new double[length];
        // Callers must pass length no larger than stockRecords.size(), since every index up to
        // length − 1 is read.
        for (int i = 1; i < length; i++) {
            PbKLineRecord record = stockRecords.get(i);
            // A missing bar or a missing previous bar gives a true range of 0, so it adds nothing
            // to the period sums.
            if (record == null || stockRecords.get(i - 1) == null) {
                ctr[i] = 0;
                continue;
            }
            int hi = record.high;
            int li = record.low;
            int ci1 = stockRecords.get(i - 1).close;
            double f1 = hi - li;
            double f2 = Math.abs(hi - ci1);
            double f3 = Math.abs(li - ci1);
            // True range is the largest of high − low, |high − prevClose| and |low − prevClose|;
            // high 105, low 100, prevClose 108 gives max(5, 3, 8) = 8.
            ctr[i] = Math.max(Math.max(f1, f2), f3);
        }
        double[] tr = PbAnalyseFunc.SUM(ctr, length, n);
        for (int i = 1; i < length; i++) {
            PbKLineRecord record = stockRecords.get(i);
            if (record == null || stockRecords.get(i - 1) == null) {
                hd[i] = 0;
                ld[i] = 0;
                continue;
            }
            // With high 110 against a previous 107, hd = 3; with previous low 100 and low 101, ld
            // = −1, so only upward movement counts below.
            hd[i] = record.high - stockRecords.get(i - 1).high;
            ld[i] = stockRecords.get(i - 1).low - record.low;
        }
        for (int i = 0; i < length; i++)
            pdm[i] = (hd[i] > ld[i] && hd[i] > 0) ? hd[i] : 0;
        pdm = PbAnalyseFunc.SUM(pdm, length, n);
        for (int i = 0; i < length; i++)
            mdm[i] = (ld[i] > hd[i] && ld[i] > 0) ? ld[i] : 0;
        mdm = PbAnalyseFunc.SUM(mdm, length, n);
        for (int i = 0; i < length; i++) {
            // +DI is the percentage of summed true range taken by upward movement, e.g. pdm 30
            // over tr 120 gives 25; a zero range yields 0 instead of dividing by zero.
            pdi[i] = (tr[i] == 0) ? 0 : (pdm[i] * 100. / tr[i]);
        }
        for (int i = 0; i < length; i++) {
            mdi[i] = (tr[i] == 0) ? 0 : (mdm[i] * 100. / tr[i]);
        }
        // dx starts at n, leaving the first n bars at 0. With pdi 25 and mdi 15 it gives |15 − 25|
        // / 40 × 100 = 25.
        for (int i = n; i < length; i++) {
            dx[i] = ((mdi[i] + pdi[i]) == 0) ? 0 : (Math.abs(mdi[i] - pdi[i]) / (mdi[i] + pdi[i]) * 100.);
        }
        double[] adx = PbAnalyseFunc.MA2(dx, m);
        double[] adxr = new double[length];
        // ADXR averages ADX with its value m bars earlier; with n = 14 and m = 6 the loop starts
        // at 25, so i − m = 19 is never negative.
        for (int i = n + m * 2 - 1; i < length; i++) {
            adxr[i] = (adx[i] + adx[i - m]) / 2.;
        }
        for (int i = 0; i < length; i++) {
            pdi[i] = pdi[i] * rate;
            mdi[i] = mdi[i] * rate;
            adx[i] = adx[i] * rate;
            adxr[i] = adxr[i] * rate;
        }
        return new double[][] { pdi, mdi, adx, adxr };
    }

    @Override
    public int[] getPeriodParams(int length) {
        // Warm-up counts follow the loops above: +DI and −DI need n bars, ADX n + m − 1, ADXR n +
        // 2m − 1; n = 14, m = 6 gives {14, 14, 19, 25}.
        int[] params = new int[length];
        int[] periodParams = getUserParams();
        if (periodParams == null || periodParams.length < 2)
            return params;

        int n = periodParams[0];
        int m = periodParams[1];
        params[0] = n;
        params[1] = n;
        if (length >= 3)
            params[2] = n + m - 1;
        if (length >= 4)
            params[3] = n + 2 * m - 1;
        return params;
    }

    @Override
    public Pair<Pair<Double, Double>, Double> getRangeValue() {
        // The range bound is 100 percent in scaled units, 1,000,000 with the default rate.
        return new Pair(null, rate * 100.);
    }

    @Override
    public String[] getYCoordinates(double yCenterValue, double yRange, PbStockRecord stockRecord) {
        return super.getYCoordinates(yCenterValue, yRange, 0, rate);
    }

    @Override
    public List<String> getFormatTitleStrings(double[][] data, int firstVisibleIndex, PbStockRecord stockRecord) {
        return super.getFormatTitleStrings(data, firstVisibleIndex, getDecimal(), rate);
    }
}
