/*
 * Sets up one shared spot market configuration. On initSettings it also builds a cached list of
 * tradable spot contracts from the cash trade list. The other readers go to PbTradeConfigJson's
 * cash config on every call. getSpotHY returns nothing until initSpotTradeHY has run, either
 * through initSettings or directly.
 */
package com.galrero.pbkit.config.system;

import android.text.TextUtils;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;

import net.minidev.json.JSONArray;

import java.util.ArrayList;

/**
 * The spot markets (quote type "10") and their list columns, and from PbTradeConfig.json's "cashConfig":
 * the spot contracts that trade ("tradeList", "market,code"), the quote markets traded by stock rules
 * ("gpRulesMarkets"), the markets that take averaged-price orders ("jzMarkets") and the order page's
 * segment titles.
 */
public class PbSpotConfigBean extends PbBaseMarketConfigBean {
    private static PbSpotConfigBean instance;
    /**
     * Holds the contracts parsed from tradeList. It is filled only by initSpotTradeHY and is read
     * and written under the instance lock.
     */
    private final ArrayList<PbCodeInfo> spotHY = new ArrayList<>();

    private PbSpotConfigBean() {
        build(new Builder()
                .marketType("10")
                .hqMarketFilename("PbXianHuoMarket.xml")
                .titleSettingFilename("PbXianHuoTitleSetting.xml")
                .userTitleSettingFilename("PbXianHuoTitleSetting.dat")
                .titleConfigPrefKey("xhconfigpref"));
    }

    public static PbSpotConfigBean getInstance() {
        if (null == instance) {
            instance = new PbSpotConfigBean();
        }
        return instance;
    }

    @Override
    public void initSettings() {
        super.initSettings();
        // The base market and column settings load first, then the spot contract list.
        initSpotTradeHY();
    }

    public synchronized void initSpotTradeHY() {
        spotHY.clear();
        JSONArray list = PbTradeConfigJson.getInstance().getCashTradeList();
        for (Object o : list) {
            // An entry is kept only if it splits into exactly two parts with a nonzero market and
            // a non-empty code. For example, "1,AU" is kept as market 1 with code "AU", while
            // "0,AU", "1,", "1,AU,X" and null are skipped.
            String[] codeInfo = o == null ? new String[0] : o.toString().split(",");
            if (codeInfo.length == 2 && PbSTD.StringToInt(codeInfo[0]) != 0 && !TextUtils.isEmpty(codeInfo[1])) {
                PbCodeInfo info = new PbCodeInfo();
                info.MarketID = (short) PbSTD.StringToInt(codeInfo[0]);
                info.ContractID = codeInfo[1];
                spotHY.add(info);
            }
        }
    }

    public synchronized ArrayList<PbCodeInfo> getSpotHY() {
        // Returns a copy, so callers cannot change the cached list.
        return new ArrayList<>(spotHY);
    }

    public ArrayList<Integer> getXHGPRuluesMarkets() {
        ArrayList<Integer> markets = new ArrayList<>();
        for (Object o : PbTradeConfigJson.getInstance().getCashConfig().readSectionJSONArray("gpRulesMarkets")) {
            if (o != null) {
                // Each non-null entry is converted with StringToInt, in file order.
                markets.add(PbSTD.StringToInt(o.toString()));
            }
        }
        return markets;
    }

    public boolean isXHMarketSuppportJZ(int market) {
        for (Object o : PbTradeConfigJson.getInstance().getCashConfig().readSectionJSONArray("jzMarkets")) {
            // True when any jzMarkets entry converts to the given market id.
            if (o != null && PbSTD.StringToInt(o.toString()) == market) {
                return true;
            }
        }
        return false;
    }

    public String getXHOrderKPSegmentTitiles() {
        // Both segment-title readers return the raw string; splitting it into segments is left to
        // the caller.
        return PbTradeConfigJson.getInstance().getCashConfig().readSectionString("kpSegmentTitles");
    }

    public String getXHOrderMenuSegmentTitiles() {
        return PbTradeConfigJson.getInstance().getCashConfig().readSectionString("menuSegmentTitles");
    }
}
