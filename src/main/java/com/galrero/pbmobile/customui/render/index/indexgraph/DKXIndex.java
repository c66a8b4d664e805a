/*
 * Computes DKX. Each bar's mean price weights the close three times alongside open, high and low.
 * A weighted sum over the last 21 bars of these means is divided by 210, and a moving average of
 * that line is added with M from UserParams[0]. No rate is set, so values stay in price units and
 * the inherited title and axis code formats them with the stock's price decimal places and rate.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;

/**************
 显示标题: DKX
 **************/
public class DKXIndex extends BaseIndexImpl {

    @Override
    public String getIndexId() {
        return "DKX";
    }

    @Override
    public double[][] getIndexData(int count, ArrayList<PbKLineRecord> klineList) {
        long[] closeArray = IndexCaculator.getCloseArray(count, klineList);
        long[] lowArray = IndexCaculator.getLowArray(count, klineList);
        long[] openArray = IndexCaculator.getOpenArray(count, klineList);
        long[] highArray = IndexCaculator.getHighArray(count, klineList);

        long[] MM = new long[count];
        for (int i = 0; i < count; i++) {
            // Integer division truncates the mean price.
            MM[i] = (3 * closeArray[i] + lowArray[i] + openArray[i] + highArray[i]) / 6;
        }

        long K = 0;
        long[] DKX = new long[count];
        // Bars before index 20 stay 0 because 20 earlier bars are needed.
        for (int i = 20; i < count; i++) {
            for (int m = 20; m > 1; m--) {
                K = m * MM[i - 20 + m];
                // Weights run from 20 on the newest bar down to 2 on the bar 18 back. The next
                // line adds the bar 20 back with weight 1, and the weights total 210.
                DKX[i] = DKX[i] + K;
            }
            DKX[i] = DKX[i] + MM[i - 20];
            DKX[i] = DKX[i] / 210L;
        }

        // M is read with no checks, so UserParams must hold at least one entry.
        int M = PbSTD.StringToInt(indexBean.UserParams.get(0));
        double[] MADKX = PbAnalyseFunc.MA2(DKX, M);
        double[] dDKX = IndexCaculator.changeLongToDouble(DKX);
        double[][] IndexArray = new double[2][];
        IndexArray[0] = dDKX;
        IndexArray[1] = MADKX;
        return IndexArray;
    }

    @Override
    public int[] getPeriodParams(int count) {
        int[] resultArray = new int[count];
        if (indexBean != null &&
                indexBean.UserParams != null) {
            // With fewer than two slots the result stays all zeros. Otherwise it is [20, 20+M-1],
            // so M 10 gives [20,29].
            if (count >= 2) {
                int preDay = 20;
                int num = PbSTD.StringToInt(indexBean.UserParams.get(0));
                resultArray[0] = preDay;
                resultArray[1] = resultArray[0] + num - 1;
            }
        }
        return resultArray;
    }

}
