/*
 * Pooled quote task that also stores five int status fields and a validity flag, with no checks in
 * the setters or getters. The constructor passes the contract and callback up to PooledQuoteTask.
 */
package com.talsaza.femas.estar.bean;

import com.talsaza.femas.estar.interfaces.EsQuoteCallback;
import com.zenbenia.data.bean.quote.Contract;

/**
 * @className: ExtendedQuoteTask
 * @description: quoteTask 拓展, 增加若干状态字段
 */
public class ExtendedQuoteTask extends PooledQuoteTask {


    private int bidVolume;

    private int tradeCount;

    private int sequence;

    private int status;

    private int askVolume;

    private boolean valid;

    /**
     * Using this constructor instead of PooledQuoteTask.obtain always creates a new instance. The
     * added fields start at 0 and false.
     */
    public ExtendedQuoteTask(Contract contract, EsQuoteCallback callback) {
        super(contract, callback);
    }

    public void setBidVolume(int bidVolume) {
        this.bidVolume = bidVolume;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setAskVolume(int askVolume) {
        this.askVolume = askVolume;
    }

    public void setTradeCount(int tradeCount) {
        this.tradeCount = tradeCount;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getBidVolume() {
        return bidVolume;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTradeCount() {
        return tradeCount;
    }

    public int getSequence() {
        return sequence;
    }

    public int getStatus() {
        return status;
    }

    public boolean isValid() {
        return valid;
    }
}
