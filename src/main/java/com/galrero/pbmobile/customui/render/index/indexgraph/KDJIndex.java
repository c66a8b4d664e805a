package com.galrero.pbmobile.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

/**
 * KDJ with periods N, M1 and M2 (9, 3, 3 by default): RSV is where the close stands in the range
 * of the last N bars, K its M1-period moving average (weight 1), D the M2-period one of K, and
 * J = 3K - 2D. Values are percentages scaled by rate.
 */
public class KDJIndex extends BaseIndexImpl {
    static private final int rate = 10000;

    @Override
    public String getIndexId() {
        return IDS.KDJ;
    }

    @Override
    public double[][] getIndexData(int count, ArrayList<PbKLineRecord> kLineList) {
        this.setRate(rate);
        int[] params = getUserParams();
        if (params.length < 3 || params[0] <= 0 || params[1] <= 0 || params[2] <= 0) {
            return new double[0][];
        }
        long[] close = IndexCaculator.getCloseArray(count, kLineList);
        double[] low = PbAnalyseFunc.LLV2(IndexCaculator.getLowArray(count, kLineList), params[0]);
        double[] high = PbAnalyseFunc.HHV2(IndexCaculator.getHighArray(count, kLineList), params[0]);
        double[] k = new double[count];
        for (int i = 0; i < count; i++) {
            double range = high[i] - low[i];
            // A flat range leaves RSV at zero instead of dividing by zero.
            if (range != 0) {
                k[i] = (close[i] - low[i]) * 100.0 * rate / range;
            }
        }
        PbAnalyseFunc.SMA(k, count, params[1], 1);
        double[] d = k.clone();
        PbAnalyseFunc.SMA(d, count, params[2], 1);
        double[] j = new double[count];
        for (int i = 0; i < count; i++) {
            j[i] = 3 * k[i] - 2 * d[i];
        }
        return new double[][]{k, d, j};
    }

    @Override
    public List<String> getFormatTitleStrings(double[][] data, int index, PbStockRecord record) {
        return super.getFormatTitleStrings(data, index, getDecimal(), rate);
    }

    @Override
    public List<String> getTitles(double[][] data, int index, PbStockRecord record) {
        return super.getTitles(data, index, getDecimal(), rate);
    }

    @Override
    public String[] getYCoordinates(double maxY, double minY, PbStockRecord record) {
        return super.getYCoordinates(maxY, minY, getDecimal(), rate);
    }
}
