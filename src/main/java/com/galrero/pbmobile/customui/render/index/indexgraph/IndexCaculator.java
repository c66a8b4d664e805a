/*
 * Static helpers for indicator math over K-line records. The four getters copy one price field
 * into a long array of the requested length, padding with zeros when records run short, and the
 * converters turn those arrays into doubles. trimData zeroes the leading values of an unfinished
 * period, and getBandPrices marks local highs and lows among the visible bars.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;

import java.util.ArrayList;

/**
 * 指标计算的公共部分：取K线的开高低收序列、类型转换、清除周期未满的值、波段高低点
 */
public class IndexCaculator {

    /**
     * Number of records that can be read: 0 for null records or a non-positive count, otherwise
     * the smaller of count and size.
     */
    private static int usableCount(int count, ArrayList<PbKLineRecord> records) {
        if (records == null || count <= 0) {
            return 0;
        }
        return Math.min(count, records.size());
    }

    public static long[] getOpenArray(int count, ArrayList<PbKLineRecord> records) {
        // Length follows count, not the record count: count 5 with 3 records gives three prices
        // then two zeros, and a negative count gives an empty array.
        long[] out = new long[Math.max(count, 0)];
        for (int i = 0; i < usableCount(count, records); i++) {
            out[i] = records.get(i).open;
        }
        return out;
    }

    public static long[] getHighArray(int count, ArrayList<PbKLineRecord> records) {
        long[] out = new long[Math.max(count, 0)];
        for (int i = 0; i < usableCount(count, records); i++) {
            out[i] = records.get(i).high;
        }
        return out;
    }

    public static long[] getLowArray(int count, ArrayList<PbKLineRecord> records) {
        long[] out = new long[Math.max(count, 0)];
        for (int i = 0; i < usableCount(count, records); i++) {
            out[i] = records.get(i).low;
        }
        return out;
    }

    public static long[] getCloseArray(int count, ArrayList<PbKLineRecord> records) {
        long[] out = new long[Math.max(count, 0)];
        for (int i = 0; i < usableCount(count, records); i++) {
            out[i] = records.get(i).close;
        }
        return out;
    }

    public static double[] changeLongToDouble(long[] data) {
        if (data == null) {
            // Null input yields an empty array rather than null.
            return new double[0];
        }
        double[] out = new double[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = data[i];
        }
        return out;
    }

    public static double[][] changeLongArrayToDoubleArray(long[][] data) {
        if (data == null) {
            return new double[0][0];
        }
        // Rows are converted one by one, so ragged input keeps its row lengths and null rows
        // become empty arrays.
        double[][] out = new double[data.length][];
        for (int i = 0; i < data.length; i++) {
            out[i] = changeLongToDouble(data[i]);
        }
        return out;
    }

    /**
     * 周期未满的前count个值清为0（0不画）
     */
    public static void trimData(double[] data, int count) {
        if (data == null) {
            return;
        }
        // Bounded by the array length, so a count larger than the data zeroes everything without
        // failing; a count of 0 or less changes nothing.
        for (int i = 0; i < count && i < data.length; i++) {
            data[i] = 0;
        }
    }

    /**
     * 屏幕上的波段高低点：某根K线的最高（最低）价是其前后各一段范围内的最高（最低）时记为波段高（低）点，
     * 范围为一屏K线数的1/8（至少2根）
     *
     * @param start     屏幕上第一根K线的位置
     * @param total     K线总数
     * @param screenNum 一屏的K线数
     * @return [0] 各位置的波段高点价格，[1] 波段低点价格，不是波段点时为0
     */
    public static double[][] getBandPrices(int start, int total, ArrayList<PbKLineRecord> records, int screenNum) {
        // Both rows span total positions; positions outside the visible range stay 0.
        double[][] out = new double[2][Math.max(total, 0)];
        if (records == null || total <= 0) {
            return out;
        }
        int size = Math.min(total, records.size());
        // Neighbour range on each side: 40 bars per screen gives 5, and 10 bars gives the minimum
        // of 2.
        int window = Math.max(2, screenNum / 8);
        // Only the visible bars, from start to start plus screenNum, are scanned, clipped to the
        // available records.
        int end = Math.min(size, Math.max(start, 0) + Math.max(screenNum, 0));
        for (int i = Math.max(start, 0); i < end; i++) {
            PbKLineRecord record = records.get(i);
            boolean isHigh = true;
            boolean isLow = true;
            // Neighbours are clipped at both ends of the data, so bars near an edge are compared
            // with fewer bars.
            for (int j = Math.max(0, i - window); j <= Math.min(size - 1, i + window); j++) {
                if (j == i) {
                    continue;
                }
                PbKLineRecord other = records.get(j);
                // 相同价格时只标最左边的一根
                if (other.high > record.high || (other.high == record.high && j < i)) {
                    isHigh = false;
                }
                // The same tie rule applies to lows, and a bar can be both a high and a low point;
                // with window 2, highs 5, 7, 7, 6, 3 mark only index 1, since index 2 ties an
                // earlier bar.
                if (other.low < record.low || (other.low == record.low && j < i)) {
                    isLow = false;
                }
            }
            if (isHigh) {
                out[0][i] = record.high;
            }
            if (isLow) {
                out[1][i] = record.low;
            }
        }
        return out;
    }
}
