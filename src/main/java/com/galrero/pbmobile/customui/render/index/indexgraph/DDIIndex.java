/*
 * Computes DDI. It derives directional movement from bar-to-bar changes in high and low, takes the
 * share of upward versus downward movement over N bars scaled to 10000, then smooths that
 * difference with SMA and a moving average. It returns three series: the raw difference, the
 * smoothed difference and its average. It needs four user parameters and returns no data with
 * fewer. The chart shows a zero line and a fixed range of -10000 to 10000 with a middle value of
 * 0.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import android.util.Pair;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class DDIIndex extends BaseIndexImpl {
    private static final int RATE_SCALE = 10000;

    @Override
    public String getIndexId() {
        return "DDI";
    }

    @Override
    public List<String> getFormatTitleStrings(double[][] data, int index, PbStockRecord stockRecord) {
        return getFormatTitleStrings(data, index, getDecimal(), RATE_SCALE);
    }

    @Override
    public List<String> getTitles(double[][] data, int index, PbStockRecord stockRecord) {
        return super.getTitles(data, index, getDecimal(), RATE_SCALE);
    }

    @Override
    public double[][] getIndexData(int count, ArrayList<PbKLineRecord> klineList) {
        setRate(RATE_SCALE);

        if (indexBean.UserParams == null || indexBean.UserParams.size() < 4) {
            return new double[][]{};
        }

        long[] highArray = IndexCaculator.getHighArray(count, klineList);
        long[] lowArray = IndexCaculator.getLowArray(count, klineList);

        //计算true Range
        long[] trueRange = new long[count];
        for (int i = 1; i < count; i++) {
            // Here the "true range" is the larger of the absolute change in high and the absolute
            // change in low between consecutive bars. Bar 0 stays 0.
            trueRange[i] = Math.max(Math.abs(highArray[i] - highArray[i - 1]), Math.abs(lowArray[i] - lowArray[i - 1]));
        }

        // initial +DM,-DM
        long[] plusDM = new long[count];
        long[] minusDM = new long[count];
        for (int i = 1; i < count; i++) {
            // A bar's movement counts as +DM if high+low rose, as -DM if it fell, and as neither
            // if it is unchanged.
            plusDM[i] = ((highArray[i] + lowArray[i]) > (highArray[i - 1] + lowArray[i - 1])) ? trueRange[i] : 0;
            minusDM[i] = ((highArray[i] + lowArray[i]) < (highArray[i - 1] + lowArray[i - 1])) ? trueRange[i] : 0;
        }

        int N = PbSTD.StringToInt(indexBean.UserParams.get(0));
        int N2 = PbSTD.StringToInt(indexBean.UserParams.get(1));
        int N3 = PbSTD.StringToInt(indexBean.UserParams.get(2));
        int N4 = PbSTD.StringToInt(indexBean.UserParams.get(3));

        long[] plusDmNSum = PbAnalyseFunc.SUM(plusDM, count, N);
        long[] minusDmNSum = PbAnalyseFunc.SUM(minusDM, count, N);

        // DIP=N日内＋DM/N日内(+DM＋－DM)*100
        // DIM=N日内-DM/N日内(+DM＋－DM)*100
        long[] DIP = new long[count];
        long[] DIM = new long[count];
        long[] DIF = new long[count];
        // Bars before N, and bars where both sums are zero, stay 0. Example: sums of 300 and 100
        // give DIP 7500, DIM 2500 and DIF 5000, which is 0.5 after dividing by RATE_SCALE.
        for (int i = N; i < count; i++) {
            if (plusDmNSum[i] + minusDmNSum[i] != 0) {
                DIP[i] = plusDmNSum[i] * RATE_SCALE / (plusDmNSum[i] + minusDmNSum[i]);
                DIM[i] = minusDmNSum[i] * RATE_SCALE / (plusDmNSum[i] + minusDmNSum[i]);
                DIF[i] = DIP[i] - DIM[i];
            }
        }

        long[] DDIF = new long[count];              // 用于计算SMA
        // SMA returns nothing and works in place, so it runs on a copy that keeps DIF as the first
        // output.
        System.arraycopy(DIF, 0, DDIF, 0, count);   // 复制DIF

        PbAnalyseFunc.SMA(DDIF, count, N2, N3);
        // The moving average runs over the smoothed series, with N4 as its period.
        double[] AMAARray = PbAnalyseFunc.MA2(DDIF, N4);

        double[] dDIF = IndexCaculator.changeLongToDouble(DIF);
        double[] dDDIF = IndexCaculator.changeLongToDouble(DDIF);

        double[][] IndexArray = new double[3][];
        IndexArray[0] = dDIF;
        IndexArray[1] = dDDIF;
        IndexArray[2] = AMAARray;
        return IndexArray;
    }

    @Override
    public int[] getPeriodParams(int count) {
        int[] resultArray = new int[count];
        // Writes three slots, so count must be at least 3. Example: parameters [13,30,10,5] give
        // [13,42,46].
        if (indexBean != null && indexBean.UserParams.size() >= 4) {
            int n = PbSTD.StringToInt(indexBean.UserParams.get(0));
            int n2 = PbSTD.StringToInt(indexBean.UserParams.get(1));
            int n3 = PbSTD.StringToInt(indexBean.UserParams.get(3));
            resultArray[0] = n;
            // Start bars use the SMA period (param 1) and the average period (param 3); the SMA weight does not shift them.
            resultArray[1] = resultArray[0] + n2 - 1;
            resultArray[2] = resultArray[1] + n3 - 1;
        }
        return resultArray;
    }

    @Override
    public String[] getYCoordinates(double maxY, double minY, PbStockRecord stockRecord) {
        // Axis labels use one decimal place.
        return super.getYCoordinates(maxY, minY, 1, RATE_SCALE);
    }

    @Override
    public boolean drawZeroLine() {
        return true;
    }

    @Override
    public Pair<Pair<Double, Double>, Double> getRangeValue() {
        // The first pair holds -10000 and 10000, which is ±1 after scaling, and the second value
        // is 0.
        Double value = 10000.0;
        Pair<Double, Double> doublePair = new Pair<>(-value, value);
        return new Pair<>(doublePair, 0.0);
    }
}
