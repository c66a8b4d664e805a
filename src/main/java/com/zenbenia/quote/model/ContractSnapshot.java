package com.zenbenia.quote.model;

import com.zenbenia.data.bean.quote.Contract;

/**
 * A contract as it was when first looked up, with when that was.
 */
public class ContractSnapshot {
    public final Contract contract;
    public final long time;

    public ContractSnapshot(Contract contract) {
        this.contract = contract;
        this.time = System.currentTimeMillis();
    }
}
