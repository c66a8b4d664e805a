/*
 * Computes BBIBOLL. A BBI line is formed by averaging close-price moving averages over 3, 6, 12
 * and 24 bars. Bands are placed M standard deviations above and below it, with the deviation taken
 * over K bars. The method returns three lines: BBI, upper band and lower band. getPeriodParams
 * reports how many leading bars of each line are empty.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;

public class BBIBOLLIndex extends BaseIndexImpl {
    public BBIBOLLIndex() {
        super();
    }

    @Override
    public double[][] getIndexData(int count, ArrayList<PbKLineRecord> kLineList) {

        int[] params = getUserParams();
        if (params == null || params.length < 2) {
            return new double[0][0];
        }

        int K = params[0];
        int M = params[1];

        long[] mamaArray = new long[count];
        double[] ub = new double[count];
        double[] lb = new double[count];

        long[] closeArray = IndexCaculator.getCloseArray(count, kLineList);
        double[] ma1 = PbAnalyseFunc.MA2(closeArray, 3);
        double[] ma2 = PbAnalyseFunc.MA2(closeArray, 6);
        double[] ma3 = PbAnalyseFunc.MA2(closeArray, 12);
        double[] ma4 = PbAnalyseFunc.MA2(closeArray, 24);

        // 23 is the first index at which the 24-bar average has a full window; earlier entries
        // stay 0. The cast applies to the sum before the division by 4, so the result truncates.
        // For example, a sum of 4002 gives 1000.
        for (int i = 23; i < count; i++) {
            mamaArray[i] = (long) (ma1[i] + ma2[i] + ma3[i] + ma4[i]) / 4;
        }

        long[] std = PbAnalyseFunc.STD(mamaArray, count, K);
        // Bands start at 22 + K, once K BBI values counted from index 23 exist; for example, K =
        // 11 gives 33.
        for (int i = 22 + K; i < count; i++) {
            // M is used directly as a whole-number multiplier.
            ub[i] = mamaArray[i] + std[i] * M;
            lb[i] = mamaArray[i] - M * std[i];
        }

        return new double[][]{IndexCaculator.changeLongToDouble(mamaArray), ub, lb};
    }

    @Override
    public int[] getPeriodParams(int dataCount) {
        int baseParam[] = new int[dataCount];

        if (this.indexBean == null) {
            return baseParam;
        } else {
            if (this.indexBean.UserParams == null) {
                return baseParam;
            }
            int temp = PbSTD.StringToInt(this.indexBean.UserParams.get(0));
            // The BBI line is empty for its first 23 bars and the bands for temp + 22. Indexes 0
            // and 1 are written without a check, so dataCount must be at least 2.
            baseParam[0] = 23 - 0;
            baseParam[1] = temp + 23 - 1;
            if (baseParam.length >= 3) {
                baseParam[2] = baseParam[1];
            }
        }
        return baseParam;
    }

    @Override
    public String getIndexId() {
        return "BBIBOLL";
    }
}
