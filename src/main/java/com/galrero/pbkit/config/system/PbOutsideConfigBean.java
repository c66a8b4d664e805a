/*
 * Adds three readers of the trade configuration's waipanConfig object to the shared base setup of
 * the outside markets. Each call reads PbTradeConfigJson again, so there is no cached copy here to
 * refresh.
 */
package com.galrero.pbkit.config.system;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The outside markets (quote type "9"), their list columns, and from PbTradeConfig.json's "waipanConfig":
 * how a quote breed code and month become the trade's ("codeRule", "monthRule") and which markets trade
 * open/close ("kmkmMarkets").
 */
public class PbOutsideConfigBean extends PbBaseMarketConfigBean {
    private static PbOutsideConfigBean instance;

    private PbOutsideConfigBean() {
        build(new Builder()
                .marketType("9")
                .hqMarketFilename("PbWaiPanMarket.xml")
                .titleSettingFilename("PbWaiPanTitleSetting.xml")
                .userTitleSettingFilename("PbWaiPanTitleSetting.dat")
                .titleConfigPrefKey("wpconfigpref"));
    }

    public static PbOutsideConfigBean getInstance() {
        if (null == instance) {
            instance = new PbOutsideConfigBean();
        }
        return instance;
    }

    /**
     * Copies each entry of the named waipanConfig object as a string and skips null values. For
     * example, a number value 3 is stored as "3".
     */
    private static HashMap<String, String> readMap(String key) {
        HashMap<String, String> map = new HashMap<>();
        JSONObject rules = PbTradeConfigJson.getInstance().readFieldJSONObject("waipanConfig", key);
        for (Map.Entry<String, Object> rule : rules.entrySet()) {
            if (rule.getValue() != null) {
                map.put(rule.getKey(), rule.getValue().toString());
            }
        }
        return map;
    }

    public HashMap<String, String> getCodeRuleMapsWP() {
        return readMap("codeRule");
    }

    public HashMap<String, String> getMonthRuleMapsWP() {
        return readMap("monthRule");
    }

    /**
     * Keeps the text of each non-null kmkmMarkets element, in file order.
     */
    public ArrayList<String> getSupportKMKMMarketWP() {
        ArrayList<String> markets = new ArrayList<>();
        JSONArray array = PbTradeConfigJson.getInstance().readFieldJSONArray("waipanConfig", "kmkmMarkets");
        for (Object market : array) {
            if (market != null) {
                markets.add(market.toString());
            }
        }
        return markets;
    }
}
