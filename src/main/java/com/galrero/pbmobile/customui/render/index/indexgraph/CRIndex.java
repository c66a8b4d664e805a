/*
 * Computes CR. For each bar it measures how far the high rose above, and the low fell below, the
 * previous bar's mid price, sums both over N bars, and stores their ratio times 100, scaled by
 * 10000. Each further user parameter adds a moving average of CR, shifted later by a delay that
 * depends on its period. Parameters come from getUserParams, so an overlay instance produces no
 * series.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

/**************
 显示标题: CR
 **************/
public class CRIndex extends BaseIndexImpl {

    private static final int RATE_SCALE = 10000;

    @Override
    public String getIndexId() {
        return "CR";
    }

    @Override
    public List<String> getFormatTitleStrings(double[][] data, int index, PbStockRecord stockRecord) {
        return getFormatTitleStrings(data, index, getDecimal(), RATE_SCALE);
    }

    @Override
    public List<String> getTitles(double[][] data, int index, PbStockRecord stockRecord) {
        return super.getTitles(data, index, getDecimal(), RATE_SCALE);
    }

    @Override
    public double[][] getIndexData(int count, ArrayList<PbKLineRecord> klineList) {
        setRate(RATE_SCALE);

        int[] userParams = getUserParams();
        // getUserParams returns an empty array rather than null, and an empty array means no data.
        if (userParams == null || !(userParams.length >= 1)) {
            return new double[][]{};
        }
        int paramN = userParams[0];

        long[] highArray = IndexCaculator.getHighArray(count, klineList);
        long[] lowArray = IndexCaculator.getLowArray(count, klineList);
        long[] closeArray = IndexCaculator.getCloseArray(count, klineList);

        long[] medPrice = new long[count];
        for (int i = 0; i < count; i++) {
            // Integer division truncates the mid price.
            medPrice[i] = (highArray[i] + lowArray[i] + closeArray[i]) / 3;
        }

        long[] H_M = new long[count];   // 最高价-昨日均价
        long[] M_L = new long[count];   // 昨日均价-最低价
        // The loop starts at bar 1 because the previous bar's mid price is needed, so bar 0 stays
        // 0. Negative differences are clamped to 0.
        for (int i = 1; i < count; i++) {
            H_M[i] = Math.max(0L, highArray[i] - medPrice[i - 1]);
            M_L[i] = Math.max(0L, medPrice[i - 1] - lowArray[i]);
        }

        double[] resultCR = new double[count];
        long[] H_MnSUM = PbAnalyseFunc.SUM(H_M, count, paramN);
        long[] M_LnSUM = PbAnalyseFunc.SUM(M_L, count, paramN);

        // Bars before paramN, and bars where the downward sum is zero, stay 0.
        for (int i = paramN; i < count; i++) {
            if (M_LnSUM[i] != 0) {
                // Example: sums of 300 and 200 give 1.5*100*10000 = 1500000, shown as 150 after
                // dividing by RATE_SCALE.
                resultCR[i] = H_MnSUM[i] * 100.0 * 10000.0 / M_LnSUM[i];
            }
        }

        int paramCount = userParams.length;
        double[][] IndexArray = new double[paramCount][];
        IndexArray[0] = resultCR;
        for (int i = 1; i < userParams.length; i++) {
            int P = userParams[i];
            double[] maArray = PbAnalyseFunc.MA2(resultCR, P);
            double[] pResultCR = new double[count];
            // The offset is 1 + P/2.5, truncated: P 10 gives 5 and P 20 gives 9. Each average
            // value moves offset bars later, the first offset bars stay 0, and the last offset
            // averages are dropped.
            int offset = (int) (1 + P / 2.5);
            for (int m = offset; m < count; m++) {
                pResultCR[m] = maArray[m - offset];
            }
            IndexArray[i] = pResultCR;
        }
        return IndexArray;
    }

    @Override
    public int[] getPeriodParams(int count) {
        int[] resultArray = new int[count];
        if (indexBean != null &&
                indexBean.UserParams != null &&
                indexBean.UserParams.size() >= 1) {
            // The first line starts at N itself rather than N-1, matching the main loop's start at
            // paramN.
            resultArray[0] = PbSTD.StringToInt(indexBean.UserParams.get(0));
            for (int i = 1; i < count; i++) {
                if (i < indexBean.UserParams.size()) {
                    int pi = PbSTD.StringToInt(indexBean.UserParams.get(i));
                    // Line i starts at N + P + P/2.5, truncated. Example: N 26 and P 10 give
                    // 26+10+4 = 40.
                    resultArray[i] = (int) (resultArray[0] + pi + pi / 2.5);
                }
            }
        }
        return resultArray;
    }

    @Override
    public String[] getYCoordinates(double maxY, double minY, int decimal, int rate) {
        // Overrides the four-argument overload, which the inherited three-argument version calls.
        // The passed decimal and rate are ignored, so labels are always whole numbers scaled by
        // 10000.
        return super.getYCoordinates(maxY, minY, 0, RATE_SCALE);
    }
}
