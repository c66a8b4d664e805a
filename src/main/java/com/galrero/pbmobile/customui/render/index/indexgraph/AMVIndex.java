/*
 * Computes one AMV line per user period. Each bar's mean of open and close is weighted by its
 * volume, summed over the period, and divided by the summed volume. The result is a
 * volume-weighted average price multiplied by rate. The display overrides multiply the stock's
 * PriceRate by rate, so labels undo both scalings.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class AMVIndex extends BaseIndexImpl {
    /**
     * Extra multiplier applied to the average price, and combined with PriceRate when formatting.
     */
    public int rate = 10;

    public AMVIndex() {
        super();
    }

    @Override
    public List<String> getFormatTitleStrings(double[][] data, int count, PbStockRecord stockRecord) {
        return super.getFormatTitleStrings(data, count, getDecimal(), stockRecord.PriceRate * rate);
    }

    @Override
    public double[][] getIndexData(int count, ArrayList<PbKLineRecord> kLineList) {
        setRate(rate);

        int[] periods = getUserParams();
        if (periods == null || periods.length < 1) {
            return new double[0][0];
        }
        double[][] dataList = new double[periods.length][count];

        double[] a = new double[count];
        double[] b = new double[count];

        for (int i = 0; i < count; i++) {
            // The array starts at zero, so += acts as a plain assignment. For example, open 100,
            // close 110 and volume 20 give 2100.
            a[i] += (kLineList.get(i).open + kLineList.get(i).close) * kLineList.get(i).volume / 2;
            b[i] = kLineList.get(i).volume;
        }

        for (int j = 0; j < periods.length; j++) {
            double[] am = PbAnalyseFunc.SUM(a, count, periods[j]);
            double[] bm = PbAnalyseFunc.SUM(b, count, periods[j]);
            // Starts at period - 1, the first bar with a full window. Earlier bars, and bars whose
            // summed volume is 0, stay 0. For example, am 4200, bm 40 and rate 10 give 1050.
            for (int i = periods[j] - 1; i < count; i++) {
                if (bm[i] != 0) {
                    dataList[j][i] = am[i] * rate / bm[i];
                }
            }

        }

        return dataList;
    }

    @Override
    public List<String> getTitles(double[][] data, int count, PbStockRecord stockRecord) {
        return super.getTitles(data, count, getDecimal(), stockRecord.PriceRate * rate);
    }

    @Override
    public String[] getYCoordinates(double maxY, double minY, PbStockRecord stockRecord) {
        return super.getYCoordinates(maxY, minY, 0, stockRecord.PriceRate * rate);
    }

    @Override
    public String getIndexId() {
        return "AMV";
    }
}
