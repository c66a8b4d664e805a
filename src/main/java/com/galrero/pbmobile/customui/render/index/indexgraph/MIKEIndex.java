/*
 * Derives six lines from a per-bar typical price and from the lowest low and highest high over n,
 * the first user parameter. The typical price is the mean of high, low and close, computed in long
 * arithmetic. The lows and highs go to LLV2 and HHV2. The six arrays are then filled in a single
 * pass. getPeriodParams gives every line an offset of 0.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;

public class MIKEIndex extends BaseIndexImpl {

    @Override
    public double[][] getIndexData(int iCount, ArrayList<PbKLineRecord> arrKLine) {
        int[] userParams = getUserParams();
        if (userParams==null || userParams.length < 1) {
            return new double[0][];
        }

        long[] HIGH = IndexCaculator.getHighArray(iCount, arrKLine);
        long[] LOW = IndexCaculator.getLowArray(iCount, arrKLine);
        long[] CLOSE = IndexCaculator.getCloseArray(iCount, arrKLine);

        long[] TYP = new long[iCount];
        for (int i = 0; i < iCount; i++) {
            // Integer division truncates, so 10+10+11 = 31 gives 10.
            TYP[i] = (HIGH[i] + LOW[i] + CLOSE[i]) / 3;
        }

        int n = userParams[0];
        double[] llvList = PbAnalyseFunc.LLV2(LOW, n);
        double[] hhvList = PbAnalyseFunc.HHV2(HIGH, n);

        double[] WR = new double[iCount];
        double[] MR = new double[iCount];
        double[] SR = new double[iCount];
        double[] WS = new double[iCount];
        double[] MS = new double[iCount];
        double[] SS = new double[iCount];

        for (int i = 0; i < iCount; i++) {
            // For example, with TYP 100, llv 90 and hhv 110, the results are WR 70, MR 110, SR
            // 120, WS 130, MS 90 and SS 80.
            WR[i] = llvList[i] * 2 - hhvList[i];
            MR[i] = TYP[i] + (TYP[i] - llvList[i]);
            SR[i] = TYP[i] + (hhvList[i] - llvList[i]);
            WS[i] = hhvList[i] * 2 - llvList[i];
            MS[i] = TYP[i] - (hhvList[i] - TYP[i]);
            SS[i] = TYP[i] - (hhvList[i] - llvList[i]);

        }

        // This array order fixes the order of the output lines. WR is returned last even though it
        // is computed first.
        return new double[][]{MR, SR, WS, MS, SS, WR};
    }

    @Override
    public int[] getPeriodParams(int lineCount) {
        int[] periodParams = new int[lineCount];
        // Every offset is 0, whether or not the bean holds parameters.
        if (indexBean == null || indexBean.UserParams == null) {
            return periodParams;
        }
        for (int i = 0; i < lineCount; i++) {
            periodParams[i] = 0;
        }
        return periodParams;
    }

    @Override
    public String getIndexId() {

        return "MIKE";
    }
}
