/*
 * Computes the BBI line by averaging four close-price moving averages, one for each user period.
 * It then trims the leading values until the longest average has a full window. getPeriodParams
 * applies the same largest-period-minus-one rule.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;

public class BBIIndex extends BaseIndexImpl {
    public BBIIndex() {
        super();
    }

    @Override
    public double[][] getIndexData(int count, ArrayList<PbKLineRecord> kLineList) {
        int[] params = getUserParams();

        // Exactly four periods are required, one for each moving average.
        if (params == null || params.length != 4) {
            return new double[0][0];
        }

        long[] closeArray = IndexCaculator.getCloseArray(count, kLineList);

        double[][] ma = new double[4][count];
        // Seeded with the first period so that the loop can take the maximum.
        int max = params[0];
        for (int i = 0; i < ma.length; i++) {
            ma[i] = PbAnalyseFunc.MA2(closeArray, params[i]);
            // Keeps the largest parameter seen so far.
            max = Math.max(max, params[i]);
        }
        // Averages the four moving-average arrays across all count bars.
        double[] bbi = PbAnalyseFunc.AVARAGE(ma, count);
        // max - 1 is the number of leading bars before the longest average has a full window. For
        // example, periods 3, 6, 12 and 24 give 23.
        IndexCaculator.trimData(bbi, max - 1);

        return new double[][]{bbi};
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
            // Only slot 0 is set; the other slots stay 0.
            baseParam[0] = PbSTD.StringToInt(this.indexBean.UserParams.get(0));
            for (int i = 0; i < this.indexBean.UserParams.size(); i++) {
                // Keeps the largest parameter; 1 is subtracted once after the loop.
                baseParam[0] = Math.max(baseParam[0], PbSTD.StringToInt(this.indexBean.UserParams.get(i)));
            }
            baseParam[0] = baseParam[0] - 1;
        }
        return baseParam;
    }

    @Override
    public String getIndexId() {
        return "BBI";
    }
}
