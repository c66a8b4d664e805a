/*
 * Keeps the market entries the user has chosen for a personal quote page, the entries each market
 * category offers by default, and the entries still unchosen, all keyed by an integer id and an
 * hqType category. setContextAndData must run first: it parses an XML title file from the app
 * files directory into a master list of every entry plus a default selection, then builds each
 * category's default list by matching configured market ids against that master list.
 * initMyHqSettingData then loads the saved JSON selection, falling back to and saving the
 * defaults, drops entries whose quote type isHQSupport rejects, and derives the unselected lists
 * by subtracting the selection from the category defaults. saveMyHqSettingData writes a new
 * selection and then empties the user and unselected lists.
 */
package com.galrero.pbmobile.hq.myhq.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.config.system.PbBankConfigBean;
import com.galrero.pbkit.config.system.PbCommonConfigJson;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.config.system.PbGoldConfigBean;
import com.galrero.pbkit.config.system.PbOutsideConfigBean;
import com.galrero.pbkit.config.system.PbOutsideDelayConfigBean;
import com.galrero.pbkit.config.system.PbSpotConfigBean;
import com.galrero.pbkit.config.system.PbStockConfigBean;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbStockMenuSettingData;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.apache.http.util.EncodingUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * One instance is reached through getInstance. The master list and the per-category default lists
 * are static, while the user-selected and unselected lists belong to the instance, so the defaults
 * built by setContextAndData are also visible through the static getters without the instance.
 */
public class PbMineHQDataManager {
    private static PbMineHQDataManager instance = null;
    /**
     * Replaced by the version attribute of the pbmarkets root tag when the XML is read, written
     * with every saved selection, and compared on load, so a saved selection carrying a different
     * version is ignored and the defaults are used instead.
     */
    private String version = "1.0";
    /**
     * Filled only by readDefaultMarketsFromXml with one entry per pbmarket tag, checked or not;
     * every build method and the JSON loader use it as the id lookup that supplies shortName and
     * hqType and discards ids it lacks.
     */
    private static ArrayList<PbMineHQModel> allMarkets;		//所有行情条目(大类)
    private static ArrayList<PbMineHQModel> defaultSelectedMarkets;		//默认条目
    /**
     * Per-category default lists, each holding entries whose id is both configured for that
     * category and present in allMarkets; each is refilled in place by its build method and copied
     * into the matching unselected list by refreshUnSelectedMarkets.
     */
    private static ArrayList<PbMineHQModel> defaultMarketQH;
    private static ArrayList<PbMineHQModel> defaultMarketQHQQ;
    private static ArrayList<PbMineHQModel> defaultMarketGZQQ;
    private static ArrayList<PbMineHQModel> defaultMarketWP;
    private static ArrayList<PbMineHQModel> defaultMarketWPDelay;
    private static ArrayList<PbMineHQModel> defaultMarketGPQQ;
    private static ArrayList<PbMineHQModel> defaultMarketGP;
    private static ArrayList<PbMineHQModel> defaultMarketGJS;
    private static ArrayList<PbMineHQModel> defaultMarketXH;
    private static ArrayList<PbMineHQModel> defaultMarketBank;
    private ArrayList<PbMineHQModel> userSelectedMarkets;	 //用户选中条目
    /**
     * Appended to by buildAllDefaultMarkets with every category's defaults, in the order the
     * builders run.
     */
    private ArrayList<PbMineHQModel> allDefaultMarkets;		// 所有默认行情条目
    /**
     * Per-category lists of default entries the user has not picked; refreshUnSelectedMarkets
     * fills them, clearUserSelectedMarkets empties them, and the public getters hand out these
     * same list objects.
     */
    private ArrayList<PbMineHQModel> unSelectedMarketQH;
    private ArrayList<PbMineHQModel> unSelectedMarketQHQQ;
    private ArrayList<PbMineHQModel> unSelectedMarketGZQQ;
    private ArrayList<PbMineHQModel> unSelectedMarketWP;
    private ArrayList<PbMineHQModel> unSelectedMarketWPDelay;
    private ArrayList<PbMineHQModel> unSelectedMarketGPQQ;
    private ArrayList<PbMineHQModel> unSelectedMarketGP;
    private ArrayList<PbMineHQModel> unSelectedMarketGJS;
    private ArrayList<PbMineHQModel> unSelectedMarketXH;
    private ArrayList<PbMineHQModel> unSelectedMarketBank;
    /**
     * Needed for the files directory and PbFileService; while it is null both the XML reader and
     * the JSON reader return without data.
     */
    private Context context = null;

    /**
     * Private so getInstance is the only way to create the manager; every list, static ones
     * included, starts empty.
     */
    private PbMineHQDataManager() {
        initLists();
    }

    /**
     * Gives every list a fresh empty ArrayList, so the clear and addAll calls elsewhere operate on
     * real lists from the start.
     */
    private void initLists() {
        allMarkets = new ArrayList<PbMineHQModel>();
        defaultSelectedMarkets = new ArrayList<PbMineHQModel>();
        defaultMarketQH = new ArrayList<PbMineHQModel>();
        defaultMarketQHQQ = new ArrayList<PbMineHQModel>();
        defaultMarketGZQQ = new ArrayList<PbMineHQModel>();
        defaultMarketWP = new ArrayList<PbMineHQModel>();
        defaultMarketWPDelay = new ArrayList<PbMineHQModel>();
        defaultMarketGPQQ = new ArrayList<PbMineHQModel>();
        defaultMarketGP = new ArrayList<PbMineHQModel>();
        defaultMarketGJS = new ArrayList<PbMineHQModel>();
        defaultMarketXH = new ArrayList<PbMineHQModel>();
        defaultMarketBank = new ArrayList<PbMineHQModel>();
        allDefaultMarkets = new ArrayList<PbMineHQModel>();
        userSelectedMarkets = new ArrayList<PbMineHQModel>();
        unSelectedMarketQH = new ArrayList<PbMineHQModel>();
        unSelectedMarketQHQQ = new ArrayList<PbMineHQModel>();
        unSelectedMarketGZQQ = new ArrayList<PbMineHQModel>();
        unSelectedMarketWP = new ArrayList<PbMineHQModel>();
        unSelectedMarketWPDelay = new ArrayList<PbMineHQModel>();
        unSelectedMarketGPQQ = new ArrayList<PbMineHQModel>();
        unSelectedMarketGP = new ArrayList<PbMineHQModel>();
        unSelectedMarketGJS = new ArrayList<PbMineHQModel>();
        unSelectedMarketXH = new ArrayList<PbMineHQModel>();
        unSelectedMarketBank = new ArrayList<PbMineHQModel>();
    }

