/*
 * Computes DMA: the difference between the n1-bar and n2-bar moving averages of the close, plus an
 * m-bar moving average of that difference. It needs three user parameters and returns no data with
 * fewer. Values stay in price units, so titles use the stock's PriceRate with the bean's decimal
 * places.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

/**************
 显示标题: DMA
 **************/
public class DMAIndex extends BaseIndexImpl {

    @Override
    public String getIndexId() {
        return "DMA";
    }

    @Override
    public List<String> getFormatTitleStrings(double[][] data, int index, PbStockRecord stockRecord) {
        return getFormatTitleStrings(data, index, getDecimal(), stockRecord.PriceRate);
    }

    @Override
    public List<String> getTitles(double[][] data, int index, PbStockRecord stockRecord) {
        return super.getTitles(data, index, getDecimal(), stockRecord.PriceRate);
    }

    @Override
    public double[][] getIndexData(int count, ArrayList<PbKLineRecord> kLineList) {
        if (indexBean == null || indexBean.UserParams == null || indexBean.UserParams.size() < 3) {
            return new double[][]{};
        }

        int n1 = PbSTD.StringToInt(indexBean.UserParams.get(0));
        int n2 = PbSTD.StringToInt(indexBean.UserParams.get(1));
        int m = PbSTD.StringToInt(indexBean.UserParams.get(2));

        long[] closeArray = IndexCaculator.getCloseArray(count, kLineList);

        double[] resultDMA = new double[count];
        double[] pArrayN1 = PbAnalyseFunc.MA2(closeArray, n1);
        double[] pArrayN2 = PbAnalyseFunc.MA2(closeArray, n2);
        // The difference starts where both averages exist, and earlier bars stay 0. Example: n1 5
        // and n2 10 give pos 9.
        int pos = Math.max(Math.max(n2, n1) - 1, 0);

        for (int i = pos; i < count; i++) {
            resultDMA[i] = pArrayN1[i] - pArrayN2[i];
        }
        double[] AMAARray = PbAnalyseFunc.MA2(resultDMA, m);

        double[][] IndexArray = new double[2][];
        IndexArray[0] = resultDMA;
        IndexArray[1] = AMAARray;
        return IndexArray;
    }

    @Override
    public int[] getPeriodParams(int count) {
        int[] resultArray = new int[count];
        if (indexBean != null &&
                indexBean.UserParams != null &&
                indexBean.UserParams.size() >= 3) {
            int n1 = PbSTD.StringToInt(indexBean.UserParams.get(0));
            int n2 = PbSTD.StringToInt(indexBean.UserParams.get(1));
            int n3 = PbSTD.StringToInt(indexBean.UserParams.get(2));

            // Example: n1 10, n2 50 and m 10 give [49,49]. The second start moves later only when
            // m exceeds both periods.
            resultArray[0] = Math.max(n1, n2) - 1;
            if (count >= 2) {
                resultArray[1] = Math.max(Math.max(n1, n2), n3) - 1;
            }
        }
        return resultArray;
    }

}
