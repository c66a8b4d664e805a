/*
 * Computes up to eight exponential moving averages of the close price, one row per positive user
 * period, via EMA2. The title digest lists the user periods, leaving out entries equal to "0", so
 * the label matches the lines computed from the same parameters.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class EXPMAIndex extends BaseIndexImpl
{
    @Override
    public String getIndexId() {
        return IDS.EXPMA;
    }

    /**
     * At most eight lines are produced; later positive periods are dropped by the min below.
     */
    private int maxNum = 8;

    @Override
    public double[][] getIndexData(int length, ArrayList<PbKLineRecord> list) {
        int[] periodParams = getUserParams();
        if (periodParams == null || periodParams.length == 0)
            return new double[0][];

        List<Integer> c_params = new ArrayList<>();
        // Zero and negative periods are skipped, so with {12, -1, 50} row 0 is the 12-period line
        // and row 1 the 50-period line.
        for (int i = 0; i < periodParams.length; i++) {
            int param = periodParams[i];
            if (param <= 0)
                continue;
            c_params.add(param);
        }
        int n = Math.min(maxNum, c_params.size());
        long[] closeData = IndexCaculator.getCloseArray(length, list);
        double[][] data = new double[n][length];
        for (int i = 0; i < n; i++) {
            data[i] = PbAnalyseFunc.EMA2(closeData, c_params.get(i));
        }
        return data;
    }

    @Override
    public int[] getPeriodParams(int length) {
        // Each line gets a warm-up of one bar regardless of its period.
        int[] params = new int[length];
        for (int i = 0; i < params.length; i++)
            params[i] = 1;
        return params;
    }

    @Override
    public String getTitleDigestParams()
    {
        if (indexBean != null && indexBean.UserParams != null) {
            List<String> params = indexBean.UserParams;
            List<String> descriptions = new ArrayList<>();
            // Entries equal to "0" are left out; ["12", "0", "50"] becomes "(12,50)", and an empty
            // list becomes "()".
            for (String m : params) {
                if (m.equals("0"))
                    continue;
                descriptions.add(m);
            }
            StringBuilder b = new StringBuilder();
            b.append("(");
            for (int i = 0; i < descriptions.size(); i++) {
                String m = descriptions.get(i);
                if (i != 0)
                    b.append(",");
                b.append(m);
            }
            b.append(")");
            return b.toString();
        }
        // An empty string when there is no bean or parameter list.
        return "";
    }
}
