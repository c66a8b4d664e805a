/*
 * Computes a parabolic SAR line from high, low and close prices using three user params: an
 * initial window length, an acceleration step and a maximum acceleration, the last two in
 * hundredths. getIndexData picks a starting trend and stop from the first window. It then walks a
 * four-state machine over the remaining bars, writing each bar's stop into the returned line and
 * its state into trends. getDescription hands out that same trends array, so it holds data only
 * after getIndexData has run, and every call replaces it.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;

import java.util.ArrayList;

public class SARIndex extends BaseIndexImpl {

    /**
     * Holds one TREND code per bar, filled from index range-1 onward; earlier entries stay 0.
     */
    public int[] trends;

    /**
     * START codes mark the bar where a trend begins, and the following bars carry the matching
     * CONTINUED code until the stop is crossed.
     */
    public interface TREND {
        int LONG_CONTINUED = 0;
        int SHORT_CONTINUED = 1;
        int LONG_START = 2;
        int SHORT_START = 3;
    }

    /**
     * 是否是多方
     * @param trend {@link TREND}
     * @return true 多方；false，不是多方
     */
    public static boolean isLong (int trend) {
        return trend == TREND.LONG_CONTINUED || trend == TREND.LONG_START;
    }

    /**
     * 是否是空方
     * @param trend {@link TREND}
     * @return true 空方；false，不是空方
     */
    public static boolean isShort (int trend){
        return trend == TREND.SHORT_CONTINUED || trend == TREND.SHORT_START;
    }

    @Override
    public String getIndexId() {
        return "SAR";
    }

    @Override
    public double[][] getIndexData(int nKLineSum, ArrayList<PbKLineRecord> sliceKline) {
        int[] userParams = getUserParams();
        if (userParams == null || userParams.length != 3) {
            return new double[0][];
        }

        double[] sarData = new double[nKLineSum];
        trends = new int[nKLineSum];

        // 计算初始
        int range = userParams[0];
        // range must fit in the slice because the first window reads bars 0 to range-1.
        if (range < 1 || range > nKLineSum) {
            return new double[0][];
        }
        double af = userParams[1];
        double afMax = userParams[2];
        if (af > afMax) {
            return new double[0][];
        }

        // The params arrive as hundredths, so 2 and 20 become 0.02 and 0.2.
        af = af / 100;
        afMax = afMax / 100;

        double ep = 0.0;
        // current acceleration factor, reset to af on each trend start
        double curAf = 0.0;
        double sar;

        int trend;
        // A rising first window starts long, with the stop at the lowest low of bars 0..range-1;
        // otherwise the trend starts short, with the stop at the highest high.
        if (sliceKline.get(range - 1).close > sliceKline.get(0).close) {
            trend = TREND.LONG_START;
            sar = sliceKline.get(0).low;
            for (int j = 0; j < range; j++) {
                if (sar > sliceKline.get(j).low) {
                    sar = sliceKline.get(j).low;
                }
            }
        }else {
            trend = TREND.SHORT_START;
            sar = sliceKline.get(0).high;
            for (int j = 0; j < range; j++) {
                if (sar < sliceKline.get(j).high) {
                    sar = sliceKline.get(j).high;
                }
            }
        }

        // Each case stores the stop computed on earlier bars before updating it, so the value at
        // bar i never uses bar i's own prices. Bars before range-1 keep 0 in sarData.
        for (int i = (range - 1); i < nKLineSum; i++) {
            switch (trend) {
                case TREND.LONG_CONTINUED:
                    sarData[i] = sar;
                    trends[i] = trend;
                    // The extreme point is the highest high of the range-1 bars before i. A new
                    // high at bar i replaces it and raises curAf by af, capped at afMax.
                    ep = sliceKline.get(i - range + 1).high;
                    for (int j = (i - range + 2); j < i; j++) {
                        if (ep < sliceKline.get(j).high) {
                            ep = sliceKline.get(j).high;
                        }
                    }
                    if (ep < sliceKline.get(i).high) {
                        ep = sliceKline.get(i).high;
                        curAf += af;
                        if (curAf > afMax) {
                            curAf = afMax;
                        }
                    }
                    // A low that breaks the stop flips the trend to a short start and moves the
                    // stop to the extreme high.
                    if (sliceKline.get(i).low < sar) {
                        trend = TREND.SHORT_START;
                        sar = ep;
                    } else {
                        // With sar 100, ep 110 and curAf 0.02 this gives 100*0.98+110*0.02 =
                        // 100.2. The result is then held no higher than the current and previous
                        // lows.
                        sar = sar * (1 - curAf) + ep * curAf;
                        if (sliceKline.get(i).low < sar) {
                            sar = sliceKline.get(i).low;
                        }
                        if (i > 0 && sliceKline.get(i - 1).low < sar) {
                            sar = sliceKline.get(i - 1).low;
                        }
                    }
                    break;
                case TREND.SHORT_CONTINUED:
                    sarData[i] = sar;
                    trends[i] = trend;
                    // Mirrors the long case: the extreme point is the lowest low of the preceding
                    // window, and the stop is held no lower than the current and previous highs.
                    ep = sliceKline.get(i - range + 1).low;
                    for (int j = (i - range + 2); j < i; j++) {
                        if (ep > sliceKline.get(j).low) {
                            ep = sliceKline.get(j).low;
                        }
                    }
                    if (ep > sliceKline.get(i).low) {
                        ep = sliceKline.get(i).low;
                        curAf += af;
                        if (curAf > afMax) {
                            curAf = afMax;
                        }
                    }
                    if (sliceKline.get(i).high > sar) {
                        trend = TREND.LONG_START;
                        sar = ep;
                    } else {
                        sar = sar * (1 - curAf) + ep * curAf;
                        if (sliceKline.get(i).high > sar) {
                            sar = sliceKline.get(i).high;
                        }
                        if (i > 0 && sliceKline.get(i - 1).high > sar) {
                            sar = sliceKline.get(i - 1).high;
                        }
                    }
                    break;
                case TREND.LONG_START:
                    sarData[i] = sar;
                    trends[i] = trend;
                    // On a start bar the stop moves by the base af toward the bar's high, and
                    // curAf is reset to af, so acceleration restarts with each new trend.
                    sar = (1 - af) * sar + af * sliceKline.get(i).high;
                    if (sliceKline.get(i).low < sar) {
                        sar = sliceKline.get(i).low;
                    }
                    if (i > 0 && sliceKline.get(i -1).low  < sar) {
                        sar = sliceKline.get(i - 1).low;
                    }
                    trend = TREND.LONG_CONTINUED;
                    curAf = af;
                    break;
                case TREND.SHORT_START:
                    sarData[i] = sar;
                    trends[i] = trend;
                    sar = (1 - af) * sar + af * sliceKline.get(i).low;
                    if (sliceKline.get(i).high > sar) {
                        sar = sliceKline.get(i).high;
                    }
                    if (i > 0 && sliceKline.get(i -1).high  > sar) {
                        sar = sliceKline.get(i - 1).high;
                    }
                    trend = TREND.SHORT_CONTINUED;
                    curAf = af;
                    break;
                default:
                    break;
            }
        }
        return new double[][]{sarData};
    }

    @Override
    public Object getDescription() {
        return trends;
    }
}
