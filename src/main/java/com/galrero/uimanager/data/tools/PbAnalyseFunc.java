package com.galrero.uimanager.data.tools;

/**
 * The functions the chart indicators are built from, over a series of bars (index 0 the oldest).
 * A window of n bars is complete from index n - 1; MA2, STD and AVEDEV leave 0 before that, the others
 * use the bars there are. SMA and AVEDEV work in place; the rest return a new series.
 */
public class PbAnalyseFunc {

    private static double[] toDouble(long[] data) {
        double[] out = new double[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = data[i];
        }
        return out;
    }

    /** Simple moving average of n bars; 0 until the window is complete. */
    public static double[] MA2(double[] data, int n) {
        double[] out = new double[data.length];
        if (n <= 0) {
            return out;
        }
        double sum = 0;
        for (int i = 0; i < data.length; i++) {
            sum += data[i];
            if (i >= n) {
                sum -= data[i - n];
            }
            if (i >= n - 1) {
                out[i] = sum / n;
            }
        }
        return out;
    }

    public static double[] MA2(long[] data, int n) {
        return MA2(toDouble(data), n);
    }

    /** Moving average of n bars, averaging the bars there are before the window is complete. */
    public static double[] MA3(long[] data, int n) {
        double[] out = new double[data.length];
        if (n <= 0) {
            return out;
        }
        double sum = 0;
        for (int i = 0; i < data.length; i++) {
            sum += data[i];
            if (i >= n) {
                sum -= data[i - n];
            }
            out[i] = sum / Math.min(i + 1, n);
        }
        return out;
    }

    /** Exponential moving average, weight 2 / (n + 1), starting from the first bar. */
    public static double[] EMA2(double[] data, int n) {
        double[] out = new double[data.length];
        if (data.length == 0) {
            return out;
        }
        double alpha = 2.0 / (n + 1);
        out[0] = data[0];
        for (int i = 1; i < data.length; i++) {
            out[i] = alpha * data[i] + (1 - alpha) * out[i - 1];
        }
        return out;
    }

    public static double[] EMA2(long[] data, int n) {
        return EMA2(toDouble(data), n);
    }

    /** In place: Y = (m X + (n - m) Y') / n over the first count bars, starting from the first bar. */
    public static void SMA(double[] data, int count, int n, int m) {
        if (n <= 0 || count <= 0) {
            return;
        }
        double y = data[0];
        for (int i = 1; i < count && i < data.length; i++) {
            y = (m * data[i] + (n - m) * y) / n;
            data[i] = y;
        }
    }

    public static void SMA(long[] data, int count, int n, int m) {
        if (n <= 0 || count <= 0) {
            return;
        }
        double y = data[0];
        for (int i = 1; i < count && i < data.length; i++) {
            y = (m * (double) data[i] + (n - m) * y) / n;
            data[i] = Math.round(y);
        }
    }

    public static double[] SMA2(double[] data, int n, int m) {
        double[] out = data.clone();
        SMA(out, out.length, n, m);
        return out;
    }

    /** The highest of the last n bars. */
    public static double[] HHV2(long[] data, int n) {
        double[] out = new double[data.length];
        for (int i = 0; i < data.length; i++) {
            long max = data[i];
            for (int j = Math.max(0, i - n + 1); j <= i; j++) {
                max = Math.max(max, data[j]);
            }
            out[i] = max;
        }
        return out;
    }

    /** The lowest of the last n bars. */
    public static double[] LLV2(long[] data, int n) {
        double[] out = new double[data.length];
        for (int i = 0; i < data.length; i++) {
            long min = data[i];
            for (int j = Math.max(0, i - n + 1); j <= i; j++) {
                min = Math.min(min, data[j]);
            }
            out[i] = min;
        }
        return out;
    }

    /** The value n bars before; the first bar's value before there are n. */
    public static double[] REF(double[] data, int n) {
        double[] out = new double[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = data.length == 0 ? 0 : data[Math.max(0, i - n)];
        }
        return out;
    }

    /** 1 where a crosses b from below, else 0, over the first count bars. */
    public static int[] CROSS(double[] a, double[] b, int count) {
        int[] out = new int[count];
        for (int i = 1; i < count && i < a.length && i < b.length; i++) {
            out[i] = a[i - 1] < b[i - 1] && a[i] >= b[i] ? 1 : 0;
        }
        return out;
    }

    /** The mean of several series, bar by bar, over the first count bars. */
    public static double[] AVARAGE(double[][] lines, int count) {
        double[] out = new double[count];
        if (lines == null || lines.length == 0) {
            return out;
        }
        for (int i = 0; i < count; i++) {
            double sum = 0;
            for (double[] line : lines) {
                sum += i < line.length ? line[i] : 0;
            }
            out[i] = sum / lines.length;
        }
        return out;
    }

    /** The sum of the last n bars over the first count bars; n 0 sums from the first bar. */
    public static double[] SUM(double[] data, int count, int n) {
        double[] out = new double[count];
        double sum = 0;
        for (int i = 0; i < count && i < data.length; i++) {
            sum += data[i];
            if (n > 0 && i >= n) {
                sum -= data[i - n];
            }
            out[i] = sum;
        }
        return out;
    }

    public static long[] SUM(long[] data, int count, int n) {
        long[] out = new long[count];
        long sum = 0;
        for (int i = 0; i < count && i < data.length; i++) {
            sum += data[i];
            if (n > 0 && i >= n) {
                sum -= data[i - n];
            }
            out[i] = sum;
        }
        return out;
    }

    public static long[] SUM(int[] data, int count, int n) {
        long[] values = new long[data.length];
        for (int i = 0; i < data.length; i++) {
            values[i] = data[i];
        }
        return SUM(values, count, n);
    }

    /** The sample standard deviation of the last n bars; 0 until the window is complete. */
    public static long[] STD(long[] data, int count, int n) {
        long[] out = new long[count];
        if (n <= 1) {
            return out;
        }
        for (int i = n - 1; i < count && i < data.length; i++) {
            double mean = 0;
            for (int j = i - n + 1; j <= i; j++) {
                mean += data[j];
            }
            mean /= n;
            double squares = 0;
            for (int j = i - n + 1; j <= i; j++) {
                squares += (data[j] - mean) * (data[j] - mean);
            }
            out[i] = Math.round(Math.sqrt(squares / (n - 1)));
        }
        return out;
    }

    /** In place: the mean absolute deviation of the last n bars; 0 until the window is complete. */
    public static void AVEDEV(long[] data, int count, int n) {
        if (n <= 0) {
            return;
        }
        long[] source = data.clone();
        for (int i = 0; i < count && i < data.length; i++) {
            if (i < n - 1) {
                data[i] = 0;
                continue;
            }
            double mean = 0;
            for (int j = i - n + 1; j <= i; j++) {
                mean += source[j];
            }
            mean /= n;
            double dev = 0;
            for (int j = i - n + 1; j <= i; j++) {
                dev += Math.abs(source[j] - mean);
            }
            data[i] = Math.round(dev / n);
        }
    }
}
