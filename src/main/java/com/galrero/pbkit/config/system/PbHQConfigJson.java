/*
 * Serves quote settings from one JSON file, read through the base class's section and field
 * readers, plus three booleans stored through PbPreferenceEngine under the app preference name.
 * The single instance is created on first request and is bound to the context PbGlobalData holds
 * at that moment. reloadConfig rereads the same file. The five-level choices fall back to the
 * file's wudangOpen value only when the user has not saved one for that page.
 */
package com.galrero.pbkit.config.system;

import android.content.Context;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.uimanager.data.PbGlobalData;

import net.minidev.json.JSONArray;

import java.util.ArrayList;

/**
 * The quote settings of PbHQConfig.json (pbres conf): the stock and option markets, the outside-market
 * purchase and register pages, the refresh interval of the flow price; and the user's choices of showing
 * the five price levels, kept in the app's preferences.
 */
public class PbHQConfigJson extends PbConfigBaseJson {
    private static final String FILE_NAME = "PbHQConfig.json";
    private static final String PREF_WUDANG_PRICE = "showWudangPrice";
    private static final String PREF_WUDANG_TREND = "wudangOpenTrend";
    private static final String PREF_WUDANG_KLINE = "wudangOpenKLine";

    private static PbHQConfigJson instance = null;

    private PbHQConfigJson(Context context, String filename) {
        super(context, filename);
    }

    public static PbHQConfigJson getInstance() {
        if (null == instance) {
            instance = new PbHQConfigJson(PbGlobalData.getInstance().getContext(), FILE_NAME);
        }
        return instance;
    }

    public void reloadConfig() {
        super.reloadConfig(FILE_NAME);
    }

    /**
     * Keeps the elements' string forms in file order and drops null elements. A number in the
     * array comes back as its toString text, for example 600 becomes "600".
     */
    private ArrayList<String> readStringList(String sectionName) {
        ArrayList<String> list = new ArrayList<>();
        JSONArray array = readSectionJSONArray(sectionName);
        for (Object o : array) {
            if (o != null) {
                list.add(o.toString());
            }
        }
        return list;
    }

    public ArrayList<String> getStockMarkets() {
        return readStringList("stockMarkets");
    }

    public ArrayList<String> getOptionMarkets() {
        return readStringList("optionMarkets");
    }

    /**
     * The 5 is the default handed to readSectionInt, used when the file does not give the section.
     */
    public int getFlowPriceRequestIntervals() {
        return readSectionInt("flowPriceRequestIntervals", 5);
    }

    /**
     * The four waipan getters all read fields of the same "waipan" object. What they return for a
     * missing field is up to readFieldString.
     */
    public String getWaiPanBuyHQUrl() {
        return readFieldString("waipan", "buyHQUrl");
    }

    public String getWaiPanBuyHQBtnTitle() {
        return readFieldString("waipan", "buyHQBtnTitle");
    }

    public String getWaiPanRegisterHqUrl() {
        return readFieldString("waipan", "registerHQUrl");
    }

    public String getWaiPanRegisterBtnTitle() {
        return readFieldString("waipan", "registerBtnTitle");
    }

    private String prefName() {
        return PbGlobalData.getInstance().getAppPreferenceName();
    }

    /**
     * Defaults to true, so the five price levels show until the user turns them off.
     */
    public boolean getShowWudangPricePrefSetting() {
        return PbPreferenceEngine.getInstance().getBoolean(prefName(), PREF_WUDANG_PRICE, true);
    }

    public void setShowWudangPricePrefSetting(boolean show) {
        PbPreferenceEngine.getInstance().saveBoolean(prefName(), PREF_WUDANG_PRICE, show);
    }

    /**
     * Whether the five levels open by themselves on the trend (isTrend) or on the K-line page.
     */
    public boolean isShowWuDangFromPrefSetting(boolean isTrend) {
        // The trend and K-line pages keep separate keys. Until a page's key is saved, both fall
        // back to wudangOpen, where only the value 1 means open; for example, 0 or 2 give false.
        return PbPreferenceEngine.getInstance().getBoolean(prefName(), isTrend ? PREF_WUDANG_TREND : PREF_WUDANG_KLINE,
                readSectionInt("wudangOpen", 0) == 1);
    }

    /**
     * Saving one page's choice leaves the other page's key untouched.
     */
    public void setWudangOpenToPrefSetting(boolean open, boolean isTrend) {
        PbPreferenceEngine.getInstance().saveBoolean(prefName(), isTrend ? PREF_WUDANG_TREND : PREF_WUDANG_KLINE, open);
    }
}
