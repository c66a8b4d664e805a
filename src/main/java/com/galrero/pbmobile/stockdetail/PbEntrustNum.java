package com.galrero.pbmobile.stockdetail;

/**
 * An order waiting for automatic cancellation: its order number (wtbh), the login type it was
 * placed under and a counter of 500 ms ticks since it was queued.
 */
public class PbEntrustNum {

    public String wtbh;
    public int time;
    public String loginType;
    public boolean isKJFS;
    public boolean isZDCD;
}
