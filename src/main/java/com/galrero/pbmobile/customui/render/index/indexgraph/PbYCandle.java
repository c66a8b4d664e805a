/*
 * Plain holder for the screen y positions of one bar's four prices, with no logic.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

/**
 * 一根K线四个价格在图上的纵坐标
 */
public class PbYCandle {
    public int open;
    public int high;
    public int low;
    public int close;
}
