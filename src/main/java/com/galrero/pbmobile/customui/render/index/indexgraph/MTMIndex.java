/*
 * Builds a momentum line from the close change over the first user period, multiplied by rate.
 * Each further user parameter adds one line, computed by MA2 over that momentum series.
 * getIndexData calls setRate(rate). Titles and axes are formatted with PriceRate times rate, so
 * the extra factor is taken out again when values are shown. getPeriodParams sets offsets only for
 * the first two lines.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

/**
 * MTM动力指标
 */
public class MTMIndex extends BaseIndexImpl {

    /**
     * This factor is applied to the computed values and again in every formatting call. For
     * example, a close change of 25 is stored as 250 and formatted with PriceRate*10.
     */
    public int rate = 10;

    @Override
    public List<String> getFormatTitleStrings(double[][] indexData, int bar, PbStockRecord stock) {
        return getFormatTitleStrings(indexData, bar, getDecimal(), stock.PriceRate * rate);
    }

    @Override
    public List<String> getTitles(double[][] indexData, int bar, PbStockRecord stock) {
        return super.getTitles(indexData, bar, getDecimal(), stock.PriceRate * rate);
    }

    @Override
    public String[] getYCoordinates(double minValue, double maxValue, PbStockRecord stock) {
        return super.getYCoordinates(minValue, maxValue, 0, stock.PriceRate * rate);
    }

    @Override
    public double[][] getIndexData(int iCount, ArrayList<PbKLineRecord> arrKLine) {
        int[] userParams = getUserParams();
        setRate(rate);
        if (userParams == null || userParams.length < 1) {
            return new double[0][];
        }
        int period1 = userParams[0];
        // One output line is made for each user parameter.
        double[][] mtms = new double[userParams.length][];
        long[] mtm = new long[iCount];
        // Bars before period1 stay 0. For example, with period1 5, close[7]-close[2] = 3 gives
        // mtm[7] = 30. If period1 is not smaller than iCount, every value stays 0.
        for (int i = period1; i < iCount; i++) {
            mtm[i] = (arrKLine.get(i).close - arrKLine.get(i - period1).close) * rate;
        }

        mtms[0] = IndexCaculator.changeLongToDouble(mtm);
        for (int j = 1; j < mtms.length; j++) {
            // Each further line is averaged from the long series, including its leading zeros.
            mtms[j] = PbAnalyseFunc.MA2(mtm, userParams[j]);
        }
        return mtms;
    }

    @Override
    public int[] getPeriodParams(int lineCount) {
        int[] lines = new int[lineCount];
        int[] userParams = getUserParams();
        if (userParams == null || userParams.length < 1) {
            return lines;
        }
        lines[0] = userParams[0];
        if (lineCount < 2) {
            return lines;
        }
        // The second offset is the first period plus the second parameter minus one. For example,
        // {12,6} gives {12,17}. This step needs userParams to hold two entries whenever lineCount
        // is 2 or more.
        lines[1] = lines[0] + userParams[1] - 1;
        return lines;
    }

    @Override
    public String getIndexId() {
        return "MTM";
    }
}
