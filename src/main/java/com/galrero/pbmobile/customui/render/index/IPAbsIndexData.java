/*
 * One indicator slot on a chart: its candidate indicators, the drawing implementation, its
 * position index, and ways to step to the next selection or pick one by position.
 */
package com.galrero.pbmobile.customui.render.index;

import com.galrero.pbmobile.customui.render.index.indexgraph.IndexDrawInterface;
import com.galrero.pbmobile.customui.render.index.indexgraph.PbIndexBean;

import java.util.ArrayList;

/**
 * 图上一个指标位（主图或某个副图）：可选的指标、当前选中的指标及其画法
 */
public interface IPAbsIndexData {
    ArrayList<PbIndexBean> getSelectedIndexes();

    IndexDrawInterface getIndexImpls();

    int getIndexPosition();

    /**
     * 切换到下一个指标
     */
    void setNext();

    void setSelectedPosition(int pos);
}
