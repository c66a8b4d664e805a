package com.talsaza.femas.deep.bean.trade;

import java.io.Serializable;

/**
 * Getter-only, and every tick field is an int. FmFullStop holds PriceTick as a double.
 */
public class FmSuperPrice implements Serializable {

    private String ProductID;
    private int SuperTick;
    private int PriceTick;
    private int BuySuperTick;
    private int SellSuperTick;

    public int getBuySuperTick() {
        return BuySuperTick;
    }

    public int getPriceTick() {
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
