/*
 * Computes the two ADTM lines from a list of K-line bars. Each bar gets an upward strength (dd)
 * when its open rose and a downward strength (du) when it fell. Both are passed to
 * PbAnalyseFunc.SUM with the first user parameter, and the two results are turned into a signed
 * ratio scaled by rate. That ratio is then smoothed with MA2 over the second parameter. The title,
 * label and Y-axis overrides pass the same rate, and getPeriodParams reports how many leading bars
 * each line leaves empty.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class ADTMIndex extends BaseIndexImpl {
    /**
     * Fixed-point multiplier, so a ratio of 0.25 is stored as 2500; setRate and every formatting
     * override use it.
     */
    public int rate = 10000;

    public ADTMIndex() {
        super();
    }

    @Override
    public List<String> getFormatTitleStrings(double[][] data, int count, PbStockRecord stockRecord) {
        return super.getFormatTitleStrings(data, count, getDecimal(), rate);
    }

    @Override
    public double[][] getIndexData(int count, ArrayList<PbKLineRecord> kLineList) {
        setRate(rate);

        int[] params = getUserParams();

        // Both periods are required; with fewer parameters the caller gets an empty array and no
        // lines are drawn.
        if (params == null || params.length < 2) {
            return new double[0][0];
        }

        double[] adtm = new double[count];
        int[] dd = new int[count];
        int[] du = new int[count];

        int n = params[0];
        int m2 = params[1];

        // Starts at 1 because each bar compares its open with the previous bar's; dd[0] and du[0]
        // stay 0.
        for (int i = 1; i < count; i++) {
            if ((kLineList.get(i).open) <= (kLineList.get(i - 1).open)) {
                dd[i] = 0;
            } else {
                dd[i] = Math.max(kLineList.get(i).high - kLineList.get(i).open,
                        kLineList.get(i).open - kLineList.get(i - 1).open);
            }
            if ((kLineList.get(i).open) >= (kLineList.get(i - 1).open)) {
                du[i] = 0;
            } else {
                // This branch runs only when the open fell, so the second argument is negative.
                // For example, open 100, low 95 and previous open 104 give max(5, -4) = 5.
                du[i] = Math.max(kLineList.get(i).open - kLineList.get(i).low,
                        kLineList.get(i).open - kLineList.get(i - 1).open);
            }
        }

        long[] sum_dtm = PbAnalyseFunc.SUM(dd, count, n);
        long[] sum_dbm = PbAnalyseFunc.SUM(du, count, n);

        // Bars before n stay 0. The larger sum is the divisor, so the result lies between -rate
        // and rate. For example, sums 300 and 100 give (200 / 300) * 10000 ≈ 6666.7, and swapping
        // them gives -6666.7.
        for (int i = n; i < count; i++) {
            if (sum_dtm[i] > sum_dbm[i]) {
                if (sum_dtm[i] != 0) {
                    adtm[i] = ((sum_dtm[i] - sum_dbm[i]) * 1.0 / sum_dtm[i]) * rate;
                }
            } else if (sum_dtm[i] == sum_dbm[i]) {
                adtm[i] = 0;
            } else {
                if (sum_dbm[i] != 0) {
                    adtm[i] = ((sum_dtm[i] - sum_dbm[i]) * 1.0 / sum_dbm[i]) * rate;
                }
            }
        }
        // The second line is adtm averaged over m2 bars.
        double[] adtmma = PbAnalyseFunc.MA2(adtm, m2);

        return new double[][]{adtm, adtmma};
    }

    @Override
    public int[] getPeriodParams(int dataCount) {
        int baseParam[] = new int[dataCount];
        int[] params = getUserParams();
        if (params != null && params.length >= 2) {
            int n1 = params[0];
            int m2 = params[1];

            // The raw line starts at n, and the smoothed line needs m2 raw values, giving n + m2 -
            // 1. For example, n = 23 and m2 = 8 give 23 and 30; an array shorter than 2 stays all
            // zero.
            if (baseParam.length >= 2) {
                baseParam[0] = n1;
                baseParam[1] = n1 + m2 - 1;
            }
        }

        return baseParam;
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
        return "ADTM";
    }
}
