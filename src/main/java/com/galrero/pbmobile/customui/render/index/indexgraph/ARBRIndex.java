/*
 * Computes the AR and BR sentiment lines from a single period taken from indexBean.UserParams. AR
 * compares the summed high-minus-open with the summed open-minus-low. BR compares the summed gains
 * of the high over the previous close with the summed drops of the low below it. Both ratios are
 * computed in long arithmetic as percentages times rate, then converted to doubles for drawing.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class ARBRIndex extends BaseIndexImpl {
    /**
     * Static constant. The getYCoordinates override ignores its valueRate argument and always uses
     * this value.
     */
    private static final int rate = 10000;

    public ARBRIndex() {
        super();
    }

    @Override
    public List<String> getFormatTitleStrings(double[][] data, int count, PbStockRecord stockRecord) {
        return super.getFormatTitleStrings(data, count, getDecimal(), rate);
    }

    @Override
    public double[][] getIndexData(int count, ArrayList<PbKLineRecord> kLineList) {
        setRate(rate);

        if (this.indexBean == null) {
            return new double[0][0];
        }

        List<String> params = this.indexBean.UserParams;
        if (params == null || params.size() < 1) {
            return new double[0][0];
        }

        // Only the first parameter is used, as both the AR and BR window.
        int param = PbSTD.StringToInt(this.indexBean.UserParams.get(0));

        long[] high = IndexCaculator.getHighArray(count, kLineList);
        long[] open = IndexCaculator.getOpenArray(count, kLineList);
        long[] low = IndexCaculator.getLowArray(count, kLineList);
        long[] close = IndexCaculator.getCloseArray(count, kLineList);

        long[] ar1 = new long[count];
        long[] ar2 = new long[count];
        for (int i = 0; i < count; i++) {
            ar1[i] = high[i] - open[i];
            ar2[i] = open[i] - low[i];
        }

        long[] ar1Sum = PbAnalyseFunc.SUM(ar1, count, param);
        long[] ar2Sum = PbAnalyseFunc.SUM(ar2, count, param);

        long[] ar = new long[count];

        // Bars before param stay 0, and integer division truncates. For example, sums 150 and 100
        // give 150 * 100 * 10000 / 100 = 1500000, which reads as 150 once divided by rate.
        for (int i = param; i < count; i++) {
            if (ar2Sum[i] != 0) {
                ar[i] = (ar1Sum[i]) * 100 * rate / ar2Sum[i];
            }
        }

        long[] br1 = new long[count];
        long[] br2 = new long[count];
        // BR needs the previous close, so bar 0 contributes 0. Negative differences are clamped to
        // 0, so a bar lying wholly above the previous close adds nothing to br2.
        for (int i = 1; i < count; i++) {
            br1[i] = Math.max(0, high[i] - close[i - 1]);
            br2[i] = Math.max(0, close[i - 1] - low[i]);
        }

        long[] br1Sum = PbAnalyseFunc.SUM(br1, count, param);
        long[] br2Sum = PbAnalyseFunc.SUM(br2, count, param);

        long[] br = new long[count];
        for (int i = param; i < count; i++) {
            if (br2Sum[i] != 0) {
                br[i] = (br1Sum[i]) * 100 * rate / br2Sum[i];
            }
        }

        double[][] dataList = IndexCaculator.changeLongArrayToDoubleArray(
                new long[][]{ar, br});
        return dataList;
    }

    @Override
    public int[] getPeriodParams(int dataCount) {
        int baseParam[] = new int[dataCount];
        if (this.indexBean == null) {
            return baseParam;
        } else {
            if (this.indexBean.UserParams == null || this.indexBean.UserParams.size() < 1) {
                return baseParam;
            }
            // Every line reports the same leading period: the first user parameter.
            for (int i = 0; i < dataCount; i++) {
                baseParam[i] = PbSTD.StringToInt(this.indexBean.UserParams.get(0));
            }
        }

        return baseParam;
    }

    @Override
    public List<String> getTitles(double[][] data, int count, PbStockRecord stockRecord) {
        return super.getTitles(data, count, getDecimal(), rate);
    }

    @Override
    public String[] getYCoordinates(double maxValue, double minValue, int decimalDigit, int valueRate) {
        return super.getYCoordinates(maxValue, minValue, 0, rate);
    }

    @Override
    public String getIndexId() {
        return "ARBR";
    }
}