    /**
     * Decides whether a selected entry may stay, by hqType: each listed type asks isHQSupport with
     * its key, types 1 and 7 share key "8" and types 3 and 14 share key "9". Any other type, such
     * as 11 or 12, leaves ret true and is always kept. Type 0 is kept only if isHQSupport("0") is
     * true, even though buildDefaultMarketGP also accepts key "5".
     */
    private boolean isMarketSupported(PbMineHQModel data) {
        boolean ret = true;
        boolean shouldCheckWP = false;
        boolean shouldCheckWPDelay = false;
        switch (data.hqType) {
            case 0:// HQ_TITLE_TYPE_GP
                ret = PbGlobalData.getInstance().isHQSupport("0");
                break;
            case 1:// HQ_TITLE_TYPE_QH
                ret = PbGlobalData.getInstance().isHQSupport("8");
                break;
            case 2:// HQ_TITLE_TYPE_GPQQ
                ret = PbGlobalData.getInstance().isHQSupport("6");
                break;
            case 3:// HQ_TITLE_TYPE_WP
                shouldCheckWP = true;
                ret = PbGlobalData.getInstance().isHQSupport("9");
                break;
            case 4:// HQ_TITLE_TYPE_XH
                ret = PbGlobalData.getInstance().isHQSupport("10");
                break;
            case 5:// HQ_TITLE_TYPE_GJS
                ret = PbGlobalData.getInstance().isHQSupport("7");
                break;
            case 7: // HQ_TIME_TYPE_QHQQ
                ret = PbGlobalData.getInstance().isHQSupport("8");
                break;
            case 14: // HQ_TITLE_TYPE_WP_DELAY
                shouldCheckWPDelay = true;
                ret = PbGlobalData.getInstance().isHQSupport("9");
                break;
            default:
                break;
        }
        // The waiPanSupport setting is consulted only after the key check passed. Type 3 needs the
        // setting to be "2" or "3", compared case-insensitively, and an empty or other value
        // rejects it. Worked cases: setting "3" keeps both types 3 and 14, setting "2" keeps 3 and
        // drops 14, an empty setting drops 3 and keeps 14.
        if (ret) {
            if (shouldCheckWP) {
                String waiPanSupport = PbCommonConfigJson.getInstance().gethqWaiPanSupport();
                if (TextUtils.isEmpty(waiPanSupport)) {
                    ret = false;
                }
                else {
                    if (waiPanSupport.equalsIgnoreCase("2") || waiPanSupport.equalsIgnoreCase("3")) {
                        ret = true;
                    }
                    else {
                        ret = false;
                    }
                }
            } else if (shouldCheckWPDelay) {
                // 延时外盘仅在 waiPanSupport 为 "2" 时不支持
                String waiPanSupport = PbCommonConfigJson.getInstance().gethqWaiPanSupport();
                if (!TextUtils.isEmpty(waiPanSupport) && waiPanSupport.equalsIgnoreCase("2")) {
                    ret = false;
                }
            }
        }
        return ret;
    }

    /**
     * Replaces defaultSelectedMarkets with the checked entries from the XML; the read also
     * rebuilds allMarkets and may change version as side effects. When the read gives null, the
     * list is left empty.
     */
    private void loadDefaultSelectedMarkets() {
        if (defaultSelectedMarkets != null) {
            defaultSelectedMarkets.clear();
        }
        // May be null, so the list is only filled when the parse produced a result.
        ArrayList<PbMineHQModel> tempMarkets = readDefaultMarketsFromXml();
        if (tempMarkets != null) {
            defaultSelectedMarkets.addAll(tempMarkets);
        }
    }

