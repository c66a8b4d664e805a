/*
 * Holds one contract's ticks in a plain list with no locking, under a contract number fixed at
 * construction.
 */
package com.zenbenia.quote.cache;

import com.zenbenia.data.bean.quote.HisDetailData;

import java.util.ArrayList;
import java.util.List;

/**
 * The ticks of one contract, newest first.
 */
public class TradeCache {
    public final String contractNo;
    public final List<HisDetailData> ticks = new ArrayList<>();

    public TradeCache(String contractNo) {
        this.contractNo = contractNo;
    }
}
