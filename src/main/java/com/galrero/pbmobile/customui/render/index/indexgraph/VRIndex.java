/*
 * Computes the VR indicator as one row. Over the last n bars, where n is the first user parameter,
 * volume on bars that closed above the previous close is divided by volume on the other bars, then
 * multiplied by 100 and by rate.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;

import java.util.ArrayList;
import java.util.List;

public class VRIndex extends BaseIndexImpl {
    public int rate = 10000;

    @Override
    public double[][] getIndexData(int kLineCount, ArrayList<PbKLineRecord> klineRecords) {
        setRate(rate);

        int[] userParam = getUserParams();
        if (userParam == null || userParam.length < 1) {
            return new double[0][];
        }

        int n = userParam[0];
        double[] outValue = new double[kLineCount];

        // Starting at i = n keeps the oldest bar read, i - n + 1, at index 1 or more, so index - 1
        // never goes below 0. Bars before n stay 0.
        for (int i = n; i < kLineCount; i++) {
            int index = i;
            double AV = 0, BV = 0;
            for (int j = 0; j < n; j++) {
                int lastClose = klineRecords.get(index - 1).close;
                int close = klineRecords.get(index).close;
                double vol = klineRecords.get(index).volume;
                // An unchanged close counts toward BV.
                if (close > lastClose) {
                    AV += vol;
                } else {
                    BV += vol;
                }

                index--;
            }

            // When BV is 0 the bar stays 0. Example: up volume 300 and other volume 100 give
            // 300/100*100*10000 = 3,000,000.
            if (BV != 0) {
                outValue[i] = AV / BV * 100 * rate;
            }
        }

        return new double[][] { outValue };
    }

    @Override
    public int[] getPeriodParams(int kLineCount) {
        int[] userParam = getUserParams();
        // The array is kLineCount long, with only its first entry set to n.
        int[] out = new int[kLineCount];
        if (userParam == null || userParam.length < 1 || out.length < 1) {
            return out;
        }
        out[0] = userParam[0];
        return out;
    }

    @Override
    public String[] getYCoordinates(double max, double min, PbStockRecord stockRecord) {
        return super.getYCoordinates(max, min, 0, rate);
    }

    @Override
    public List<String> getTitles(double[][] data, int x, PbStockRecord stockRecord) {
        return super.getTitles(data, x, getDecimal(), rate);
    }

    @Override
    public List<String> getFormatTitleStrings(double[][] data, int x, PbStockRecord stockRecord) {
        return getFormatTitleStrings(data, x, getDecimal(), rate);
    }

    @Override
    public String getIndexId() {
        return "VR";
    }
}
