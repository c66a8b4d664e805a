/*
 * Computes RSI lines from the closing prices of a K-line slice, one line per user period, with
 * every value scaled by rate so the chart gets fixed-point numbers. getIndexData builds an up-move
 * series and an absolute-move series once. Then, for each period, it copies both, smooths them
 * with PbAnalyseFunc.SMA and divides one by the other. getRangeValue supplies reference levels in
 * the same scale, and getPeriodParams reads the periods back from indexBean.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import android.util.Pair;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class RSIIndex extends BaseIndexImpl {
    private long rate = 10000;

    @Override
    public List<String> getFormatTitleStrings(double[][] data, int nKLineSum, PbStockRecord record) {
        return super.getFormatTitleStrings(data, nKLineSum, getDecimal(), 0);
    }

    @Override
    public double[][] getIndexData(int nKLineSum, ArrayList<PbKLineRecord> sliceKline) {
        this.setRate(rate);
        int[] userParams = getUserParams();
        if (userParams == null || userParams.length < 1) {
            return new double[0][];
        }

        int nCount = userParams.length;
        double[][] Output = new double[nCount][nKLineSum];
        long[] X = new long[nKLineSum];
        long[] Y = new long[nKLineSum];

        long[][] ppDatas = new long[2][nKLineSum];
        long nTemp, nDate1;
        int i;
        i = 0;
        // Seeding the previous close with bar 0's own close makes the first difference 0, so X[0]
        // and Y[0] are both 0.
        nDate1 = sliceKline.get(0).close;
        for (i = 0; i < nKLineSum; i++) {
            nTemp = sliceKline.get(i).close;
            long nDiff = rate * (nTemp - nDate1);
            X[i] = Math.max(nDiff, 0);
            Y[i] = Math.abs(nDiff);
            nDate1 = nTemp;
        }

        // Fresh copies are taken for each period because SMA works on ppDatas in place and would
        // otherwise smooth an already smoothed series.
        for (int j = 0; j < nCount; j++) {
            System.arraycopy(X, 0, ppDatas[0], 0, nKLineSum);
            System.arraycopy(Y, 0, ppDatas[1], 0, nKLineSum);

            PbAnalyseFunc.SMA(ppDatas[0], nKLineSum, userParams[j], 1);
            PbAnalyseFunc.SMA(ppDatas[1], nKLineSum, userParams[j], 1);

            Output[j][0] = 0;
            // Adding half the divisor rounds to nearest: a smoothed up value of 3 and an absolute
            // value of 6 give (100*3*10000+3)/6 = 500000, which is 50 in rate units. When the
            // absolute average is 0 (flat prices), the previous value is carried forward.
            for (i = 1; i < nKLineSum; i++) {
                if (ppDatas[1][i] > 0) {
                    Output[j][i] = (int) ((100L * ppDatas[0][i] * rate + (ppDatas[1][i]) / 2) / ppDatas[1][i]);
                } else {
                    Output[j][i] = Output[j][i - 1];
                }
            }
        }

        return Output;
    }

    @Override
    public String getIndexId() {
        return "RSI";
    }

    @Override
    public int[] getPeriodParams(int nCount) {
        // A null indexBean and missing params give 0 for those slots, and negative values are
        // clamped to 0.
        int[] pArrayPeriod = new int[nCount];
        if (indexBean != null && indexBean.UserParams != null) {
            for (int i = 0; i < nCount; i++) {
                if (i < indexBean.UserParams.size()) {
                    pArrayPeriod[i] = Math.max(PbSTD.StringToInt(indexBean.UserParams.get(i)), 0);
                } else {
                    pArrayPeriod[i] = 0;
                }
            }
        }
        return pArrayPeriod;
    }

    @Override
    public Pair<Pair< Double, Double>,Double> getRangeValue() {
        // The 80 and 20 levels and the 1.0 value are multiplied by rate so they sit in the same
        // scale as the output of getIndexData.
        Pair<Double,Double> value = new Pair<>(80.0 *rate,20.0 *rate);
        return new Pair<>(value,1.0 *rate);
    }

    @Override
    public List<String> getTitles(double[][] fFormatData, int nKLineSum, PbStockRecord record) {
        return super.getTitles(fFormatData, nKLineSum, getDecimal(), 0);
    }

    @Override
    public String[] getYCoordinates(double lower1, double stepValue, PbStockRecord record) {
        return super.getYCoordinates(lower1, stepValue, 0, 0);
    }
}
