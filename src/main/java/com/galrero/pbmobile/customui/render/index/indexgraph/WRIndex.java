/*
 * Computes Williams %R with one row per output id, each using the user parameter at the same
 * position as its lookback. The formula is -100 times (highest high minus close) over (highest
 * high minus lowest low), scaled by rate.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import android.util.Pair;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class WRIndex extends BaseIndexImpl {
    private long rate = 10000;

    @Override
    public double[][] getIndexData(int kLineCount, ArrayList<PbKLineRecord> klineRecords) {
        setRate(rate);

        String[] outputIds = getOutPutIds();
        int[] userParam = getUserParams();
        if (userParam == null || userParam.length < 1) {
            return new double[0][];
        }

        int nlines = outputIds.length;
        double[][] outValues = new double[nlines][kLineCount];
        int[] outLine = new int[nlines];
        for (int i = 0; i < nlines; i++) {
            // userParam must have at least as many entries as there are output ids, or this
            // throws.
            outLine[i] = userParam[i];
        }

        long[] highData = IndexCaculator.getHighArray(kLineCount, klineRecords);
        long[] lowData = IndexCaculator.getLowArray(kLineCount, klineRecords);
        long[] closeData = IndexCaculator.getCloseArray(kLineCount, klineRecords);

        for (int i = 0; i < nlines; i++) {
            double[] HHV = PbAnalyseFunc.HHV2(highData, outLine[i]);
            double[] LLV = PbAnalyseFunc.LLV2(lowData, outLine[i]);

            // Bars before the period, and bars whose high-to-low range is zero, stay 0. Example:
            // HHV 110, LLV 90 and close 95 give -100*15/20 = -75, stored as -750000.
            for (int j = outLine[i]; j < kLineCount; j++) {
                if (HHV[j] - LLV[j] != 0) {
                    outValues[i][j] = rate * -100.0 * (HHV[j] - closeData[j]) / (HHV[j] - LLV[j]);
                }
            }
        }

        return outValues;
    }

    @Override
    public String[] getYCoordinates(double max, double min, PbStockRecord stockRecord) {
        return super.getYCoordinates(max, min, 0, 0);
    }

    @Override
    public List<String> getTitles(double[][] data, int x, PbStockRecord stockRecord) {
        return super.getTitles(data, x, getDecimal(), 0);
    }

    @Override
    public Pair<Pair<Double, Double>, Double> getRangeValue() {
        // With rate 10000 these are -200000, -800000 and 100000, in the same scaled units as the
        // data.
        Pair<Pair<Double, Double>, Double> pair = new Pair<>(new Pair<>((double) (-20 * rate), (double) (-80 * rate)),
                (double) (10 * rate));
        return pair;
    }

    @Override
    public String getIndexId() {
        return "WR";
    }

    @Override
    public List<String> getFormatTitleStrings(double[][] data, int x, PbStockRecord stockRecord) {
        return super.getFormatTitleStrings(data, x, getDecimal(), 0);
    }
}
