/*
 * Read-only serializable record of one product's trading parameters on an exchange: exchange id,
 * product id, price tick, tick length and volume multiple.
 */
package com.talsaza.femas.common.bean;

import java.io.Serializable;

public class FmTradeInstrument implements Serializable {

    public String getExchangeId() {
        return exchangeId;
    }

    /**
     * Numeric-looking values are kept as strings, so callers must parse them before doing any
     * arithmetic.
     */
    public String getPriceTick() {
        return priceTick;
    }

    public String getPriceTickLength() {
        return priceTickLength;
    }

    public String getProductID() {
        return productID;
    }

    public String getVolumeMultiple() {
        return volumeMultiple;
    }

    private String exchangeId;
    private String priceTick;
    private String priceTickLength;
    private String productID;
    private String volumeMultiple;



}
