package com.galrero.pbmobile.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;

/**
 * MACD of close prices with periods short, long and M (12, 26, 9 by default): DIF is the short
 * EMA minus the long EMA, DEA the M-period EMA of DIF, and the MACD bar twice DIF minus DEA.
 */
public class MACDIndex extends BaseIndexImpl {

    @Override
    public String getIndexId() {
        return IDS.MACD;
    }

    @Override
    public double[][] getIndexData(int count, ArrayList<PbKLineRecord> kLineList) {
        int[] params = getUserParams();
        if (params.length < 3 || params[0] <= 0 || params[1] <= 0 || params[2] <= 0) {
            return new double[0][];
        }
        long[] close = IndexCaculator.getCloseArray(count, kLineList);
        double[] shortEma = PbAnalyseFunc.EMA2(close, params[0]);
        double[] longEma = PbAnalyseFunc.EMA2(close, params[1]);
        double[] dif = new double[count];
        for (int i = 0; i < count; i++) {
            dif[i] = shortEma[i] - longEma[i];
        }
        double[] dea = PbAnalyseFunc.EMA2(dif, params[2]);
        double[] macd = new double[count];
        for (int i = 0; i < count; i++) {
            macd[i] = 2 * (dif[i] - dea[i]);
        }
        return new double[][]{dif, dea, macd};
    }

    /**
     * The EMAs start from the first bar, so each line has a value from there on.
     */
    @Override
    public int[] getPeriodParams(int count) {
        return new int[count];
    }

    @Override
    public boolean drawZeroLine() {
        return true;
    }
}
