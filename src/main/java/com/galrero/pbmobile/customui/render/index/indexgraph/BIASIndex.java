/*
 * Computes one BIAS line per user period: the percentage by which the close departs from its
 * moving average, multiplied by rate. Labels and the Y axis divide by the same rate. getRangeValue
 * reports rate * 100 as its second element.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import android.util.Pair;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class BIASIndex extends BaseIndexImpl {
    /**
     * A value of 100 keeps two decimal places of the percentage.
     */
    public int rate = 100; //扩大

    public BIASIndex() {
        super();
    }

    @Override
    public List<String> getFormatTitleStrings(
            double[][] data, int count, PbStockRecord stockRecord) {
        return super.getFormatTitleStrings(data, count, getDecimal(), rate);
    }

    @Override
    public double[][] getIndexData(int count, ArrayList<PbKLineRecord> kLineList) {
        setRate(rate);
        int[] periods = getUserParams();

        if (periods == null || periods.length < 1) {
            return new double[0][0];
        }

        double[][] dataList = new double[periods.length][count];

        long[] closeArray = IndexCaculator.getCloseArray(count, kLineList);
        double[] ma1;
        for (int j = 0; j < periods.length; j++) {
            ma1 = PbAnalyseFunc.MA2(closeArray, periods[j]);
            for (int i = 0; i < count; i++) {
                // A zero average would divide by zero, so that bar's value stays 0.
                if (ma1[i] == 0) {
                    continue;
                }
                // For example, close 1050, average 1000 and rate 100 give 50 * 100 * 100 / 1000 =
                // 500, which reads as 5.00 percent.
                dataList[j][i] = (((closeArray[i] - ma1[i]) * 100) * rate) / ma1[i];
            }
        }

        return dataList;
    }

    @Override
    public Pair<Pair<Double, Double>, Double> getRangeValue() {
        // The first element is null; the second is rate * 100, which is 10000 here.
        return new Pair<>(null, rate * 100.0);
    }

    @Override
    public List<String> getTitles(double[][] data, int count, PbStockRecord stockRecord) {
        return super.getTitles(data, count, getDecimal(), rate);
    }

    @Override
    public String[] getYCoordinates(double maxY, double minY, PbStockRecord stockRecord) {
        return super.getYCoordinates(maxY, minY, 1, rate);
    }

    @Override
    public String getIndexId() {
        return "BIAS";
    }
}
