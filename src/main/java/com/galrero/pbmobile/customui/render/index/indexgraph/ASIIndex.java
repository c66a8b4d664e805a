/*
 * Accumulates the ASI line. From the second bar on, a swing value is built from the distances
 * between the bar's high and low and the previous bar's close, low and open. That value is divided
 * by a range term r chosen from the largest distance and added to a running total. All steps use
 * integer arithmetic; si is scaled up by 10000 before the division and scaled back down before it
 * is added. Labels are formatted with the stock's PriceRate.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;

import java.util.ArrayList;
import java.util.List;

public class ASIIndex extends BaseIndexImpl {
    public ASIIndex() {
        super();
    }

    @Override
    public List<String> getFormatTitleStrings(double[][] data, int count, PbStockRecord stockRecord) {
        return super.getFormatTitleStrings(data, count, getDecimal(), stockRecord.PriceRate);
    }

    @Override
    public double[][] getIndexData(int count, ArrayList<PbKLineRecord> kLineList) {
        double[] asi = new double[count];
        int[] a = new int[count];
        int[] b = new int[count];
        int[] c = new int[count];
        int[] d = new int[count];
        int[] e = new int[count];
        int[] r = new int[count];
        int[] x = new int[count];
        long[] si = new long[count];

        // asi[0] stays 0, because each step needs the previous bar.
        for (int i = 1; i < count; i++) {
            a[i] = kLineList.get(i - 1).close;
            d[i] = Math.abs(kLineList.get(i).high - a[i]);
            b[i] = Math.abs(kLineList.get(i).low - a[i]);
            c[i] = Math.abs(kLineList.get(i).high - kLineList.get(i - 1).low);
            e[i] = Math.abs(a[i] - kLineList.get(i - 1).open);
            // r is built from whichever of d (high to previous close) or b (low to previous close)
            // is strictly largest; ties fall to the c branch. For example, d = 8, b = 3, c = 5, e
            // = 4 give 8 + 1 + 1 = 10, since integer division truncates.
            if ((d[i] > b[i]) && (d[i] > c[i])) {
                r[i] = (d[i] + b[i] / 2 + e[i] / 4);
            } else if ((b[i] > c[i]) && (b[i] > d[i])) {
                r[i] = (b[i] + d[i] / 2 + e[i] / 4);
            } else {
                r[i] = (c[i] + e[i] / 4);
            }
            x[i] = (kLineList.get(i).close - a[i] + (kLineList.get(i).close - kLineList.get(i).open) / 2
                    + (a[i] - kLineList.get(i - 1).open));
            if (r[i] != 0) {
                // The 10000L promotes the product to long before the division by r. For example, x
                // = 6, r = 10 and max(d, b) = 8 give 6 * 16 * 10000 / 10 = 96000, then 768000. A
                // zero r leaves si at 0.
                si[i] = x[i] * 16 * 10000L / r[i] * Math.max(d[i], b[i]);
            }
            // Long division truncates, so 768000 adds 76 to the previous total.
            asi[i] = asi[i - 1] + si[i] / 10000;
        }

        return new double[][]{asi};
    }

    @Override
    public List<String> getTitles(double[][] data, int count, PbStockRecord stockRecord) {
        return super.getTitles(data, count, getDecimal(), stockRecord.PriceRate);
    }

    @Override
    public String getIndexId() {
        return "ASI";
    }
}
