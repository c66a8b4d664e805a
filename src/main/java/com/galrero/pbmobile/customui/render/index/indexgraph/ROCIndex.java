/*
 * Computes the rate of change of closing prices over n bars, as a percentage scaled by rate, plus
 * an m-period smoothed line from PbAnalyseFunc.MA2. Both periods come from the bean's user
 * parameter strings. getPeriodParams reports where each row first has data, and the title and axis
 * helpers receive the same rate.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import android.util.Pair;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

/**
 * 变动率ROC Rate Of Change
 * ROC=[(CLOSE-REF(CLOSE,N))/REF(CLOSE,N)]*100
 */

public class ROCIndex extends BaseIndexImpl {
    /**
     * Scale factor; the 1E06 in getIndexData equals 100 times this rate.
     */
    private static final int rate = 10000;

    @Override
    public String getIndexId() {
        return "ROC";
    }

    @Override
    public List<String> getFormatTitleStrings(double[][] data, int column, PbStockRecord pbStockRecord) {
        return getFormatTitleStrings(data, column, getDecimal(), rate);
    }

    @Override
    public double[][] getIndexData(int startindex, ArrayList<PbKLineRecord> values) {
        setRate(rate);
        if (indexBean == null || indexBean.getUserParams() == null || indexBean.getUserParams().size() < 2) {
            return new double[0][];
        }
        // n is the look-back in bars and m the smoothing period, both parsed from text.
        int n = PbSTD.StringToInt(indexBean.getUserParams().get(0));
        int m = PbSTD.StringToInt(indexBean.getUserParams().get(1));
        long[] closes = IndexCaculator.getCloseArray(startindex, values);
        double[] data = new double[startindex];
        // Bars before n have no reference close and stay 0.
        for (int i = n; i < startindex; i++) {
            // A zero reference close is skipped, leaving 0 there instead of dividing by zero.
            if (closes[i - n] == 0) {
                continue;
            }
            // Example: a close of 110 now against 100 n bars earlier gives 10 * 1E06 / 100 =
            // 100000, which is 10% times rate.
            data[i] = 1.0 * (closes[i] - closes[i - n]) * 1E06 / closes[i - n];
        }
        double[] datadev = PbAnalyseFunc.MA2(data, m);
        double[][] preloads = {
                data, datadev,
        };
        return preloads;
    }

    @Override
    public int[] getPeriodParams(int length) {

        int[] paramsPeriod = new int[length];
        int[] params = getUserParams();
        if (params == null || params.length < 2) {
            return paramsPeriod;
        }
        int n = params[0];// ROC周期
        int m = params[1];// 均线周期
        // Both slots need filling, so a shorter result keeps its zeros.
        if (length < 2) return paramsPeriod;
        // Example: n = 12 and m = 6 give 12 and 17.
        paramsPeriod[0] = n;
        paramsPeriod[1] = paramsPeriod[0] + m - 1;
        return paramsPeriod;
    }


    /**
     * getRangeValue 取得Y轴最大、最小坐标、主图Y轴中点坐标
     */
    @Override
    public Pair<Pair<Double, Double>, Double> getRangeValue() {
        // Gives no fixed max and min, unlike the fixed band in PSYIndex, and keeps 0.0 as the
        // midpoint.
        return new Pair<Pair<Double, Double>, Double>(null, 0.0);
    }

    @Override
    public List<String> getTitles(double[][] mmData, int mmGapCount, PbStockRecord stockInfo) {
        return super.getTitles(mmData, mmGapCount, getDecimal(), rate);
    }

    @Override
    public String[] getYCoordinates(double yRange, double yMin, int gap, int yPadding) {
        // Passes 1 and rate to the base helper in place of the incoming gap and padding values.
        return super.getYCoordinates(yRange, yMin, 1, rate);
    }
}
