/*
 * Computes the psychological line: for each bar, the share of up-closes among the last m bars, as
 * a percentage scaled by rate. A second row is smoothed over n periods by PbAnalyseFunc.MA2.
 * getIndexData returns the two series as rows, and getPeriodParams gives the bar where each row
 * starts. The title, range and axis methods all receive the same rate, so labels match the scaled
 * data.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import android.util.Pair;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

/**
 * PSY指标 心理线
 */

public class PSYIndex extends BaseIndexImpl {
    /**
     * Scale factor applied to every percentage, so 50% is stored as 500000; the same value is
     * handed to the title and axis helpers.
     */
    public int rate = 10000;

    @Override
    public String getIndexId() {
        return "PSY";
    }

    @Override
    public List<String> getFormatTitleStrings(double[][] data, int column, PbStockRecord pbStockRecord) {
        return getFormatTitleStrings(data, column, getDecimal(), rate);
    }

    @Override
    public double[][] getIndexData(int startindex, ArrayList<PbKLineRecord> values) {
        setRate(rate);
        int[] params = getUserParams();
        if (params == null || params.length < 2) {
            return new double[0][];
        }
        // Needs at least two user params; the guard rejects shorter lists.
        int m = params[0];
        int n = params[1];
        double[] data = new double[startindex];
        // Starts at 1 because bar 0 has no previous close to compare with, so data[0] stays 0.
        for (int i = 1; i < startindex; i++) {
            //判断最小数据个数
            int k = 0;
            for (int j = 0; j < m; j++) {
                // Stops early near the start so i - j - 1 never drops below 0; fewer bars are
                // compared there, but the divisor below is still m.
                if (j > i - 1) break;
                PbKLineRecord rec = values.get(i - j);
                PbKLineRecord rec_1 = values.get(i - j - 1);
                if (rec.close > rec_1.close) {
                    k++;
                }
            }
            // Example: m = 12 with 6 up-closes gives 6 / 12 * 100 * 10000 = 500000.
            data[i] = 1.0 * k / m * 100 * rate;
        }
        double[] datadev = PbAnalyseFunc.MA2(data, n);
        double[][] preloads = {
                data, datadev,
        };
        return preloads;
    }

    @Override
    public int[] getPeriodParams(int length) {
        int[] paramsPeriod = new int[length];
        int[] params = getUserParams();
        if (params == null || params.length < 1) {
            return paramsPeriod;
        }
        // The PSY row has data from bar 1, and the smoothed row starts at 1 + n - 1; for example,
        // n = 6 gives 6.
        paramsPeriod[0] = 1;
        if (length >= 2 && params.length >= 2) {
            int n = params[1];
            paramsPeriod[1] = paramsPeriod[0] + n - 1; //点差线偏移周期数
        }
        return paramsPeriod;
    }


    /**
     * getRangeValue 取得Y轴最大、最小坐标、主图Y轴中点坐标
     */
    @Override
    public Pair<Pair<Double, Double>, Double> getRangeValue() {
        // The 80 and 20 levels are multiplied by rate so they sit in the same units as the data,
        // giving 800000 and 200000.
        return new Pair<Pair<Double, Double>, Double>(new Pair<Double, Double>(80.0 * rate, 20.0 * rate), 0.0);
    }

    @Override
    public List<String> getTitles(double[][] mmData, int mmGapCount, PbStockRecord stockInfo) {
        return super.getTitles(mmData, mmGapCount, getDecimal(), rate);
    }

    @Override
    public String[] getYCoordinates(double yRange, double yMin, PbStockRecord stockinfo) {
        return super.getYCoordinates(yRange, yMin, 0, rate);
    }
}
