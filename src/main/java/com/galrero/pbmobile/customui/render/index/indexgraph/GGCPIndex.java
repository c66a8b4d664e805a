/*
 * Computes three signal lines, a smoothed stochastic value and its one-bar-back copy from close,
 * high and low prices, plus a per-bar red/green state. getIndexData must run before
 * getDescription, because it is what fills states; the state marks whether the close is at or
 * above a 10-bar MA2. Titles show values truncated to whole numbers, labelled with indexBean's
 * output ids.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import android.text.TextUtils;
import android.util.Pair;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class GGCPIndex extends BaseIndexImpl
{
    /**
     * State codes shared through the static helpers; 0 is red and 1 is green.
     */
    public static int greenState = 1;
    public static int redState = 0;
    public static boolean isRed(int state) {
        return state == redState;
    }
    public static boolean isGreen(int state) {
        return state == greenState;
    }

    /**
     * One state per bar, replaced on every getIndexData call; it stays null until the first call.
     */
    public int[] states;

    @Override
    public String getIndexId() {
        return IDS.GGCP;
    }

    @Override
    public Object getDescription()
    {
        return states;
    }

    @Override
    public List<String> getFormatTitleStrings(double[][] data, int index, PbStockRecord stockRecord) {
        List<String> strings = new ArrayList<>();
        List<String> OutputIDs = indexBean.OutputId;
        // Rows beyond either the data or the id list are not shown, and a row shorter than index
        // adds no entry, so the list can be shorter than the id list.
        int n = Math.min(OutputIDs.size(), data.length);
        for (int i = 0; i < n; i++) {
            if (index < data[i].length) {
                if (TextUtils.isEmpty(OutputIDs.get(i)))
                    strings.add(String.valueOf((long)data[i][index]));
                else
                    strings.add(OutputIDs.get(i) + ": " + (long)data[i][index]);
            }
        }
        return strings;
    }

    @Override
    public double[][] getIndexData(int length, ArrayList<PbKLineRecord> stockRecords) {
        // Rate 1 means the values are stored unscaled.
        setRate(1);

        long[] closeData = new long[length];
        // Reads stockRecords.get(i) for every i below length, so the list must hold at least
        // length records.
        for (int i = 0; i < closeData.length; i++)
            closeData[i] = stockRecords.get(i).close;

        long[] highData = new long[length];
        for (int i = 0; i < highData.length; i++)
            highData[i] = stockRecords.get(i).high;

        long[] lowData = new long[length];
        for (int i = 0; i < lowData.length; i++)
            lowData[i] = stockRecords.get(i).low;


        states = new int[length];

        double[] ma60 = PbAnalyseFunc.MA2(closeData, 120);
        double[] ma3 = PbAnalyseFunc.MA2(closeData, 5);
        double[] ma5 = PbAnalyseFunc.MA2(closeData, 10);
        double[] aa = new double[length];
        for (int i = 0; i < length; i++) {
            // aa is the relative gap of the 5-bar average to the 120-bar average; bars where the
            // 120-bar average is zero keep aa at 0.
            if (ma60[i] != 00)
                aa[i] = (ma3[i] - ma60[i]) / ma60[i];
        }

        // 构造KDJ 指标
        double[] m5 = PbAnalyseFunc.LLV2(lowData, 10);
        // m5 and n5 are the lowest low and highest high over 10 bars, the bounds of the stochastic
        // range.
        double[] n5 = PbAnalyseFunc.HHV2(highData, 10);
        double[] k3 = new double[length];
        for (int i = 0; i < length; i++) {
            // k3 places the close within that range on a 0–100 scale; close 105 between 100 and
            // 110 gives 50. A flat range keeps 0.
            if (n5[i] != m5[i])
                k3[i] = (closeData[i] - m5[i]) / (n5[i] - m5[i]) * 100.; // rsv
        }
        double[] k4 = PbAnalyseFunc.MA2(k3, 3);
        double[] x3 = new double[length];
        double[] x5 = new double[length];
        double[] x6 = new double[length];
        double[] k4r1 = PbAnalyseFunc.REF(k4, 1);
        double[] k4r2 = PbAnalyseFunc.REF(k4, 2);
        double[] wc = new double[length];
        for (int i = 0; i < length; i++) {
            wc[i] = 5.;
        }
        // wc is a constant level of 5, so q3 flags the bars where CROSS reports k4 against that
        // level.
        int[] q3 = PbAnalyseFunc.CROSS(k4, wc, length);
        double[] x7 = new double[length];
        for (int i = 0; i < length; i++) {
            // Each signal is 80 when its condition holds and 50 otherwise; x3 needs the close
            // above the 120-bar average, the previous k4 below 30, and k4 rising from a previous
            // bar that is below both of its neighbours.
            x3[i] = (closeData[i] > ma60[i] && k4r1[i] < (80. - 50.) && k4[i] > k4r1[i] && k4r1[i] < k4r2[i]) ? (50. + 30.) : 50.;
            // x5 uses the same dip-and-rise shape as x3, but the previous k4 must be below 5 and
            // aa below −0.3.
            x5[i] = (k4r1[i] < 5. && k4[i] > k4r1[i] && k4r1[i] < k4r2[i] && aa[i] < -0.3) ? (50. + 30.) : 50.;
            x6[i] = (q3[i] > 0 && aa[i] < -0.4) ? (50. + 30.) : 50.;
            // Red when the close is at or above the 10-bar average, green otherwise.
            states[i] = (closeData[i] >= ma5[i]) ? redState : greenState;
        }
        return new double[][] {
                x3,
                x5,
                x6,
                k4,
                k4r1
        };
    }

    @Override
    public Pair<Pair<Double, Double>, Double> getRangeValue() {
        // Fixed 0–100 scale matching the stochastic values and the 50/80 signal levels.
        return new Pair(new Pair(100., 0.), 100.);
    }

    @Override
    public String[] getYCoordinates(double yCenter, double yRange, PbStockRecord stockRecord)
    {
        String[] array_y = new String[2];
        // Values are truncated to whole numbers, so a center of 50.7 is shown as "50".
        array_y[0] = String.valueOf((int)yCenter);
        array_y[1] = String.valueOf((int)yRange);
        return array_y;
    }
}
