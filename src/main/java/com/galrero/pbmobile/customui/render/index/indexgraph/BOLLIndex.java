/*
 * Computes Bollinger bands. The middle line is the moving average of the close over n bars. The
 * upper and lower lines lie a given number of standard deviations above and below it. The width
 * parameter may be fractional, so getUserParams stores it times scale as an int and getIndexData
 * divides by scale again. computeBands zeroes the first period - 1 entries of all three lines.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import android.util.Pair;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;

public class BOLLIndex extends BaseIndexImpl {
    /**
     * Fixed-point factor for the width parameter; a width of 2.5 is stored as 250.
     */
    public float scale = 100.0f;

    public BOLLIndex() {
        super();
    }

    @Override
    public double[][] getIndexData(int count, ArrayList<PbKLineRecord> kLineList) {
        int[] params = getUserParams();

        if (params == null || params.length < 2) {
            return new double[0][0];
        }

        int n = params[0];
        int w = params[1];

        double[][] boll_data = new double[3][count];

        // With fewer bars than n, all three lines stay zero.
        if (count >= n) {
            // For example, a stored width of 200 becomes 2.0.
            float w_real = (float) (w * 1.0 / scale);
            computeBands(count, n, w_real, boll_data, IndexCaculator.getCloseArray(count, kLineList));
        }

        return boll_data;
    }


    @Override
    public int[] getPeriodParams(int dataCount) {
        int baseParam[] = new int[dataCount];

        if (this.indexBean == null || this.indexBean.UserParams == null) {
            return baseParam;
        } else {
            for (int i = 0; i < dataCount; i++) {

                // Every line reports n - 1 leading empty bars, floored at 0.
                baseParam[i] = Math.max(PbSTD.StringToInt(this.indexBean.UserParams.get(0)) - 1, 0);
            }
        }
        return baseParam;
    }

    @Override
    public Pair<Pair<Double, Double>, Double> getRangeValue() {

        // The first element is null; the second is the constant 6000.0.
        return new Pair<>(null, 6000.0);
    }

    @Override
    public String getIndexId() {
        return "BOLL";
    }

    @Override
    public int[] getUserParams() {
        // When there is no bean, the empty result makes getIndexData return no lines, because its
        // length is below 2.
        int[] userParams = new int[0];
        if (this.indexBean == null || this.indexBean.UserParams == null) {
            return userParams;
        }
        userParams = new int[this.indexBean.UserParams.size()];
        // Reads indexes 0 and 1 regardless of size, so UserParams needs at least two entries.
        userParams[0] = (int) (PbSTD.StringToValue(this.indexBean.UserParams.get(0)));
        // Multiplying before the int cast keeps two decimal digits; for example, "2.55" becomes
        // 255.
        userParams[1] = (int) (PbSTD.StringToValue(this.indexBean.UserParams.get(1)) * scale);
        return userParams;
    }

    private double[][] computeBands(
            int count,
            int period,
            float deviation,
            double[][] boll_data,
            long[] closeArray) {
        boll_data[0] = PbAnalyseFunc.MA2(closeArray, period);

        long[] std = PbAnalyseFunc.STD(closeArray, count, period);

        // The middle line plus or minus the deviation multiple of the rolling standard deviation.
        for (int i = 0; i < count; i++) {
            boll_data[1][i] = boll_data[0][i] + deviation * std[i];
            boll_data[2][i] = boll_data[0][i] - deviation * std[i];
        }

        // Clears the first period - 1 entries of all three lines, bands included. For example,
        // period 20 clears indices 0 to 18.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < period - 1; j++) {
                boll_data[i][j] = 0;
            }
        }

        return boll_data;
    }
}
