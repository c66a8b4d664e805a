package com.zenbenia.quote.cache;

import com.zenbenia.data.bean.quote.QuoteField;

/**
 * The order book of one contract: bids in row 0, asks in row 1, best first.
 */
public class DepthCache {
    public static final int LEVELS = 5;
    public final String contractNo;
    public final QuoteField[][] fields = new QuoteField[2][LEVELS];

    public DepthCache(String contractNo) {
        this.contractNo = contractNo;
    }
}
