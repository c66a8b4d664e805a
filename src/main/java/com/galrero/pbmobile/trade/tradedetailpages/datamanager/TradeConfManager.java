package com.galrero.pbmobile.trade.tradedetailpages.datamanager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Titles of the account figures over the futures positions list, in the order the grid fills
 * them: equity, floating profit, used margin, free margin.
 */
public class TradeConfManager {
    private static volatile TradeConfManager instance;

    private TradeConfManager() {
    }

    public static TradeConfManager getInstance() {
        if (instance == null) {
            synchronized (TradeConfManager.class) {
                if (instance == null) {
                    instance = new TradeConfManager();
                }
            }
        }
        return instance;
    }

    public List<String> getStockTitles() {
        return new ArrayList<>(Arrays.asList("权益", "浮动盈亏", "占用保证金", "可用资金"));
    }
}
