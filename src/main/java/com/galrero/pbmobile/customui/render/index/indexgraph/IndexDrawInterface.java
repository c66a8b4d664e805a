/*
 * Contract between the chart and one technical indicator. getIndexData turns count bars into one
 * value array per output line, and the title, y-axis and range methods turn those arrays back into
 * text. KDJIndex stores values multiplied by a rate, and its formatting calls pass that rate on.
 * KDJIndex and MACDIndex both return an empty array when their parameters are invalid.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import android.util.Pair;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个技术指标的计算与显示：由K线算出各条线的值，给出标题、纵坐标刻度和取值范围
 */
public interface IndexDrawInterface {
    String getIndexId();

    PbIndexBean getBean();

    /**
     * @param count      参与计算的K线数
     * @param kLineList  K线
     * @return 每条输出线一组值
     */
    double[][] getIndexData(int count, ArrayList<PbKLineRecord> kLineList);

    /**
     * 各输出线开始有值的位置（周期参数）
     */
    int[] getPeriodParams(int count);

    List<String> getTitles(double[][] data, int index, PbStockRecord stockRecord);

    List<String> getFormatTitleStrings(double[][] data, int index, PbStockRecord stockRecord);

    String[] getYCoordinates(double maxY, double minY, PbStockRecord stockRecord);

    /**
     * 固定的取值范围：((最小, 最大), 中间线)，没有时为null
     */
    Pair<Pair<Double, Double>, Double> getRangeValue();

    ArrayList<IndexDrawInterface> getOverlayIndex();

    boolean drawZeroLine();

    String getTitleDigestParams();

    Object getDescription();
}
