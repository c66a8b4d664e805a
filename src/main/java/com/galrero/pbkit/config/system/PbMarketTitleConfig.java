/*
 * Builds three column lists for one market type: every title in the XML title file, the subset
 * marked show="1" as defaults, and the user's chosen columns. initTitleSetting parses the XML and
 * then reads the user JSON file. When that file is empty or cannot be read as a list of objects,
 * the user choice falls back to a copy of the defaults. updateDZMyTitleSettings replaces the user
 * choice in memory and writes it back as JSON. Getters return fresh lists under the instance lock,
 * but the setting objects inside them are shared; prefKey is used only in log text here.
 */
package com.galrero.pbkit.config.system;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;

/**
 * A market type's list columns. The title file (pbres conf) offers them,
 * {@code <Titles><Title id="5" name="..." sortType="5" market="" show="1"/></Titles>}; the columns with
 * show="1" are shown until the user chooses others, which are kept as JSON in the user file (files dir).
 */
public class PbMarketTitleConfig implements IPbMarketTitleConfig {
    private static final String TAG = "PbMarketTitleConfig";

    private final Context context;
    private final String titleFilename;
    private final String userTitleFilename;
    private final String prefKey;

    private final ArrayList<PbMyTitleSetting> allTitles = new ArrayList<>();
    /**
     * Holds the same objects as allTitles, not copies.
     */
    private final ArrayList<PbMyTitleSetting> defaultTitles = new ArrayList<>();
    /**
     * Replaced as a whole on each reload or update, never cleared in place.
     */
    private ArrayList<PbMyTitleSetting> userTitles = new ArrayList<>();

    public PbMarketTitleConfig(Context context, String titleFilename, String userTitleFilename, String prefKey) {
        this.context = context;
        this.titleFilename = titleFilename;
        this.userTitleFilename = userTitleFilename;
        this.prefKey = prefKey;
    }

    @Override
    public synchronized void initTitleSetting() {
        // Only the lists built from the title file are cleared. userTitles is rebuilt afterwards
        // because its fallback copies the fresh defaults.
        allTitles.clear();
        defaultTitles.clear();
        PbFileService fileService = new PbFileService(context);
        String xml = fileService.readFileWithPath(PbGlobalData.getInstance().getPbresConfPathWithFileName(titleFilename));
        if (!TextUtils.isEmpty(xml)) {
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new StringReader(xml));
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    // Title elements count at any nesting depth. A title whose show attribute is
                    // missing or anything other than "1" is offered but is not a default.
                    if (event == XmlPullParser.START_TAG && "Title".equals(parser.getName())) {
                        PbMyTitleSetting title = new PbMyTitleSetting();
                        title.id = attr(parser, "id");
                        title.name = attr(parser, "name");
                        title.sortType = attr(parser, "sortType");
                        title.market = attr(parser, "market");
                        allTitles.add(title);
                        if ("1".equals(attr(parser, "show"))) {
                            defaultTitles.add(title);
                        }
                    }
                }
            } catch (Exception e) {
                // A parse error keeps the titles read so far, and the user fallback then copies
                // that partial default list.
                PbLog.e(TAG, titleFilename + " (" + prefKey + "): " + e);
            }
        }
        userTitles = readUserTitles(fileService);
    }

    private ArrayList<PbMyTitleSetting> readUserTitles(PbFileService fileService) {
        ArrayList<PbMyTitleSetting> titles = new ArrayList<>();
        // userTitleFilename is used as the path as it stands, without the pbres conf prefix the
        // title file gets.
        String json = fileService.readFileWithPath(userTitleFilename);
        if (TextUtils.isEmpty(json)) {
            titles.addAll(defaultTitles);
            return titles;
        }
        try {
            // If the parse result is null, is not an array, or holds a non-object element, the
            // cast or the loop throws. The catch then drops any partial results and uses the
            // defaults.
            JSONArray array = (JSONArray) JSONValue.parse(json);
            for (Object o : array) {
                JSONObject item = (JSONObject) o;
                PbMyTitleSetting title = new PbMyTitleSetting();
                title.id = string(item, "id");
                title.name = string(item, "name");
                title.sortType = string(item, "sortType");
                title.market = string(item, "market");
                titles.add(title);
            }
        } catch (Exception e) {
            titles.clear();
            titles.addAll(defaultTitles);
        }
        return titles;
    }

    private static String string(JSONObject item, String key) {
        // A missing key or null value becomes an empty string, so the id comparisons later never
        // see null.
        String value = item.getAsString(key);
        return value == null ? "" : value;
    }

    private static String attr(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        return value == null ? "" : value;
    }

    @Override
    public synchronized ArrayList<PbMyTitleSetting> getTitleSettingArray() {
        return new ArrayList<>(allTitles);
    }

    @Override
    public synchronized ArrayList<PbMyTitleSetting> getTitleSettingArray_DZ() {
        return new ArrayList<>(userTitles);
    }

    /**
     * The shown columns first, then the others of the title file.
     */
    @Override
    public synchronized ArrayList<PbMyTitleSetting> getTitleSettingArray_DZ_ALL() {
        // Gives the user's columns as saved, then the title-file columns whose id none of them
        // share, in file order. For example, user ids [5, 2] and file ids [1, 2, 5, 7] give [5, 2,
        // 1, 7].
        ArrayList<PbMyTitleSetting> titles = new ArrayList<>(userTitles);
        for (PbMyTitleSetting title : allTitles) {
            boolean shown = false;
            for (PbMyTitleSetting user : userTitles) {
                if (user.id.equals(title.id)) {
                    shown = true;
                    break;
                }
            }
            if (!shown) {
                titles.add(title);
            }
        }
        return titles;
    }

    @Override
    public synchronized void updateDZMyTitleSettings(ArrayList<PbMyTitleSetting> dataArray) {
        // A null list is ignored, keeping both the current choice and the file. An empty list is
        // stored and saved as [].
        if (dataArray == null) {
            return;
        }
        // Copies the caller's list so later changes to it do not alter the stored choice. Memory
        // is updated before the file is written.
        userTitles = new ArrayList<>(dataArray);
        JSONArray array = new JSONArray();
        for (PbMyTitleSetting title : userTitles) {
            JSONObject item = new JSONObject();
            item.put("id", title.id);
            item.put("name", title.name);
            item.put("sortType", title.sortType);
            item.put("market", title.market);
            array.add(item);
        }
        // Persists only id, name, sortType and market, the same four keys that readUserTitles
        // reads back.
        new PbFileService(context).saveFileWithPath(userTitleFilename, array.toJSONString());
    }
}
