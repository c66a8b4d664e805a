/*
 * Read-only record of price-tick settings for one product: the tick size, a general SuperTick, and
 * separate buy and sell tick counts. All keep their defaults unless populated elsewhere.
 */
package com.talsaza.femas.common.bean.trade;

import com.talsaza.femas.common.bean.IFmBeanData;

public class FmSuperPrice extends IFmBeanData {

    private int BuySuperTick;
    private double PriceTick;
    private String ProductID;
    private int SellSuperTick;
    private int SuperTick;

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
