/*
 * Computes CCI from each bar's typical price ((high+low+close)/3), its N-bar moving average and
 * its mean absolute deviation, giving one series scaled by 10000. Titles and axis labels use
 * RATE_SCALE rather than the stock's price rate because the values are not prices. N is read from
 * UserParams[0].
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

/**************
 显示标题: CCI
 **************/
public class CCIIndex extends BaseIndexImpl {
    private static final int RATE_SCALE = 10000;


    @Override
    public List<String> getFormatTitleStrings(double[][] data, int index, PbStockRecord stockRecord) {
        // Uses the bean's decimal places with the fixed scale of 10000.
        return getFormatTitleStrings(data, index, getDecimal(), RATE_SCALE);
    }

    @Override
    public List<String> getTitles(double[][] data, int index, PbStockRecord stockRecord) {
        return super.getTitles(data, index, getDecimal(), RATE_SCALE);
    }

    @Override
    public int[] getPeriodParams(int count) {
        int[] resultArray = new int[count];
        if (indexBean != null &&
                indexBean.UserParams != null &&
                !indexBean.UserParams.isEmpty() &&
                count >= 1) {
            // The only line starts at N-1, with no floor at zero. When there are no parameters or
            // count is 0, the result stays all zeros.
            resultArray[0] = PbSTD.StringToInt(indexBean.UserParams.get(0)) - 1;
        }
        return resultArray;
    }

    @Override
    public String[] getYCoordinates(double maxY, double minY, PbStockRecord stockRecord) {
        // Axis labels are shown as whole numbers.
        return super.getYCoordinates(maxY, minY, 0, RATE_SCALE);
    }

    @Override
    public String getIndexId() {
        return "CCI";
    }

    @Override
    public double[][] getIndexData(int count, ArrayList<PbKLineRecord> kLineList) {
        setRate(RATE_SCALE);

        /*计算*/
        double[] resultCCI = new double[count];

        long[] MtypicalPrice = new long[count];
        for (int i = 0; i < count; i++) {
            PbKLineRecord kLine = kLineList.get(i);
            // Integer division truncates the typical price.
            MtypicalPrice[i] = (kLine.high + kLine.low + kLine.close) / 3;
        }

        long[] MaverageDev = new long[count];              // 平均绝对偏差
        // N is read with no checks, so the bean and its UserParams must exist and hold at least
        // one entry.
        int N = PbSTD.StringToInt(indexBean.UserParams.get(0));
        // AVEDEV returns nothing and its result is read back from MaverageDev, so it works in
        // place. The copy keeps MtypicalPrice intact for the moving average and for the difference
        // below.
        System.arraycopy(MtypicalPrice, 0, MaverageDev, 0, count);   // 复制典型价格
        double[] MmaArray = PbAnalyseFunc.MA2(MtypicalPrice, N);
        PbAnalyseFunc.AVEDEV(MaverageDev, count, N);
        for (int i = 0; i < count; i++) {
            // Bars with zero deviation are left at 0, which avoids dividing by zero.
            if (MaverageDev[i] != 0) {
                // Multiplying by 10000 matches RATE_SCALE, and formatString divides it back out.
                // Example: typical price 10150, average 10000 and deviation 100 give 150*10000/1.5
                // = 1000000, displayed as 100.
                resultCCI[i] = ((MtypicalPrice[i] - MmaArray[i]) * 10000 / (MaverageDev[i] * 0.015));
            }
        }
        return new double[][]{resultCCI};
    }
}
