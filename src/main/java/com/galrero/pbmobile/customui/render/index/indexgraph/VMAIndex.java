/*
 * Computes moving averages of each bar's mean of high, open, low and close, one line per user
 * period, through PbAnalyseFunc.MA2.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;

public class VMAIndex extends BaseIndexImpl {
    @Override
    public double[][] getIndexData(int nKLineSum, ArrayList<PbKLineRecord> sliceKline) {
        int[] userParams = getUserParams();
        if (userParams == null || userParams.length < 1) {
            return new double[0][];
        }
        long[] mh = IndexCaculator.getHighArray(nKLineSum,sliceKline);
        long[] mo = IndexCaculator.getOpenArray(nKLineSum,sliceKline);
        long[] ml = IndexCaculator.getLowArray(nKLineSum,sliceKline);
        long[] mc = IndexCaculator.getCloseArray(nKLineSum,sliceKline);
        long x[] = new long[nKLineSum];
        for(int i=0;i<nKLineSum;i++)
        {
            // Long division truncates the mean, so (10+11+9+12)/4 = 42/4 = 10.
            x[i] = (mh[i]+mo[i]+ml[i]+mc[i])/4;
        }

        // The number of lines equals userParams.length, in the same order as the params.
        double[][] creatLineIndexNum1 = new double[userParams.length][];
        for (int i = 0; i < userParams.length; i++) {
            creatLineIndexNum1[i] = PbAnalyseFunc.MA2(x, userParams[i]);
        }

        return creatLineIndexNum1;
    }

    @Override
    public String getIndexId() {
        return "VMA";
    }
}
