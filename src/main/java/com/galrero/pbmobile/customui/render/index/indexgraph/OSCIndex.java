/*
 * Builds two lines. The first is the close minus MA2 of the closes over n1, multiplied by 100. The
 * second is EMA2 of that first line over n2. Both parameters are required. getIndexData calls
 * setRate(rate) first. Titles use getDecimal() and PriceRate, and axes use 0 decimals with
 * PriceRate. getPeriodParams derives both offsets from n1 alone.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

//OSC变动速率线
public class OSCIndex extends BaseIndexImpl {

    public int rate = 10; //可调整指标结果的精度

    @Override
    public List<String> getFormatTitleStrings(double[][] indexData, int bar, PbStockRecord stock) {
        return getFormatTitleStrings(indexData, bar, getDecimal(), stock.PriceRate);
    }

    @Override
    public List<String> getTitles(double[][] indexData, int bar, PbStockRecord stock) {
        return super.getTitles(indexData, bar, getDecimal(), stock.PriceRate);
    }

    @Override
    public String[] getYCoordinates(double minValue, double maxValue, PbStockRecord stock) {
        return super.getYCoordinates(minValue, maxValue, 0, stock.PriceRate);
    }

    @Override
    public double[][] getIndexData(int iCount, ArrayList<PbKLineRecord> arrKLine) {
        setRate(rate);
        int[] userParams = getUserParams();
        if (userParams == null || userParams.length < 2) {
            return new double[0][];
        }
        int n1 = userParams[0];
        int n2 = userParams[1];
        double[] DIF = new double[iCount];
        long[] PRICE = IndexCaculator.getCloseArray(iCount, arrKLine);
        double[] MA = PbAnalyseFunc.MA2(PRICE, n1);

        // Bars before n1-1 stay 0. For example, a close of 1050 against an average of 1000 gives
        // 5000.
        for (int i = n1 - 1; i < iCount; i++) {
            DIF[i] = (PRICE[i] - MA[i]) * 100;
        }
        // The copy is both returned as the first line and fed to EMA2, leading zeros included.
        double[] newIndex = new double[iCount];
        for(int i = 0 ;i < iCount; i ++){
            newIndex[i] = DIF[i];
        }
        double[] OSC_EMA = PbAnalyseFunc.EMA2(newIndex, n2);
        return new double[][]{newIndex, OSC_EMA};
    }

    @Override
    public int[] getPeriodParams(int lineCount) {
        int[] userParams = getUserParams();
        int[] periodParams = new int[lineCount];
        if (userParams == null || userParams.length < 1) {
            return periodParams;
        }
        // 第一条曲线的天数
        periodParams[0] = userParams[0] - 1;
        // For example, n1 of 10 gives offsets {9,10}. n2 plays no part in the offsets.
        if (lineCount < 2) {
            return periodParams;
        }
        // 第二条曲线的天数
        periodParams[1] = periodParams[0] + 1;
        return periodParams;
    }

    @Override
    public String getIndexId() {
        return "OSC";
    }
}
