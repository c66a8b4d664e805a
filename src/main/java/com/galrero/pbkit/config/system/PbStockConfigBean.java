/*
 * Gathers stock market settings from four sources: the base class's market and column files,
 * PbStockMenuSetting.xml, sections of 1000.ini, and the [hq] section of PbMain.cfg. The menu list
 * is parsed once on first request and then kept. The index lists and cfg values are read again on
 * every call. splitMarkets is shared with the stock option configuration for its '|'-joined market
 * list.
 */
package com.galrero.pbkit.config.system;

import android.text.TextUtils;
import android.util.Xml;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbStockMenuPlateData;
import com.galrero.uimanager.data.PbStockMenuSettingData;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;

/**
 * The stock markets (quote type "0"): their list columns; the stock page's menus (PbStockMenuSetting.xml,
 * {@code <Menus><Menu id name pageId hqType checked><Plate id checked/></Menu></Menus>}); the index lists,
 * one 1000.ini section each ("market,code" under keys 1, 2, ...); and from PbMain.cfg [hq] the stock
 * markets (gpMarkets, joined by '|') and the ranking menu (stockSortMenu).
 */
public class PbStockConfigBean extends PbBaseMarketConfigBean {
    private static final String TAG = "PbStockConfigBean";
    private static PbStockConfigBean instance;
    /**
     * Stays null until getStockMenus first runs. Nothing here resets it, so later changes to the
     * file are not picked up.
     */
    private ArrayList<PbStockMenuSettingData> stockMenus;

    private PbStockConfigBean() {
        build(new Builder()
                .marketType("0")
                .hqMarketFilename("PbStockAloneMarket.xml")
                .titleSettingFilename("PbStockAloneTitleSetting.xml")
                .userTitleSettingFilename("PbStockAloneTitleSetting.dat")
                .titleConfigPrefKey("gpconfigpref"));
    }

    public static PbStockConfigBean getInstance() {
        if (null == instance) {
            instance = new PbStockConfigBean();
        }
        return instance;
    }

    /**
     * Splits on '|', trims each piece and drops blank ones. For example, " 1| 2||3 " gives ["1",
     * "2", "3"], and "" gives an empty list.
     */
    static ArrayList<String> splitMarkets(String markets) {
        ArrayList<String> list = new ArrayList<>();
        for (String market : markets.split("\\|")) {
            if (!TextUtils.isEmpty(market.trim())) {
                list.add(market.trim());
            }
        }
        return list;
    }

    private static ArrayList<PbCodeInfo> readCodeSection(String section) {
        ArrayList<PbCodeInfo> list = new ArrayList<>();
        PbIniFile ini = new PbIniFile(PbGlobalData.getInstance().getContext(), "1000.ini");
        // Reads keys 1 to 100 in order and stops at the first key that is missing or has no second
        // part, so a gap ends the list. For example, keys 1, 2 and 4 yield two entries, and
        // "600000," also stops reading because Java drops the trailing empty part.
        for (int i = 1; i <= 100; i++) {
            String[] values = ini.ReadString(section, String.valueOf(i), "").split(",");
            if (values.length < 2) {
                break;
            }
            PbCodeInfo info = new PbCodeInfo();
            // The market number is narrowed to short, and any parts after the second are ignored.
            info.MarketID = (short) PbSTD.StringToInt(values[0].trim());
            info.ContractID = values[1].trim();
            list.add(info);
        }
        return list;
    }

    public ArrayList<PbCodeInfo> getHSZhiShuArray() {
        return readCodeSection("HSZhiShu");
    }

    public ArrayList<PbCodeInfo> getGNZhiShengZArray() {
        return readCodeSection("GNZhiShengZ");
    }

    public ArrayList<PbCodeInfo> getGZZhiSZArray() {
        return readCodeSection("GZZhiSZ");
    }

    public ArrayList<PbCodeInfo> getGNZhiGZQHArray() {
        return readCodeSection("GNZhiGZQH");
    }

    public ArrayList<PbCodeInfo> getGuZhiQQArray() {
        return readCodeSection("GuZhiQQ");
    }

    public ArrayList<String> getGPHQMarketFromMainCfg() {
        // A missing key gives an empty list.
        return splitMarkets(PbGlobalData.getInstance().getPbMainCfg().ReadString("hq", "gpMarkets", ""));
    }

    public String getStockSortMenu() {
        return PbGlobalData.getInstance().getPbMainCfg().ReadString("hq", "stockSortMenu", "");
    }

    /**
     * Returns the cached list itself, not a copy, so a change made by one caller is seen by later
     * callers.
     */
    public synchronized ArrayList<PbStockMenuSettingData> getStockMenus() {
        if (stockMenus == null) {
            stockMenus = readStockMenus();
        }
        return stockMenus;
    }

    private static ArrayList<PbStockMenuSettingData> readStockMenus() {
        ArrayList<PbStockMenuSettingData> menus = new ArrayList<>();
        String path = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbStockMenuSetting.xml");
        String xml = new PbFileService(PbGlobalData.getInstance().getContext()).readFileWithPath(path);
        // A missing or empty file yields an empty list, which is cached like any other result.
        if (TextUtils.isEmpty(xml)) {
            return menus;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            PbStockMenuSettingData menu = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                // Plates attach to the most recent Menu, so a Plate before the first Menu is
                // skipped.
                if ("Menu".equals(parser.getName())) {
                    menu = new PbStockMenuSettingData();
                    menu.id = PbSTD.StringToInt(parser.getAttributeValue(null, "id"));
                    String name = parser.getAttributeValue(null, "name");
                    menu.name = name == null ? "" : name;
                    menu.pageId = PbSTD.StringToInt(parser.getAttributeValue(null, "pageId"));
                    menu.hqType = PbSTD.StringToInt(parser.getAttributeValue(null, "hqType"));
                    // The checked flags are true only for the exact text "1"; a missing attribute
                    // gives false.
                    menu.checked = "1".equals(parser.getAttributeValue(null, "checked"));
                    menus.add(menu);
                } else if ("Plate".equals(parser.getName()) && menu != null) {
                    PbStockMenuPlateData plate = new PbStockMenuPlateData();
                    plate.plateId = PbSTD.StringToInt(parser.getAttributeValue(null, "id"));
                    plate.plateChecked = "1".equals(parser.getAttributeValue(null, "checked"));
                    menu.list.add(plate);
                }
            }
        } catch (Exception e) {
            // On a parse error, the menus read so far are returned and cached.
            PbLog.e(TAG, path + ": " + e);
        }
        return menus;
    }
}
