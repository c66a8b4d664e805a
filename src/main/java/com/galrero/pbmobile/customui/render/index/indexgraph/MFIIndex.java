/*
 * Computes one money-flow line from each bar's high, low, close and volume over a window taken
 * from the first user parameter. The result is scaled by RATE. getIndexData calls setRate(RATE)
 * first. The title and axis overrides pass the same RATE, together with getDecimal(), to the base
 * helpers, so the stored scale and the displayed scale agree. getPeriodParams reports the first
 * user parameter as the offset of the single line.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

//MFI资金流向指标
public class MFIIndex extends BaseIndexImpl {

    /**
     * Every result is multiplied by this factor, and the same factor is passed to each formatting
     * helper, so the two uses must stay equal. For example, a ratio result of 62.5 is stored as
     * 6250.
     */
    private static final int RATE = 100;

    @Override
    public List<String> getFormatTitleStrings(double[][] indexData, int bar, PbStockRecord stock) {
        return getFormatTitleStrings(indexData, bar, getDecimal(), RATE);
    }

    @Override
    public List<String> getTitles(double[][] indexData, int bar, PbStockRecord stock) {
        return super.getTitles(indexData, bar, getDecimal(), RATE);
    }

    @Override
    public String[] getYCoordinates(double minValue, double maxValue, PbStockRecord stock) {
        return super.getYCoordinates(minValue, maxValue, getDecimal(), RATE);
    }

    @Override
    public double[][] getIndexData(int iCount, ArrayList<PbKLineRecord> klineList) {
        setRate(RATE);
        int[] userParams = getUserParams();
        if (userParams == null || userParams.length < 1) {
            return new double[0][];
        }

        int p = userParams[0];
        double[] typPrices = new double[iCount];
        for (int i = 0; i < iCount; i++) {
            PbKLineRecord kLineRecord = klineList.get(i);
            // The typical price is the mean of high, low and close.
            typPrices[i] = (kLineRecord.high + kLineRecord.low + kLineRecord.close) / 3;
        }

        double[] SI = new double[iCount];
        double[] SY = new double[iCount];
        // Each typical price is compared with the matching entry of typePricesRef1, which comes
        // from REF with offset 1. A higher value puts price times volume into SI, a lower value
        // puts it into SY, and an equal value puts it into neither.
        double[] typePricesRef1 = PbAnalyseFunc.REF(typPrices, 1);

        for (int i = 0; i < iCount; i++) {
            if (typPrices[i] > typePricesRef1[i]) {
                SI[i] = typPrices[i] * klineList.get(i).volume;
            } else {
                SI[i] = 0;
            }

            if (typPrices[i] < typePricesRef1[i]) {
                SY[i] = typPrices[i] * klineList.get(i).volume;
            } else {
                SY[i] = 0;
            }
        }
      // The inflows and the outflows are each summed by SUM over iCount entries with window p.
      double[] dIN = PbAnalyseFunc.SUM(SI, iCount, p);
      double[] dOUT = PbAnalyseFunc.SUM(SY, iCount, p);

        double[] results = new double[iCount];
        for (int i = 0; i < iCount; i++) {
            double middle = 0;
            // With no outflow but some inflow in the window the ratio is infinite, giving MFI 100;
            // with neither it stays 0, giving MFI 0 rather than a division by zero.
            if (dOUT[i] != 0) {
                middle = dIN[i] / dOUT[i];
            } else if (dIN[i] > 0) {
                middle = Double.POSITIVE_INFINITY;
            }
            // For example, dIN 300 and dOUT 100 give middle 3, then 100 - 100/4 = 75, which is
            // stored as 7500. An infinite middle makes 100/(1+middle) equal 0, which gives 10000.
            results[i] = (100 - (100 / (1 + middle))) * 100;
        }
        return new double[][]{results};
    }
    @Override
    public int[] getPeriodParams(int lineCount) {
        int[] userParams = getUserParams();
        int[] periodParams = new int[lineCount];
        if (userParams == null || userParams.length < 1) {
            return periodParams;
        }
        // Only the first offset is set, so lineCount must be at least 1.
        periodParams[0] = userParams[0];
        return periodParams;
    }

    @Override
    public String getIndexId() {
        return "MFI";
    }
}
