/*
 * Builds a tower chart from open and close prices with no user params, returning four series: a
 * strong pair (downStrong, upStrong) and a weak pair (downWeak, upWeak). direction records whether
 * each bar ends in the strong tower (1) or the weak tower (0). Each bar's pairs are chosen from
 * the previous bar's pairs, its direction and how the close moved. Slots not set on a bar stay 0.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;

import java.util.ArrayList;

public class TowerIndex extends BaseIndexImpl {

    @Override
    public double[][] getIndexData(int nKLineSum, ArrayList<PbKLineRecord> sliceKline) {
        int[] flag = new int[nKLineSum]; // 0 下 1 上
        int[] direction = new int[nKLineSum]; // 0 下 1 上

        double[] upStrong = new double[nKLineSum];
        double[] downStrong = new double[nKLineSum];
        double[] upWeak = new double[nKLineSum];
        double[] downWeak = new double[nKLineSum];

        long[] close = IndexCaculator.getCloseArray(nKLineSum, sliceKline);
        long[] open = IndexCaculator.getOpenArray(nKLineSum, sliceKline);

        for (int i = 0; i < sliceKline.size(); i++) {
            if (i == 0) {
                // The first bar starts a strong tower spanning open to close when it closes above
                // its open, and a weak tower otherwise.
                if (close[i] > open[i]) {
                    flag[i] = 1;
                    upStrong[i] = open[i];//colorTower and colorDot
                    downStrong[i] = close[i];
                    direction[i] = 1;

                } else {
                    flag[i] = 0;
                    downWeak[i] = open[i];//没有数据画成绿色点
                    upWeak[i] = close[i];
                    direction[i] = 0;
                }
                continue;
            }
            if (close[i] > close[i-1]) {
                flag[i] = 1;
                if (direction[i-1] == 1) {//红塔继续
                    // A rise that continues a strong tower spans from the previous downStrong to
                    // the new close; a previous downStrong of 105 and a close of 108 give 108 and
                    // 105.
                    downStrong[i] = Math.max(downStrong[i-1], close[i]);
                    upStrong[i] = Math.min(downStrong[i-1], close[i]);
                    direction[i] = 1;
                } else {//红色的点i-1是绿色的
                    // A rise after a weak bar stays weak unless the close passes the previous
                    // downWeak. In that case the weak pair is copied and a strong pair is added
                    // from that level up to the close.
                    if (close[i] <= downWeak[i-1]) {//红点低于i-1绿塔, 连绿塔
                        downWeak[i] = close[i];
                        upWeak[i] = upWeak[i - 1];
                        direction[i] = 0;
                    } else {//红点高于i-1绿塔, 1绿塔变2红塔,给2插红色点
                        downWeak[i] = downWeak[i - 1];
                        upWeak[i] = upWeak[i - 1];
                        upStrong[i] = downWeak[i];
                        downStrong[i] = close[i];
                        direction[i] = 1;
                    }
                }
            } else {              //收盘价i<=i-1
                if (direction[i-1] == 0) {//绿塔继续
                    upWeak[i] = Math.min(upWeak[i-1], close[i]);
                    downWeak[i] = Math.max(upWeak[i-1], close[i]);
                    direction[i] = 0;
                } else {//绿色的点i-1是红色
                    // A fall after a strong bar stays strong while the close holds at or above the
                    // previous upStrong. Otherwise the strong pair is copied and a weak pair runs
                    // from upStrong down to the close.
                    if ((close[i] >= upStrong[i - 1])) {//绿点高于i-1红塔,绿塔变2连红塔,给2插红色点
                        upStrong[i] = close[i];
                        downStrong[i] = downStrong[i-1];
                        direction[i] = 1;
                    } else {//绿点低于i-1红塔,1豫红塔变2绿塔,给2插绿色点
                        downStrong[i] = downStrong[i - 1];
                        upStrong[i] = upStrong[i - 1];
                        downWeak[i] = upStrong[i];
                        upWeak[i] = close[i];
                        direction[i] = 0;
                    }
                }
            }
        }
        return new double[][]{downStrong, upStrong, downWeak, upWeak};
    }

    @Override
    public String getIndexId() {
        return "TOWER";
    }
}
