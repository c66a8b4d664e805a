/*
 * Computes SRDM from high and low prices. A directional move series is split into up and down
 * parts, each part is averaged over a fixed 10 bars, and their relative difference is scaled by
 * rate. The first returned line is that ratio, and the second is its SMA2 smoothing over the
 * single user param m1. getPeriodParams reports 10 and 10+m1-1 as the lead-in lengths of the two
 * lines.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class SRDMIndex extends BaseIndexImpl {
    static private final int rate = 10000;

    @Override
    public List<String> getFormatTitleStrings(double[][] data, int nList, PbStockRecord record) {
        return super.getFormatTitleStrings(data, nList, getDecimal(), 10000);
    }

    @Override
    public double[][] getIndexData(int nKLineSum, ArrayList<PbKLineRecord> sliceKline) {
        this.setRate(rate);
        // 计算SRDM
        if (indexBean != null && indexBean.UserParams != null && indexBean.UserParams.size() >= 1) {
            int ncount2 = 10;
            int m1 = PbSTD.StringToInt(indexBean.UserParams.get(0));

            long mh[] = IndexCaculator.getHighArray(nKLineSum, sliceKline);
            long ml[] = IndexCaculator.getLowArray(nKLineSum, sliceKline);

            long mDc[] = new long[nKLineSum];
            long mX[] = new long[nKLineSum];

            // Each bar's move is the larger absolute change of high or low. It counts as up when
            // high+low rose, as down when it fell, and as neither when the sum is unchanged. Bar 0
            // has no predecessor and stays 0 in both series.
            for (int i = 1; i < nKLineSum; i++) {
                mDc[i] = Math.max(Math.abs(mh[i] - mh[i - 1]),
                        Math.abs(ml[i] - ml[i - 1]));
                mX[i] = (mh[i] + ml[i] > mh[i - 1] + ml[i - 1]) ? (mDc[i])
                        : (0);
                mDc[i] = (mh[i] + ml[i] < mh[i - 1] + ml[i - 1]) ? (mDc[i])
                        : (0);
            }

            double mI1[] = PbAnalyseFunc.MA3(mX, ncount2);
            double mD1[] = PbAnalyseFunc.MA3(mDc, ncount2);

            // IF(MI>MD,(MI - MD) * 10000 / MI,
            // IF(MI=MD,0,(MI - MD) * 10000 / MD))
            double msr[] = new double[nKLineSum];

            // Bars before ncount2 keep 0. The difference is divided by the larger average: MI 6
            // and MD 4 give 2*10000/6 ≈ 3333.3, while MI 4 and MD 6 give about -3333.3.
            for (int i = ncount2; i < nKLineSum; i++) {
                if (mI1[i] > mD1[i]) {
                    if (mI1[i] != 0) {
                        msr[i] = (mI1[i] - mD1[i]) * rate / mI1[i];
                    }
                } else if (mI1[i] == mD1[i]) {
                    msr[i] = 0.00;
                } else {
                    if (mD1[i] != 0) {
                        msr[i] = (mI1[i] - mD1[i]) * rate / mD1[i];
                    }
                }
            }

            return new double[][]{msr, PbAnalyseFunc.SMA2(msr, m1, 1)};
        }

        return new double[0][];
    }

    @Override
    public String getIndexId() {
        return "SRDM";
    }

    /**
     * 获取各项指标的周期参数,用于标示缺省线段
     *
     * @param nCount 指标项目
     * @return 周期参数
     */

    @Override
    public int[] getPeriodParams(int nCount) {
        int[] pArrayPeriod = new int[nCount];
        if(indexBean != null && indexBean.UserParams != null && indexBean.UserParams.size() >=1){
            int p1 = PbSTD.StringToInt(indexBean.UserParams.get(0));
            if(nCount >= 2) {
                // The first line's lead-in is the fixed 10-bar averaging window, not a user param.
                pArrayPeriod[0] = 10;
                pArrayPeriod[1] = pArrayPeriod[0] + p1 -1;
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
        return super.getYCoordinates(secondItem, unitValue, 1, 10000);
    }
}
