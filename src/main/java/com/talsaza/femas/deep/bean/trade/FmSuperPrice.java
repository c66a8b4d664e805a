package com.talsaza.femas.deep.bean.trade;

import java.io.Serializable;

/**
 * Getter-only; the tick counts are ints and PriceTick, as in FmFullStop, a double.
 */
public class FmSuperPrice implements Serializable {

    private String ProductID;
    private int SuperTick;
    private double PriceTick;
    private int BuySuperTick;
    private int SellSuperTick;

    public int getBuySuperTick() {
        return BuySuperTick;
    }

    public double getPriceTick() {
        return PriceTick;
    }

    public String getProductID() {
        return ProductID;
    }

    public int getSellSuperTick() {
        return SellSuperTick;
    }

    public int getSuperTick() {
        return SuperTick;
    }
}
