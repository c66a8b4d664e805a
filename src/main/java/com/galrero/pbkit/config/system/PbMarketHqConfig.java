/*
 * Parses one market type's XML market file into four collections: the market ids in first-seen
 * order, each id's server type, the Market entries with their menus, and every menu rule in one
 * flat list. initHqMarket clears all four and rebuilds them. A missing or empty file leaves them
 * empty, and a parse error keeps whatever was read before it. Every public method locks the
 * instance, and the getters hand out new lists or maps, so callers can add or remove items without
 * changing the stored state. getRuleType searches the flat rule list that the parse builds.
 */
package com.galrero.pbkit.config.system;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenu;
import com.galrero.uimanager.data.PbCUserMarketMenuRule;
import com.galrero.uimanager.data.PbGlobalData;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads a market type's market file (pbres conf), for example:
 * <pre>
 * &lt;Markets&gt;
 *   &lt;Market ids="8" name="..." serverType="0"&gt;
 *     &lt;Menu title="..." breedCode="cu"&gt;
 *       &lt;Rule category="MarketAndGroup" market="8" group="cu" code="" type="0"/&gt;
 *     &lt;/Menu&gt;
 *   &lt;/Market&gt;
 * &lt;/Markets&gt;
 * </pre>
 * Until initHqMarket has read it, every list is empty.
 */
public class PbMarketHqConfig implements IPbMarketHqConfig {
    private static final String TAG = "PbMarketHqConfig";

    private final Context context;
    private final String marketType;
    private final String filename;

    /**
     * Holds the market ids in the order first seen. An id listed by several Market elements
     * appears once.
     */
    private final ArrayList<String> marketList = new ArrayList<>();
    /**
     * Maps each market id to the serverType of the last Market element that listed it.
     */
    private final HashMap<String, String> serverTypes = new HashMap<>();
    private final ArrayList<PbCUserMarket> settingList = new ArrayList<>();
    /**
     * Holds every rule of every menu in file order. These are the same objects held in the menus'
     * own mRules lists.
     */
    private final ArrayList<PbCUserMarketMenuRule> ruleList = new ArrayList<>();

    public PbMarketHqConfig(Context context, String marketType, String filename) {
        this.context = context;
        this.marketType = marketType;
        this.filename = filename;
    }

    /**
     * Clearing first makes a reread replace the old data rather than add to it, and it lets a
     * missing file leave nothing stale behind.
     */
    public synchronized void initHqMarket() {
        marketList.clear();
        serverTypes.clear();
        settingList.clear();
        ruleList.clear();
        String path = PbGlobalData.getInstance().getPbresConfPathWithFileName(filename);
        String xml = new PbFileService(context).readFileWithPath(path);
        if (TextUtils.isEmpty(xml)) {
            PbLog.d(TAG, "no market file " + path + " for type " + marketType);
            return;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            PbCUserMarket market = null;
            PbCUserMarketMenu menu = null;
            String serverType = "";
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.END_TAG && "Market".equals(parser.getName()) && market != null) {
                    // the engine markets are those its menus' rules name, known once its menus are read
                    for (String id : market.getMarketIdList()) {
                        if (!marketList.contains(id)) {
                            marketList.add(id);
                        }
                        // A later Market naming the same id overwrites its server type, while the
                        // id keeps its first place in marketList.
                        serverTypes.put(id, serverType);
                    }
                    // Resetting market and menu makes any Menu or Rule element that falls between
                    // Market elements be skipped.
                    market = null;
                    menu = null;
                    continue;
                }
                // Only start tags carry data past this point; text and the end tags of other
                // elements are passed over.
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                if ("Market".equals(tag)) {
                    market = new PbCUserMarket();
                    market.mIds = attr(parser, "ids");
                    market.mName = attr(parser, "name");
                    // serverType is kept in a local rather than on the market object, and it is
                    // applied to the ids when this Market closes.
                    serverType = attr(parser, "serverType");
                    settingList.add(market);
                } else if ("Menu".equals(tag) && market != null) {
                    menu = new PbCUserMarketMenu();
                    menu.mTitle = attr(parser, "title");
                    menu.mBreedCode = attr(parser, "breedCode");
                    market.getMarketMenuList().add(menu);
                } else if ("Rule".equals(tag) && menu != null) {
                    PbCUserMarketMenuRule rule = new PbCUserMarketMenuRule();
                    rule.mCategory = attr(parser, "category");
                    rule.mMarketID = attr(parser, "market");
                    rule.mGroupCode = attr(parser, "group");
                    rule.mCode = attr(parser, "code");
                    rule.mType = attr(parser, "type");
                    menu.mRules.add(rule);
                    // The same rule object goes into both the menu and the flat list.
                    ruleList.add(rule);
                }
            }
        } catch (Exception e) {
            // Any parse exception is logged and ends reading. A Market still open at that point
            // adds no ids, though its entry and rules stay in settingList and ruleList.
            PbLog.e(TAG, "market file " + path + ": " + e);
        }
    }

    /**
     * A missing attribute becomes an empty string, so fields set from here are never null.
     */
    private static String attr(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        return value == null ? "" : value;
    }

    @Override
    public synchronized ArrayList<String> getMarketList() {
        return new ArrayList<>(marketList);
    }

    @Override
    public synchronized HashMap<String, String> getMarketListWithServerType() {
        return new HashMap<>(serverTypes);
    }

    @Override
    public synchronized ArrayList<PbCUserMarketMenuRule> getRuleList() {
        return new ArrayList<>(ruleList);
    }

    /**
     * The type of the rule that names this contract, or 0 when none does.
     */
    @Override
    public synchronized int getRuleType(int marketId, String code) {
        // The first match in file order wins. Market ids are compared as integers after
        // StringToInt, and codes are compared ignoring case. For example, a rule with market "8"
        // and code "CU2405" matches getRuleType(8, "cu2405"), and its type "2" returns 2.
        for (PbCUserMarketMenuRule rule : ruleList) {
            if (PbSTD.StringToInt(rule.mMarketID) == marketId && rule.mCode.equalsIgnoreCase(code)) {
                return PbSTD.StringToInt(rule.mType);
            }
        }
        return 0;
    }

    @Override
    public synchronized ArrayList<PbCUserMarket> getSettingList() {
        return new ArrayList<>(settingList);
    }
}