    /**
     * Parses PbMineHQDefaultTitle.xml with a pull parser. Each pbmarket tag yields an entry in
     * allMarkets and, when its checked attribute is 1, also an entry in the returned list; the
     * pbmarkets tag sets version. Returns null when context is null or parsing fails before the
     * document start event; if parsing fails later, the entries read so far are returned.
     */
    private ArrayList<PbMineHQModel> readDefaultMarketsFromXml() {
        ArrayList<PbMineHQModel> tempMarkets = null;
        PbMineHQModel tempMarket = null;
        PbMineHQModel tempMarketAll = null;
        InputStream is = null;
        try {
            if (context == null) {
                return tempMarkets;
            }
            // The path joins the files directory with the relative config path PbGlobalData builds
            // for the file name.
            String filePath = context.getFilesDir().getAbsolutePath() + "/" + PbGlobalData.getInstance().getPbresConfPathWithFileName("PbMineHQDefaultTitle.xml");
            File file = new File(filePath);
            is = new FileInputStream(file);
        } catch (Exception e) {
            e.printStackTrace();
        }

        XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
        try {
            parser.setInput(is, "UTF-8");    //设置输入流 并指明编码方式

            int eventType = parser.getEventType();
            String name;
            String id;
            String hqtitletypeString;
            String checkedString;
            boolean checked = false;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    // Both lists are emptied at document start so a repeated read never mixes old
                    // and new entries; allMarkets is the static master list shared with the build
                    // methods.
                    case XmlPullParser.START_DOCUMENT:
                        if (tempMarkets == null) {
                            tempMarkets = new ArrayList<PbMineHQModel>();
                        }
                        tempMarkets.clear();
                        if (allMarkets == null) {
                            allMarkets = new ArrayList<PbMineHQModel>();
                        }
                        allMarkets.clear();
                        break;
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        // checked becomes true only when the checked attribute converts to 1, and
                        // types 2, 7 and 12 get the shared label "期权" whatever name the XML gives.
                        // tempMarketAll is built for every tag, tempMarket only when checked.
                        if (name.equalsIgnoreCase("pbmarket")) {
                            checked = false;
                            name = parser.getAttributeValue(null, "name");
                            id = parser.getAttributeValue(null, "id");
                            hqtitletypeString = parser.getAttributeValue(null, "hqTitleType");
                            checkedString = parser.getAttributeValue(null, "checked");
                            int hqtitletype = PbSTD.StringToInt(hqtitletypeString);
                            if (hqtitletype == 2 || hqtitletype == 7 || hqtitletype == 12) {
                                name = "期权";
                            }
                            if ((int) PbSTD.StringToValue(checkedString) == 1) {
                                checked = true;
                            }
                            if (checked) {
                                tempMarket = new PbMineHQModel();
                                tempMarket.shortName = name;
                                tempMarket.id = PbSTD.StringToInt(id);
                                tempMarket.hqType = hqtitletype;
                            }
                            tempMarketAll = new PbMineHQModel();
                            tempMarketAll.shortName = name;
                            tempMarketAll.id = PbSTD.StringToInt(id);
                            tempMarketAll.hqType = hqtitletype;
                        } else if (name.equalsIgnoreCase("pbmarkets")) {
                            version = parser.getAttributeValue(null, "version");
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        name = parser.getName();
                        // Models are committed only at the closing pbmarket tag, using the checked
                        // flag set by its opening tag; a self-closing tag also produces this
                        // END_TAG event from the pull parser, so it counts too.
                        if (name.equalsIgnoreCase("pbmarket")) {
                            if (checked) {
                                tempMarkets.add(tempMarket);
                                tempMarket = null;
                            }
                            allMarkets.add(tempMarketAll);
                            tempMarketAll = null;
                        }
                        break;
                }
                eventType = parser.next();
            }
            // Closed here on the normal path; the catch below closes it when parsing throws.
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
        }
        return tempMarkets;
    }

    /**
     * Rebuilds every category's default list from allMarkets, so loadDefaultSelectedMarkets must
     * run before it. Each builder returns early when its category is not supported, leaving that
     * list as it was, and the lists are then appended to allDefaultMarkets.
     */
    private void buildAllDefaultMarkets() {
        buildDefaultMarketQH();
        buildDefaultMarketQHQQ();
        buildDefaultMarketGZQQ();
        buildDefaultMarketWP();
        buildDefaultMarketWPDelay();
        buildDefaultMarketGPQQ();
        buildDefaultMarketGP();
        buildDefaultMarketGJS();
        buildDefaultMarketXH();
        buildDefaultMarketBank();
        allDefaultMarkets.addAll(defaultMarketQH);
        allDefaultMarkets.addAll(defaultMarketQHQQ);
        allDefaultMarkets.addAll(defaultMarketGZQQ);
        allDefaultMarkets.addAll(defaultMarketWP);
        allDefaultMarkets.addAll(defaultMarketWPDelay);
        allDefaultMarkets.addAll(defaultMarketGPQQ);
        allDefaultMarkets.addAll(defaultMarketGP);
        allDefaultMarkets.addAll(defaultMarketGJS);
        allDefaultMarkets.addAll(defaultMarketXH);
        allDefaultMarkets.addAll(defaultMarketBank);
    }

    /**
     * Builds the hqType 1 defaults from PbFuturesConfigBean's setting list, asking PbGlobalData to
     * initialise it when still null. Entries keep the config order and mName but take shortName
     * from the allMarkets entry with the same id; ids missing from allMarkets are dropped.
     * Example: a config item named A with mIds "601" and an XML entry id 601 with short name B
     * yields marketName A, shortName B, id 601.
     */
    private void buildDefaultMarketQH() {
        if (!PbGlobalData.getInstance().isHQSupport("8")) {
            return;
        }
        ArrayList<PbMineHQModel> datas = new ArrayList<PbMineHQModel>();
        if (PbFuturesConfigBean.getInstance().getSettingList() == null) {
            PbGlobalData.getInstance().initQhHqSetting();
        }
        ArrayList<PbCUserMarket> hqSettingData = PbFuturesConfigBean.getInstance().getSettingList(); //期货
        // Still null after initialisation means nothing is configured; the list keeps its earlier
        // contents.
        if (hqSettingData == null) {
            return;
        }
        for (int j = 0; j < hqSettingData.size(); j++) {
            PbMineHQModel data = new PbMineHQModel();
            data.marketName = hqSettingData.get(j).mName;
            // mIds is converted through PbSTD.StringToValue and truncated to int, the same
            // conversion every config-driven builder uses.
            data.id = (int) PbSTD.StringToValue(hqSettingData.get(j).mIds);
            data.hqType = 1;
            datas.add(data);
        }

        if (defaultMarketQH != null) {
            defaultMarketQH.clear();
        }
        // The inner loop stops at the first allMarkets match, so duplicate XML ids add one entry
        // per config item, while a repeated config item adds a repeated entry.
        for (PbMineHQModel model : datas) {
            for (int i = 0; i < allMarkets.size(); ++i) {
                PbMineHQModel marketmodel = allMarkets.get(i);
                if (marketmodel.id == model.id) {
                    PbMineHQModel data = new PbMineHQModel();
                    data.marketName = model.marketName;
                    data.shortName = marketmodel.shortName;
                    data.id = marketmodel.id;
                    data.hqType = 1;
                    defaultMarketQH.add(data);
                    break;
                }
            }
        }
    }

    /**
     * One fixed entry instead of a config list: id 607 with hqType 7, gated by key "8", added only
     * when the XML lists id 607. The support check comes before the clear, so an unsupported call
     * leaves the list untouched.
     */
    private void buildDefaultMarketQHQQ() {
        if (!PbGlobalData.getInstance().isHQSupport("8")) {
            return;
        }
        if (defaultMarketQHQQ != null) {
            defaultMarketQHQQ.clear();
        }
        //期权
        PbMineHQModel model = new PbMineHQModel();
        model.marketName = "期权";
        model.shortName = "期权";
        model.id = 607;
        model.hqType = 7;
        for (int i = 0; i < allMarkets.size(); ++i) {
            PbMineHQModel marketmodel = allMarkets.get(i);
            if (marketmodel.id == model.id) {
                PbMineHQModel data = new PbMineHQModel();
                data.marketName = model.marketName;
                data.shortName = marketmodel.shortName;
                data.id = marketmodel.id;
                data.hqType = 7;
                defaultMarketQHQQ.add(data);
                break;
            }
        }
    }

    /**
     * Same pattern as the hqType 7 builder with id 609 and hqType 12, also gated by key "8".
     */
    private void buildDefaultMarketGZQQ() {
        if (!PbGlobalData.getInstance().isHQSupport("8")) {
            return;
        }
        if (defaultMarketGZQQ != null) {
            defaultMarketGZQQ.clear();
        }
        //期权
        PbMineHQModel model = new PbMineHQModel();
        model.marketName = "期权";
        model.shortName = "期权";
        model.id = 609;
        model.hqType = 12;
        for (int i = 0; i < allMarkets.size(); ++i) {
            PbMineHQModel marketmodel = allMarkets.get(i);
            if (marketmodel.id == model.id) {
                PbMineHQModel data = new PbMineHQModel();
                data.marketName = model.marketName;
                data.shortName = marketmodel.shortName;
                data.id = marketmodel.id;
                data.hqType = 12;
                defaultMarketGZQQ.add(data);
                break;
            }
        }
    }

    /**
     * hqType 3 defaults from PbOutsideConfigBean, built only when key "9" is supported and
     * waiPanSupport is "2" or "3", the same rule isMarketSupported applies to type 3, so defaults
     * and selection filtering agree. initWpHqSetting fills the list when it is null.
     */
    private void buildDefaultMarketWP() {
        if (!PbGlobalData.getInstance().isHQSupport("9")) {
            return;
        }
        String waiPanSupport = PbCommonConfigJson.getInstance().gethqWaiPanSupport();
        if (TextUtils.isEmpty(waiPanSupport)) {
            return;
        }
        if (!waiPanSupport.equalsIgnoreCase("2") && !waiPanSupport.equalsIgnoreCase("3")) {
            return;
        }
        ArrayList<PbMineHQModel> datas = new ArrayList<PbMineHQModel>();
        if (PbOutsideConfigBean.getInstance().getSettingList() == null) {
            PbGlobalData.getInstance().initWpHqSetting();
        }
        ArrayList<PbCUserMarket> hqSettingData = PbOutsideConfigBean.getInstance().getSettingList();
        for (int j = 0; j < hqSettingData.size(); j++) {
            PbMineHQModel data = new PbMineHQModel();
            data.marketName = hqSettingData.get(j).mName;
            data.id = (int) PbSTD.StringToValue(hqSettingData.get(j).mIds);
            data.hqType = 3;
            datas.add(data);
        }

        if (defaultMarketWP != null) {
            defaultMarketWP.clear();
        }
        for (PbMineHQModel model : datas) {
            for (int i = 0; i < allMarkets.size(); ++i) {
                PbMineHQModel marketmodel = allMarkets.get(i);
                if (marketmodel.id == model.id) {
                    PbMineHQModel data = new PbMineHQModel();
                    data.marketName = model.marketName;
                    data.shortName = marketmodel.shortName;
                    data.id = marketmodel.id;
                    data.hqType = 3;
                    defaultMarketWP.add(data);
                    break;
                }
            }
        }
    }

    /**
     * hqType 14 defaults from PbOutsideDelayConfigBean; they are skipped only when waiPanSupport
     * is "2", so an empty setting still builds them. The same initWpHqSetting call fills this
     * bean's list when null.
     */
    private void buildDefaultMarketWPDelay() {
        if (!PbGlobalData.getInstance().isHQSupport("9")) {
            return;
        }
        String waiPanSupport = PbCommonConfigJson.getInstance().gethqWaiPanSupport();
        if (!TextUtils.isEmpty(waiPanSupport) && waiPanSupport.equalsIgnoreCase("2")) {
            return;
        }
        ArrayList<PbMineHQModel> datas = new ArrayList<PbMineHQModel>();
        if (PbOutsideDelayConfigBean.getInstance().getSettingList() == null) {
            PbGlobalData.getInstance().initWpHqSetting();
        }
        ArrayList<PbCUserMarket> hqSettingData = PbOutsideDelayConfigBean.getInstance().getSettingList();
        for (int j = 0; j < hqSettingData.size(); j++) {
            PbMineHQModel data = new PbMineHQModel();
            data.marketName = hqSettingData.get(j).mName;
            data.id = (int) PbSTD.StringToValue(hqSettingData.get(j).mIds);
            data.hqType = 14;
            datas.add(data);
        }

        if (defaultMarketWPDelay != null) {
            defaultMarketWPDelay.clear();
        }
        for (PbMineHQModel model : datas) {
            for (int i = 0; i < allMarkets.size(); ++i) {
                PbMineHQModel marketmodel = allMarkets.get(i);
                if (marketmodel.id == model.id) {
                    PbMineHQModel data = new PbMineHQModel();
                    data.marketName = model.marketName;
                    data.shortName = marketmodel.shortName;
                    data.id = marketmodel.id;
                    data.hqType = 14;
                    defaultMarketWPDelay.add(data);
                    break;
                }
            }
        }
    }

    /**
     * Single fixed entry id 608 with hqType 2, gated by key "6".
     */
    private void buildDefaultMarketGPQQ() {
        if (!PbGlobalData.getInstance().isHQSupport("6")) {
            return;
        }
        //期权
        if (defaultMarketGPQQ != null) {
            defaultMarketGPQQ.clear();
        }
        PbMineHQModel model = new PbMineHQModel();
        model.marketName = "期权";
        model.shortName = "期权";
        model.id = 608;
        model.hqType = 2;
        for (int i = 0; i < allMarkets.size(); ++i) {
            PbMineHQModel marketmodel = allMarkets.get(i);
            if (marketmodel.id == model.id) {
                PbMineHQModel data = new PbMineHQModel();
                data.marketName = model.marketName;
                data.shortName = marketmodel.shortName;
                data.id = marketmodel.id;
                data.hqType = 2;
                defaultMarketGPQQ.add(data);
                break;
            }
        }
    }

    /**
     * hqType 0 defaults, built when key "0" or "5" is supported. With stock menus configured, only
     * menus whose checked flag is set are used, in menu order, with the menu name as marketName.
     * Without menus a fixed id-to-name table is used; LinkedHashMap keeps insertion order, so 615
     * comes first, then 610 to 614. Either way an id absent from allMarkets is skipped.
     */
    private void buildDefaultMarketGP() {
        if (!(PbGlobalData.getInstance().isHQSupport("0") || PbGlobalData.getInstance().isHQSupport("5"))) {
            return;
        }
        ArrayList<PbStockMenuSettingData> stockMenus = PbStockConfigBean.getInstance().getStockMenus();
        if (defaultMarketGP != null) {
            defaultMarketGP.clear();
        }
        if (stockMenus != null) {
            for (PbStockMenuSettingData data : stockMenus) {
                if (data.checked) {
                    int id = data.id;
                    String name = data.name;
                    for (int i = 0; i < allMarkets.size(); ++i) {
                        PbMineHQModel marketmodel = allMarkets.get(i);
                        if (marketmodel.id == id) {
                            PbMineHQModel model = new PbMineHQModel();
                            model.marketName = name;
                            model.shortName = marketmodel.shortName;
                            model.id = id;
                            model.hqType = 0;
                            defaultMarketGP.add(model);
                            break;
                        }
                    }
                }
            }
        } else {
            LinkedHashMap<Integer, String> mapGP = new LinkedHashMap<Integer, String>();
            mapGP.put(615, "概览");
            mapGP.put(610, "个股");
            mapGP.put(611, "指数");
            mapGP.put(612, "行业");
            mapGP.put(613, "地区");
            mapGP.put(614, "主题");
            Set<Map.Entry<Integer, String>> entrySet = mapGP.entrySet();
            int id = 0;
            String name = null;
            for (Map.Entry<Integer, String> entry : entrySet) {
                id = entry.getKey();
                name = entry.getValue();
                for (int i = 0; i < allMarkets.size(); ++i) {
                    PbMineHQModel marketmodel = allMarkets.get(i);
                    if (marketmodel.id == id) {
                        PbMineHQModel model = new PbMineHQModel();
                        model.marketName = name;
                        model.shortName = marketmodel.shortName;
                        model.id = id;
                        model.hqType = 0;
                        defaultMarketGP.add(model);
                        break;
                    }
                }
            }
        }
    }

    /**
     * hqType 5 defaults from PbGoldConfigBean, initialised through initGjsHqSetting when null,
     * matched against allMarkets as in the hqType 1 builder.
     */
    private void buildDefaultMarketGJS() {
        if (!PbGlobalData.getInstance().isHQSupport("7")) {
            return;
        }
        ArrayList<PbMineHQModel> datas = new ArrayList<PbMineHQModel>();
        if (PbGoldConfigBean.getInstance().getSettingList() == null) {
            PbGlobalData.getInstance().initGjsHqSetting();
        }
        ArrayList<PbCUserMarket> hqSettingData = PbGoldConfigBean.getInstance().getSettingList();
        for (int j = 0; j < hqSettingData.size(); j++) {
            PbMineHQModel data = new PbMineHQModel();
            data.marketName = hqSettingData.get(j).mName;
            data.id = (int) PbSTD.StringToValue(hqSettingData.get(j).mIds);
            data.hqType = 5;
            datas.add(data);
        }

        if (defaultMarketGJS != null) {
            defaultMarketGJS.clear();
        }
        for (PbMineHQModel model : datas) {
            for (int i = 0; i < allMarkets.size(); ++i) {
                PbMineHQModel marketmodel = allMarkets.get(i);
                if (marketmodel.id == model.id) {
                    PbMineHQModel data = new PbMineHQModel();
                    data.marketName = model.marketName;
                    data.shortName = marketmodel.shortName;
                    data.id = marketmodel.id;
                    data.hqType = 5;
                    defaultMarketGJS.add(data);
                    break;
                }
            }
        }
    }

    /**
     * hqType 4 defaults from PbSpotConfigBean, initialised through initXhHqSetting when null,
     * matched the same way.
     */
    private void buildDefaultMarketXH() {
        if (!PbGlobalData.getInstance().isHQSupport("10")) {
            return;
        }
        ArrayList<PbMineHQModel> datas = new ArrayList<PbMineHQModel>();
        if (PbSpotConfigBean.getInstance().getSettingList() == null) {
            PbGlobalData.getInstance().initXhHqSetting();
        }
        ArrayList<PbCUserMarket> hqSettingData = PbSpotConfigBean.getInstance().getSettingList();
        for (int j = 0; j < hqSettingData.size(); j++) {
            PbMineHQModel data = new PbMineHQModel();
            data.marketName = hqSettingData.get(j).mName;
            data.id = (int) PbSTD.StringToValue(hqSettingData.get(j).mIds);
            data.hqType = 4;
            datas.add(data);
        }

        if (defaultMarketXH != null) {
            defaultMarketXH.clear();
        }
        for (PbMineHQModel model : datas) {
            for (int i = 0; i < allMarkets.size(); ++i) {
                PbMineHQModel marketmodel = allMarkets.get(i);
                if (marketmodel.id == model.id) {
                    PbMineHQModel data = new PbMineHQModel();
                    data.marketName = model.marketName;
                    data.shortName = marketmodel.shortName;
                    data.id = marketmodel.id;
                    data.hqType = 4;
                    defaultMarketXH.add(data);
                    break;
                }
            }
        }
    }

    /**
     * hqType 11 defaults from PbBankConfigBean, gated by key "X"; unlike the other config-driven
     * builders it makes no initialisation call before reading the list. isMarketSupported has no
     * case for 11, so selected entries of this type are never filtered out.
     */
    private void buildDefaultMarketBank() {
        if (!PbGlobalData.getInstance().isHQSupport("X")) {
            return;
        }
        ArrayList<PbMineHQModel> datas = new ArrayList<PbMineHQModel>();
        ArrayList<PbCUserMarket> hqSettingData = PbBankConfigBean.getInstance().getSettingList();
        for (int j = 0; j < hqSettingData.size(); j++) {
            PbMineHQModel data = new PbMineHQModel();
            data.marketName = hqSettingData.get(j).mName;
            data.id = (int) PbSTD.StringToValue(hqSettingData.get(j).mIds);
            data.hqType = 11;
            datas.add(data);
        }

        if (defaultMarketBank != null) {
            defaultMarketBank.clear();
        }
        for (PbMineHQModel model : datas) {
            for (int i = 0; i < allMarkets.size(); ++i) {
                PbMineHQModel marketmodel = allMarkets.get(i);
                if (marketmodel.id == model.id) {
                    PbMineHQModel data = new PbMineHQModel();
                    data.marketName = model.marketName;
                    data.shortName = marketmodel.shortName;
                    data.id = marketmodel.id;
                    data.hqType = 11;
                    defaultMarketBank.add(data);
                    break;
                }
            }
        }
    }

    /**
     * Recomputes each category's unselected list as its defaults minus the user's picks; it reads
     * the default lists and userSelectedMarkets, so it must follow buildAllDefaultMarkets and
     * getMineHQUserSettingInfos. A pick removes at most one entry, matched by both hqType and id,
     * and each list is scanned from the end, so with duplicate ids the last copy goes. Example:
     * hqType 1 defaults with ids 601 and 602 and a type 1 pick of 602 leave only 601.
     */
    private void refreshUnSelectedMarkets() {
        unSelectedMarketQH.clear();
        unSelectedMarketQHQQ.clear();
        unSelectedMarketGZQQ.clear();
        unSelectedMarketWP.clear();
        unSelectedMarketWPDelay.clear();
        unSelectedMarketGP.clear();
        unSelectedMarketGPQQ.clear();
        unSelectedMarketGJS.clear();
        unSelectedMarketXH.clear();
        unSelectedMarketBank.clear();
        unSelectedMarketQH.addAll(defaultMarketQH);
        unSelectedMarketQHQQ.addAll(defaultMarketQHQQ);
        unSelectedMarketGZQQ.addAll(defaultMarketGZQQ);
        unSelectedMarketWP.addAll(defaultMarketWP);
        unSelectedMarketWPDelay.addAll(defaultMarketWPDelay);
        unSelectedMarketGP.addAll(defaultMarketGP);
        unSelectedMarketGPQQ.addAll(defaultMarketGPQQ);
        unSelectedMarketGJS.addAll(defaultMarketGJS);
        unSelectedMarketXH.addAll(defaultMarketXH);
        unSelectedMarketBank.addAll(defaultMarketBank);
        // Picks whose hqType has no branch below remove nothing.
        for (int i = 0; i < userSelectedMarkets.size(); i++) {
            PbMineHQModel model = userSelectedMarkets.get(i);
            //去除已选部分
            if (model.hqType == 0) {
                for (int index = unSelectedMarketGP.size() - 1; index >= 0; index--) {
                    if (unSelectedMarketGP.get(index).id == model.id) {
                        unSelectedMarketGP.remove(index);
                        break;
                    }
                }
            } else if (model.hqType == 1) {
                for (int index = unSelectedMarketQH.size() - 1; index >= 0; index--) {
                    if (unSelectedMarketQH.get(index).id == model.id) {
                        unSelectedMarketQH.remove(index);
                        break;
                    }
                }
            } else if (model.hqType == 2) {
                for (int index = unSelectedMarketGPQQ.size() - 1; index >= 0; index--) {
                    if (unSelectedMarketGPQQ.get(index).id == model.id) {
                        unSelectedMarketGPQQ.remove(index);
                        break;
                    }
                }
            } else if (model.hqType == 3) {
                for (int index = unSelectedMarketWP.size() - 1; index >= 0; index--) {
                    if (unSelectedMarketWP.get(index).id == model.id) {
                        unSelectedMarketWP.remove(index);
                        break;
                    }
                }
            } else if (model.hqType == 4) {
                for (int index = unSelectedMarketXH.size() - 1; index >= 0; index--) {
                    if (unSelectedMarketXH.get(index).id == model.id) {
                        unSelectedMarketXH.remove(index);
                        break;
                    }
                }
            } else if (model.hqType == 5) {
                for (int index = unSelectedMarketGJS.size() - 1; index >= 0; index--) {
                    if (unSelectedMarketGJS.get(index).id == model.id) {
                        unSelectedMarketGJS.remove(index);
                        break;
                    }
                }
            } else if(model.hqType == 7) {
                for (int index = unSelectedMarketQHQQ.size() - 1; index >= 0; index--) {
                    if (unSelectedMarketQHQQ.get(index).id == model.id) {
                        unSelectedMarketQHQQ.remove(index);
                        break;
                    }
                }
            } else if(model.hqType == 14) {
                for (int index = unSelectedMarketWPDelay.size() - 1; index >= 0; index--) {
                    if (unSelectedMarketWPDelay.get(index).id == model.id) {
                        unSelectedMarketWPDelay.remove(index);
                        break;
                    }
                }
            } else if(model.hqType == 11) {
                for (int index = unSelectedMarketBank.size() - 1; index >= 0; index--) {
                    if (unSelectedMarketBank.get(index).id == model.id) {
                        unSelectedMarketBank.remove(index);
                        break;
                    }
                }
            } else if (model.hqType == 12) {
                for (int index = unSelectedMarketGZQQ.size() - 1; index >= 0; index--) {
                    if (unSelectedMarketGZQQ.get(index).id == model.id) {
                        unSelectedMarketGZQQ.remove(index);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Called after saving: empties the selection and every unselected list, so
     * getUserSelectedMarket and the unselected getters return empty lists until
     * initMyHqSettingData runs again.
     */
    private void clearUserSelectedMarkets() {
        userSelectedMarkets.clear();
        unSelectedMarketQH.clear();
        unSelectedMarketQHQQ.clear();
        unSelectedMarketGZQQ.clear();
        unSelectedMarketWP.clear();
        unSelectedMarketWPDelay.clear();
        unSelectedMarketGP.clear();
        unSelectedMarketGPQQ.clear();
        unSelectedMarketGJS.clear();
        unSelectedMarketXH.clear();
        unSelectedMarketBank.clear();
    }

    /**
     * Loads the saved selection from PbMineHQUserSelectTitle.json and returns 0 on success or -1
     * when the caller should fall back to defaults: no context, a negative file size, a failed
     * read, a missing field, an empty or different version, an unparsable pbmarkets value, or any
     * exception such as a failed cast.
     */
    private int readUserSelectedMarketsFromFile() {
        int ret = -1;

        if (context == null) {
            return ret;
        }

        PbFileService fileProvider = new PbFileService(context);
        int filesize = fileProvider.getFileSize("PbMineHQUserSelectTitle.json");

        if (filesize >= 0) {
            byte[] buff = new byte[filesize + 1];
            int result = fileProvider.readFile("PbMineHQUserSelectTitle.json", buff);
            if (result == -1) {
                return ret;
            }
            String strContent = EncodingUtils.getString(buff, "UTF-8");

            JSONObject jsonData;
            try {
                jsonData = (JSONObject) JSONValue.parse(strContent);
                if (jsonData != null) {
                    String pbmarkets = jsonData.getAsString("pbmarkets");
                    String count = jsonData.getAsString("count");
                    String versionStr = jsonData.getAsString("version");
                    // count is only checked for presence; the number of entries comes from the
                    // array itself.
                    if (count == null || pbmarkets == null || versionStr == null || versionStr.isEmpty()) {
                        return ret;
                    }
                    if (!versionStr.equalsIgnoreCase(version)) {
                        return ret;
                    }
                    // pbmarkets holds the array as JSON text, as writeUserSelectedMarketsToFile
                    // stores it, so it is parsed a second time.
                    JSONArray pbmarketsArray = (JSONArray) JSONValue.parse(pbmarkets);
                    if (pbmarketsArray == null) {
                        return ret;
                    }
                    if (userSelectedMarkets == null) {
                        userSelectedMarkets = new ArrayList<PbMineHQModel>();
                    }
                    // Cleared before the entries are rebuilt; if an exception follows, ret stays
                    // -1 and the caller replaces the list with the defaults.
                    userSelectedMarkets.clear();
                    PbMineHQModel marketTemp = null;
                    ArrayList<PbMineHQModel> userSelectedTemp = new ArrayList<PbMineHQModel>();
                    for (int i = 0; i < pbmarketsArray.size(); i++) {
                        // Each array element must be a JSON object; anything else throws
                        // ClassCastException, which the catch below turns into a -1 result.
                        JSONObject dataJsonObj = (JSONObject) pbmarketsArray.get(i);
                        PbMineHQModel data = new PbMineHQModel();
                        data.marketName = dataJsonObj.getAsString("name");
                        data.shortName = dataJsonObj.getAsString("shortname");
                        data.id = (int) PbSTD.StringToValue(dataJsonObj.getAsString("id"));
                        data.hqType = (int) PbSTD.StringToValue(dataJsonObj.getAsString("hqTitleType"));
                        // Types 12, 7 and 2 always get the shared label, whatever the file holds.
                        if (data.hqType == 12 || data.hqType == 7 || data.hqType == 2) {
                            data.shortName = "期权";
                            data.marketName = "期权";
                        }
                        userSelectedTemp.add(data);
                    }
                    // Saved entries are re-resolved against allMarkets by id: ids no longer in the
                    // XML are dropped, shortName and hqType come from the XML entry and only
                    // marketName from the file. Example: a saved id 610 with hqTitleType 1 becomes
                    // type 0 if the XML lists 610 with hqTitleType 0.
                    for (PbMineHQModel model : userSelectedTemp) {
                        for (int i = 0; i < allMarkets.size(); ++i) {
                            marketTemp = allMarkets.get(i);
                            if (marketTemp.id == model.id) {
                                PbMineHQModel data = new PbMineHQModel();
                                data.marketName = model.marketName;
                                data.shortName = marketTemp.shortName;
                                data.id = marketTemp.id;
                                data.hqType = marketTemp.hqType;
                                userSelectedMarkets.add(data);
                                break;
                            }
                        }
                    }
                }
                // This is reached whenever parsing did not throw. If the top-level value is null,
                // ret stays -1 so the caller applies and rewrites the defaults.
                if (jsonData != null) {
                    ret = 0;
                }
            } catch (Exception e) {
            }
        }
        return ret;
    }

    /**
     * Serialises the selection as a JSON object holding the entry array under pbmarkets, the entry
     * count and version, and saves it through PbFileService, with id and hqType written as
     * strings. A save failure is only logged.
     */
    private void writeUserSelectedMarketsToFile() {
        if (userSelectedMarkets == null) {
            PbLog.e("MyHq_________", "writeMyHqSettingToFile Error!");
            return;
        }
        // 构建JsonArray
        JSONArray pbmarkLabelArray = new JSONArray();
        // 构建JsonObject
        for (int i = 0; i < userSelectedMarkets.size(); i++) {
            PbMineHQModel data = userSelectedMarkets.get(i);
            // JSONObject is a Map, so each entry is filled through the Map interface and
            // serialised as a JSON object inside the array.
            Map<String, Object> map = new JSONObject();
            map.put("name", data.marketName);
            map.put("shortName", data.shortName);
            map.put("id", data.id + "");
            map.put("hqTitleType", data.hqType + "");
            pbmarkLabelArray.add(map);
        }
        JSONObject jsonResult = new JSONObject();
        // The array is embedded as its JSON text rather than as a nested array, which is why the
        // reader parses pbmarkets twice.
        jsonResult.put("pbmarkets", pbmarkLabelArray.toJSONString());
        jsonResult.put("count", pbmarkLabelArray.size() + "");
        jsonResult.put("version", version);
        byte[] buff = jsonResult.toString().getBytes();
        PbFileService fileProvider = new PbFileService(context);
        try {
            fileProvider.saveToFile("PbMineHQUserSelectTitle.json", buff, buff.length);
            PbLog.i("MyHq_________", "writeMyHqSettingToFile Success!");
        } catch (Exception e) {
            PbLog.e("MyHq_________", "writeMyHqSettingToFile Error!");
        }
    }

    /**
     * Applies two rules in place: entries isMarketSupported rejects are removed, then only one
     * entry of types 2, 7 and 12 is kept. Both loops walk backwards so remove(i) does not shift
     * unvisited indices, and the second loop keeps the last such entry in list order. Example:
     * [type 0, type 7, type 2] becomes [type 0, type 2].
     */
    private void filterUserSelectedMarkets() {
        if (userSelectedMarkets == null || userSelectedMarkets.isEmpty()) {
            return;
        }
        //过滤版本权限
        for (int i = userSelectedMarkets.size() - 1; i >= 0; i--) {
            if (!isMarketSupported(userSelectedMarkets.get(i))) {
                userSelectedMarkets.remove(i);
            }
        }
        //过滤期权
        int hqtype;
        boolean hasHavedAdd = false;
        for (int i = userSelectedMarkets.size() - 1; i >= 0; i--) {
            hqtype = userSelectedMarkets.get(i).hqType;
            if (hqtype == 12 || hqtype == 7 || hqtype == 2) {
                if (hasHavedAdd) {
                    userSelectedMarkets.remove(i);
                } else {
                    hasHavedAdd = true;
                }
            }
        }
    }

    /**
     * 获取用户自选市场信息
     */
    public ArrayList<PbMineHQModel> getMineHQUserSettingInfos() {
        // Returns the internal userSelectedMarkets list itself. When the saved file cannot be
        // used, the XML defaults are copied in and written back before filtering, so the file
        // holds the unfiltered defaults; on either path the filtered result is not written.
        int ret = readUserSelectedMarketsFromFile();
        boolean showDefault = false;
        if (ret < 0) {
            showDefault = true;
        }
        if (showDefault) {
            userSelectedMarkets.clear();
            // The defaults are copied into the separate selection list, so later changes to the
            // selection leave defaultSelectedMarkets as it was.
            userSelectedMarkets.addAll(defaultSelectedMarkets);
            // Saved immediately, so the next load finds a file carrying the current version.
            writeUserSelectedMarketsToFile();
        }
        filterUserSelectedMarkets();
        return userSelectedMarkets;
    }

    /**
     * 未定订的市场数据
     */
    public ArrayList<PbMineHQModel> getUnSelectedMarketBank() {
        // Returns the live list, not a copy: refreshUnSelectedMarkets and clearUserSelectedMarkets
        // change what the caller holds, and this applies to every unselected getter here.
        return unSelectedMarketBank;
    }

    public ArrayList<PbMineHQModel> getUnSelectedMarketGJS() {
        return unSelectedMarketGJS;
    }

    public ArrayList<PbMineHQModel> getUnSelectedMarketGP() {
        return unSelectedMarketGP;
    }

    public ArrayList<PbMineHQModel> getUnSelectedMarketGPQQ() {
        return unSelectedMarketGPQQ;
    }

    public ArrayList<PbMineHQModel> getUnSelectedMarketGZQQ() {
        return unSelectedMarketGZQQ;
    }

    public ArrayList<PbMineHQModel> getUnSelectedMarketQH() {
        return unSelectedMarketQH;
    }

    public ArrayList<PbMineHQModel> getUnSelectedMarketQHQQ() {
        return unSelectedMarketQHQQ;
    }

    public ArrayList<PbMineHQModel> getUnSelectedMarketWP() {
        return unSelectedMarketWP;
    }

    public ArrayList<PbMineHQModel> getUnSelectedMarketWPDelay() {
        return unSelectedMarketWPDelay;
    }

    public ArrayList<PbMineHQModel> getUnSelectedMarketXH() {
        return unSelectedMarketXH;
    }

    public ArrayList<PbMineHQModel> getUserSelectedMarket() {
        // Same live list that getMineHQUserSettingInfos fills; it is empty after
        // saveMyHqSettingData until initMyHqSettingData runs again.
        return userSelectedMarkets;
    }

    /**
     * The static default getters return the shared lists the build methods refill in place; they
     * stay empty until setContextAndData has built them.
     */
    public static ArrayList<PbMineHQModel> getDefaultMarketBank() {
        return defaultMarketBank;
    }

    public static ArrayList<PbMineHQModel> getDefaultMarketGJS() {
        return defaultMarketGJS;
    }

    public static ArrayList<PbMineHQModel> getDefaultMarketGP() {
        return defaultMarketGP;
    }

    public static ArrayList<PbMineHQModel> getDefaultMarketGPQQ() {
        return defaultMarketGPQQ;
    }

    public static ArrayList<PbMineHQModel> getDefaultMarketGZQQ() {
        return defaultMarketGZQQ;
    }

    public static ArrayList<PbMineHQModel> getDefaultMarketQH() {
        return defaultMarketQH;
    }

    public static ArrayList<PbMineHQModel> getDefaultMarketQHQQ() {
        return defaultMarketQHQQ;
    }

    public static ArrayList<PbMineHQModel> getDefaultMarketWP() {
        return defaultMarketWP;
    }

    public static ArrayList<PbMineHQModel> getDefaultMarketWPDelay() {
        return defaultMarketWPDelay;
    }

    public static ArrayList<PbMineHQModel> getDefaultMarketXH() {
        return defaultMarketXH;
    }

    /**
     * 单例
     */
    public static PbMineHQDataManager getInstance() {
        // The first call creates the manager and resets all lists; later calls return the same
        // object.
        if (instance == null) {
            instance = new PbMineHQDataManager();
        }
        return instance;
    }

    /**
     * Must follow setContextAndData, because loading, filtering and the unselected computation all
     * read allMarkets and the default lists it builds.
     */
    public void initMyHqSettingData() {
        //先读取所有数据。在决定所需要的行情
        getMineHQUserSettingInfos();		//读取用户存储信息
        refreshUnSelectedMarkets();			//根据用户信息刷新未选择信息
    }

    /**
     * Replaces the selection with the given entries, saves them, then empties the selection and
     * all unselected lists. The argument must not be the list returned by getUserSelectedMarket or
     * getMineHQUserSettingInfos: that list is cleared first, so addAll would copy nothing and an
     * empty selection would be saved.
     */
    public void saveMyHqSettingData(ArrayList<PbMineHQModel> userSelectedInfoNames) {
        userSelectedMarkets.clear();
        userSelectedMarkets.addAll(userSelectedInfoNames);
        writeUserSelectedMarketsToFile();
        clearUserSelectedMarkets();
    }

    /**
     * Must be called before initMyHqSettingData. The XML is read before the builders run because
     * every builder matches its ids against allMarkets.
     */
    public void setContextAndData(Context context) {
        this.context = context;
        loadDefaultSelectedMarkets();
        buildAllDefaultMarkets();
    }
}
