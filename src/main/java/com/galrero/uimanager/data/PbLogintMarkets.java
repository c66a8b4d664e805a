package com.galrero.uimanager.data;

import java.util.ArrayList;

/**
 * One login type the app supports for quotes ("0" stock, "6" option, "8" futures, ...), whether it also
 * trades, its markets and, for outside markets, which of them.
 */
public class PbLogintMarkets {
    public String loginType = "";
    public boolean tradeSupport = false;
    public ArrayList<String> markets = new ArrayList<>();
    public String hqWaiPanSupport = "";

    public String getSupportHQType() {
        return loginType;
    }

    public String getHqWaiPanSupport() {
        return hqWaiPanSupport;
    }
}
