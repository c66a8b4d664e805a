/*
 * Holds a stop-loss line's current and best prices, as filled by parseSimpleInfo.
 */
package com.galrero.uimanager.data.cloudtrade;

public class PbSimpleTempInfo {
    public String id;
    public long updateTime;
    /**
     * 当前止损线价格
     */
    public float CurrStopLossPrice;
    /**
     * 止损线最优价格
     */
    public float StopLossBestPrice;
}
