package com.galrero.uimanager.data;

/**
 * One deal of a contract's tick list as shown: number, date, time, price text and colour, hand count, the
 * change of open interest, the open/close kind and its colour, and the price's direction (1 up,
 * -1 down, 0 the same).
 */
public class PbCJListData {
    public int sn;
    public int date;
    public int time;
    public String now = "";
    public int color;
    public int xianshou;
    public int zengcang;
    public String kaiping = "";
    public int tradeDirectColor;
    public int priceDirection;
}
