/*
 * Holds one depth level as a double price and a BigInteger quantity; the quantity stays null until
 * set.
 */
package com.zenbenia.data.bean.quote;

/**
 * One depth level: a price and its quantity.
 */
public class QuoteField {
    private double price;
    private java.math.BigInteger qty;

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public java.math.BigInteger getQty() {
        return qty;
    }

    public void setQty(java.math.BigInteger qty) {
        this.qty = qty;
    }
}
