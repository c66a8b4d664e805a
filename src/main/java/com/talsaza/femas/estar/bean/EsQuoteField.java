package com.talsaza.femas.estar.bean;

import java.math.BigInteger;

/**
 * One level of the five-level book as the page reads it: the bid and the ask with their volumes.
 */
public class EsQuoteField {
    private final double bidPrice;
    private final double askPrice;
    private final BigInteger bidVolume;
    private final BigInteger askVolume;

    public EsQuoteField(double bidPrice, double askPrice, BigInteger bidVolume, BigInteger askVolume) {
        this.bidPrice = bidPrice;
        this.askPrice = askPrice;
        this.bidVolume = bidVolume;
        this.askVolume = askVolume;
    }

    public double getBidPrice() {
        return bidPrice;
    }

    public double getAskPrice() {
        return askPrice;
    }

    public BigInteger getBidVolume() {
        return bidVolume;
    }

    public BigInteger getAskVolume() {
        return askVolume;
    }
}
