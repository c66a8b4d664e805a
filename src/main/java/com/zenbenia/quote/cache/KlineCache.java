package com.zenbenia.quote.cache;

import com.zenbenia.data.bean.quote.HisQuoteData;

import java.util.ArrayList;
import java.util.List;

/**
 * The K-line bars of one contract and period, oldest first.
 */
public class KlineCache {
    public final String key;
    public final List<HisQuoteData> bars = new ArrayList<>();

    public KlineCache(String key) {
        this.key = key;
    }
}
