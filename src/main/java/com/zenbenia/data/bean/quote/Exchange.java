/*
 * Pairs an exchange number with its display name; a Commodity refers to one of these. Both values
 * stay null until set.
 */
package com.zenbenia.data.bean.quote;

/**
 * An exchange, e.g. ZCE.
 */
public class Exchange {
    private String exchangeNo;
    private String exchangeName;

    public String getExchangeNo() {
        return exchangeNo;
    }

    public void setExchangeNo(String exchangeNo) {
        this.exchangeNo = exchangeNo;
    }

    public String getExchangeName() {
        return exchangeName;
    }

    public void setExchangeName(String exchangeName) {
        this.exchangeName = exchangeName;
    }
}
