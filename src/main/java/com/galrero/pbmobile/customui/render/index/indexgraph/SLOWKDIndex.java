/*
 * Computes a slow KD pair from high, low and close prices using four user params. getIndexData
 * forms a raw stochastic value from the m0-bar lowest low and highest high. It then chains three
 * SMA passes with periods m1, m2 and m3 and returns the second and third passes as the two lines.
 * getPeriodParams derives each line's lead-in length from the same params, and the title and
 * coordinate formatters pass 10000, which matches rate.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class SLOWKDIndex extends BaseIndexImpl {
    static private final int rate = 10000;

    @Override
    public List<String> getFormatTitleStrings(double[][] data, int nList, PbStockRecord record) {
        return super.getFormatTitleStrings(data, nList, getDecimal(), 10000);
    }

    @Override
    public double[][] getIndexData(int nKLineSum, ArrayList<PbKLineRecord> sliceKline) {
        this.setRate(rate);

        if(indexBean != null && indexBean.UserParams != null && indexBean.UserParams.size() >= 4) {
            int m0 = PbSTD.StringToInt(indexBean.UserParams.get(0));
            int m1 = PbSTD.StringToInt(indexBean.UserParams.get(1));
            int m2 = PbSTD.StringToInt(indexBean.UserParams.get(2));
            int m3 = PbSTD.StringToInt(indexBean.UserParams.get(3));

            long[] cur = IndexCaculator.getCloseArray(nKLineSum,sliceKline);
            long[] low = IndexCaculator.getLowArray(nKLineSum,sliceKline);
            long[] high = IndexCaculator.getHighArray(nKLineSum,sliceKline);

            double LC[] = PbAnalyseFunc.LLV2(low, m0);
            double HV[] = PbAnalyseFunc.HHV2(high, m0);

            double RSV[] = new double[nKLineSum];
            for (int i = 0; i < nKLineSum; i++) {
                double nTemp = HV[i] - LC[i];
                if (nTemp != 0) {
                    // RSV is (close - lowest)/(highest - lowest)*100*rate, and a zero range leaves
                    // it 0. A close of 105 in a 100–110 range gives 0.5*100*10000 = 500000.
                    RSV[i] = (cur[i] - LC[i]) * 100.0 * rate / nTemp;
                }
            }

            double Output[] = new double[nKLineSum];
            // Each pass smooths a copy, so Output, Output1 and Output2 hold one, two and three
            // passes; only the last two are returned.
            System.arraycopy(RSV, 0, Output, 0, nKLineSum);
            PbAnalyseFunc.SMA(Output, nKLineSum, m1, 1);
            double Output1[] = new double[nKLineSum];
            System.arraycopy(Output, 0, Output1, 0, nKLineSum);
            PbAnalyseFunc.SMA(Output1, nKLineSum, m2, 1);
            double Output2[] = new double[nKLineSum];
            System.arraycopy(Output1, 0, Output2, 0, nKLineSum);
            PbAnalyseFunc.SMA(Output2, nKLineSum, m3, 1);
            return new double[][]{Output1, Output2};
        }

        return new double[0][];
    }

    @Override
    public String getIndexId() {
        return "SLOWKD";
    }


    @Override
    public int[] getPeriodParams(int nCount) {
        int[] pArrayPeriod = new int[nCount];
        if(indexBean != null && indexBean.UserParams != null && indexBean.UserParams.size() >=4){
            int p0 = PbSTD.StringToInt(indexBean.UserParams.get(1));
            int p1 = PbSTD.StringToInt(indexBean.UserParams.get(2));
            int p2 = PbSTD.StringToInt(indexBean.UserParams.get(3));
            if(nCount >= 2) {
                // Each lead-in adds the smoothing lengths minus one each and ignores m0, so m1=3,
                // m2=3 and m3=3 give 4 and 6. With nCount below 2, or fewer than four params, the
                // array stays all 0.
                pArrayPeriod[0] = p0 -1 + p1 - 1;
                pArrayPeriod[1] = pArrayPeriod[0] + p2 - 1;
            }
        }
        return pArrayPeriod;
    }

    @Override
    public List<String> getTitles(double[][] fFormatData, int nKLineSum, PbStockRecord record) {
        return super.getTitles(fFormatData, nKLineSum, getDecimal(), 10000);
    }

    @Override
    public String[] getYCoordinates(double secondItem, double unitValue, int glCurrentShowMaxPullPixel, int decimalDigits) {
        return super.getYCoordinates(secondItem, unitValue, 0, 10000);
    }
}
