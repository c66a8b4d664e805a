/*
 * Keeps one contract's minute bars grouped by trading date and joins the newest days into one
 * list. Every method locks the instance.
 */
package com.zenbenia.quote.cache;

import com.zenbenia.data.bean.quote.HisQuoteData;

import java.util.ArrayList;
import java.util.List;

/**
 * The minute bars of one contract, by trading day.
 */
public class SeriesEntry {
    /**
     * Reverse order keeps the newest trading date first, so the loop in latest starts at the most
     * recent day.
     */
    public final java.util.Map<Integer, List<HisQuoteData>> days = new java.util.TreeMap<>(java.util.Collections.reverseOrder());

    public synchronized void put(int tradeDate, List<HisQuoteData> bars) {
        // A copy is stored, so later changes to the caller's list do not reach the stored day.
        days.put(tradeDate, new ArrayList<>(bars));
    }

    public synchronized void clear() {
        days.clear();
    }

    /** The bars of the newest count days, oldest day first. */
    public synchronized List<HisQuoteData> latest(int count) {
        List<List<HisQuoteData>> picked = new ArrayList<>();
        for (List<HisQuoteData> bars : days.values()) {
            if (picked.size() >= count) {
                break;
            }
            // Inserting at the front turns newest-first into oldest-first: with days 3, 2 and 1
            // and a count of 2, picked ends as [2, 3].
            picked.add(0, bars);
        }
        List<HisQuoteData> result = new ArrayList<>();
        for (List<HisQuoteData> bars : picked) {
            result.addAll(bars);
        }
        return result;
    }
}
