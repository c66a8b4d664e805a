/*
 * Donchian channel: getIndexData builds an upper rail from the HHV2 of highs over period m, a
 * lower rail from the LLV2 of lows over period n, and a middle rail averaging the two, returned in
 * the order top, middle, bottom. getPeriodParams reports the warm-up bars of each rail in that
 * same order.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;

public class DonChianIndex extends BaseIndexImpl
{
    @Override
    public String getIndexId() {
        return IDS.DonChian;
    }

    @Override
    public double[][] getIndexData(int length, ArrayList<PbKLineRecord> stockRecords) {
        int[] periodParams = getUserParams();
        if (periodParams == null || periodParams.length < 2)
            return new double[0][];

        int n = periodParams[0];
        int m = periodParams[1];

        long[] highData = IndexCaculator.getHighArray(length, stockRecords);
        long[] lowData = IndexCaculator.getLowArray(length, stockRecords);
        // The three preallocated rows are replaced by the arrays computed below; only the outer
        // array is kept.
        double[][] data = new double[3][length];
        double[] topRailData = PbAnalyseFunc.HHV2(highData, m); // 上轨
        double[] bottomRailData = PbAnalyseFunc.LLV2(lowData, n); // 下轨
        double[] midRailData = PbAnalyseFunc.AVARAGE(new double[][] { topRailData, bottomRailData }, length);
        data[0] = topRailData;
        data[1] = midRailData;
        data[2] = bottomRailData;
        return data;
    }

    @Override
    public int[] getPeriodParams(int length) {
        int[] params = new int[3];
        int[] periodParams = getUserParams();
        if (periodParams == null || periodParams.length < 2)
            return params;
        // Slots mirror the data order; with n = 20 and m = 10 the result is {9, 19, 19}, the
        // middle rail waiting for the slower of the two rails.
        params[0] = periodParams[1] - 1;
        params[2] = periodParams[0] - 1;
        params[1] = Math.max(params[0], params[2]);
        return params;
    }
}
