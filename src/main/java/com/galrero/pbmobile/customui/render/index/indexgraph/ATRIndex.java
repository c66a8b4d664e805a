/*
 * Computes the true range of each bar from its high, its low and the previous close, then averages
 * it with MA2 over the user period. Both the raw true range and its average are returned as two
 * lines. A null bar, or a bar whose predecessor is null, gets a true range of 0. getPeriodParams
 * reports 1 for the raw line and the user period for the average.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class ATRIndex extends BaseIndexImpl {
    public ATRIndex() {
        super();
    }

    @Override
    public List<String> getFormatTitleStrings(double[][] data, int count, PbStockRecord stockRecord) {
        return super.getFormatTitleStrings(data, count, getDecimal(), stockRecord.PriceRate);
    }

    @Override
    public double[][] getIndexData(int count, ArrayList<PbKLineRecord> kLineList) {

        int[] params = getUserParams();

        if (params == null || params.length < 1) {
            return new double[0][0];
        }

        // Averaging period for the second line.
        int t = params[0];


        long[] trList = new long[count];

        long tr;
        for (int i = 0; i < count; i++) {
            PbKLineRecord kLine = kLineList.get(i);
            if (kLine == null) {
                trList[i] = 0;
                continue;
            }
            // A bar with no previous close (the first bar, or one after a missing bar) has its true range fixed at 0.
            if (i == 0 || kLineList.get(i - 1) == null) {
                trList[i] = 0;
                continue;
            }

            int h = kLine.high;
            int l = kLine.low;
            int preClose = kLineList.get(i - 1).close;

            // The largest of high - low and the two distances from the previous close. For
            // example, high 105, low 100 and previous close 110 give max(5, 5, 10) = 10.
            tr = Math.max(
                    Math.max(h - l, Math.abs(preClose - h)),
                    Math.abs(preClose - l));

            trList[i] = tr;
        }

        //ATR 平均值和ma计算一样
        double[] atr = PbAnalyseFunc.MA2(trList, t);

        // The raw true-range line is converted to doubles to match the averaged line.
        return new double[][]{IndexCaculator.changeLongToDouble(trList), atr};
    }


    @Override
    public int[] getPeriodParams(int dataCount) {
        int baseParam[] = new int[dataCount];
        int[] params = getUserParams();
        if (params == null || params.length < 1) {
            return baseParam;
        }

        //第一条线 tr无期间 随便给个1(最大值)
        //第二条线取歌md 用户参数
        baseParam[0] = 1;
        // Writes to index 1 without a length check, so dataCount must be at least 2.
        baseParam[1] = params[0];

        return baseParam;
    }

    @Override
    public List<String> getTitles(double[][] data, int count, PbStockRecord stockRecord) {
        return super.getTitles(data, count, getDecimal(), stockRecord.PriceRate);
    }

    @Override
    public String[] getYCoordinates(double maxValue, double minValue, PbStockRecord stockRecord) {
        return super.getYCoordinates(maxValue, minValue, 0, stockRecord.PriceRate);
    }

    @Override
    public String getIndexId() {
        return "ATR";
    }
}
