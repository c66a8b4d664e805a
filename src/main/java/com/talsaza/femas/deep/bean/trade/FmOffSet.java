/*
 * Mutable exchange, offset flag and product triple. It can be built empty and filled through
 * setters, or built complete with the three-argument constructor.
 */
package com.talsaza.femas.deep.bean.trade;

import java.io.Serializable;

public class FmOffSet implements Serializable {

    private String ExchangeID;
    /**
     * OffsetFlag is a String here but an int in FmDealPush and FmFullStop.
     */
    private String OffsetFlag;
    private String ProductID;

    /**
     * The no-argument constructor leaves all three fields null until the setters are called.
     */
    public FmOffSet() {
    }

    public FmOffSet(String exchangeID, String offsetFlag, String productID) {
        ExchangeID = exchangeID;
        OffsetFlag = offsetFlag;
        ProductID = productID;
    }

    public String getExchangeID() {
        return ExchangeID;
    }

    public String getOffsetFlag() {
        return OffsetFlag;
    }

    public String getProductID() {
        return ProductID;
    }

    public void setExchangeID(String exchangeID) {
        ExchangeID = exchangeID;
    }

    public void setOffsetFlag(String offsetFlag) {
        OffsetFlag = offsetFlag;
    }

    public void setProductID(String productID) {
        ProductID = productID;
    }
}
