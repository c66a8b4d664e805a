package com.galrero.uimanager.data;

/**
 * A contract's opening margin: the share of the order's value (kcjebl) and the amount a lot (kcdwje).
 */
public class PbBZJLBean {
    public String marketCode;
    public String tradeCode;
    public float kcjebl;
    public float kcdwje;

    public PbBZJLBean(String marketCode, String tradeCode, float kcjebl, float kcdwje) {
        this.marketCode = marketCode;
        this.tradeCode = tradeCode;
        this.kcjebl = kcjebl;
        this.kcdwje = kcdwje;
    }
}
