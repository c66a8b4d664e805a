/*
 * Keeps the indicator catalog and the user's chosen main-chart and sub-chart indicators.
 * initIndexFromFile parses PbIndexConfig.json into mainIndex and subIndex.
 * readUserIndicatorsFromLocal then reads PbIndexUserConfig.json, or builds it from the catalog's
 * checked entries, matches the stored ids against the catalog and copies each stored parameter
 * list onto the catalog bean. Selection changes replace the selected lists and queue a rewrite of
 * the user file on one background thread. initIndexFromFile must run first, since the user load
 * reads defaultVersion and looks ids up in the catalog.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import android.content.Context;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbIndexManager {
    /**
     * Preference keys for the last indicator chosen in each chart slot; all of them use the one
     * preference file named in the methods below.
     */
    public static final String	KEY_PREVIOUS_KLINE_MAIN_INDICATOR = "previous_kline_main_id";			//K线主图选择指标
    public static final String	KEY_PREVIOUS_KLINE_SUB_INDICATOR = "previous_kline_sub_id";				//K线副图选择指标

    public static final String  KEY_PREVIOUS_TREND_MAIN_INDICATOR = "previous_trend_main_id";
    public static final String  KEY_PREVIOUS_TREND_SUB_INDICATOR = "previous_trend_sub_id";

    public static final String  KEY_PREVIOUS_KLINE_THIRD_INDICATOR = "previous_kline_third_id";
    public static final String  KEY_PREVIOUS_KLINE_FOURTH_INDICATOR = "previous_kline_fourth_id";
    public static final String  KEY_PREVIOUS_TREND_THIRD_INDICATOR = "previous_trend_third_id";
    public static final String  KEY_PREVIOUS_TREND_FOURTH_INDICATOR = "previous_trend_fourth_id";


    public static PbIndexManager instance;


    /**
     * Catalog parsed from the config file; initIndexFromFile replaces both objects wholesale.
     */
    public IndexLists mainIndex = new IndexLists();
    public IndexLists subIndex = new IndexLists();
    /**
     * The user's current selections; they hold the catalog bean objects themselves, so user params
     * set on them are shared with the catalog.
     */
    public ArrayList<PbIndexBean> mainSelectedIndex = new ArrayList<>();
    public ArrayList<PbIndexBean> subSelectedIndex = new ArrayList<>();
    /**
     * Stored id and parameter pairs from the user file, kept until they are synced into the
     * selected lists.
     */
    private ArrayList<PbUserIndicator> userMainIndicators;
    private ArrayList<PbUserIndicator> userSubIndicators;
    /**
     * Version read from the catalog file; version holds the one recorded in or written to the user
     * file.
     */
    public String defaultVersion;
    private String version;
    /**
     * A single thread, so queued writes of the user file run one after another in submission
     * order.
     */
    private static final ExecutorService userConfigWriter = Executors.newSingleThreadExecutor();

    private PbIndexManager() {}

    /**
     * Lazily creates the shared instance; synchronized so two first calls cannot each create one.
     */
    public static synchronized PbIndexManager getInstance() {
        if (instance == null)
            instance = new PbIndexManager();

        return instance;
    }

    /**
     * IndexId passes through getEnglishIndexIdByChinese, so "无指标" becomes "EMPTY". User params
     * start from the same DefaultParams array but as a separate list, so later edits do not change
     * the defaults.
     */
    private PbIndexBean  parseIndexBean(JSONObject jsonObject,int type){
        PbIndexBean indexBean = new PbIndexBean();

        indexBean.setIndexId(PbIndexBean.getEnglishIndexIdByChinese(jsonObject.getAsString("IndexId")));
        indexBean.IndexName = jsonObject.getAsString("IndexName");
        indexBean.setType(type);

        indexBean.setDefaultParams(toStringList((JSONArray) jsonObject.get("DefaultParams")));
        indexBean.setUserParams(toStringList((JSONArray) jsonObject.get("DefaultParams")));
        indexBean.setPrevHint(toStringList((JSONArray) jsonObject.get("PrevHint")));
        indexBean.setNextHint(toStringList((JSONArray) jsonObject.get("NextHint")));
        indexBean.setOutputId(toStringList((JSONArray) jsonObject.get("OutputId")));
        indexBean.setOutputType(toStringList((JSONArray) jsonObject.get("OutputType")));
        indexBean.setHorizontalLines(toStringList((JSONArray) jsonObject.get("HorizontalLines")));
        // The decimal count is read from the "Dicimal" key as spelled in the config.
        indexBean.decimal = PbSTD.StringToInt(jsonObject.getAsString("Dicimal"));


        return indexBean;
    }

    /**
     * Entries under "Checked" go to the checked and all lists, and those under "UnChecked" go to
     * the unchecked and all lists, so allList has checked entries first. Text that does not parse
     * to an object gives empty lists.
     */
    private IndexLists parseIndexLists(String json, int type) {
        JSONObject jsonObject = (JSONObject) JSONValue.parse(json);
        IndexLists indexLists = new IndexLists();
        if (jsonObject != null) {

            JSONArray checkedArray = (JSONArray) jsonObject.get("Checked");
            Iterator iterator = checkedArray.iterator();
            while (iterator.hasNext()) {
                indexLists.addChecked(parseIndexBean((JSONObject) iterator.next(), type));
            }
            JSONArray uncheckArray = (JSONArray) jsonObject.get("UnChecked");
            Iterator itera = uncheckArray.iterator();
            while (itera.hasNext()) {
                indexLists.addUnchecked(parseIndexBean((JSONObject) itera.next(), type));
            }
        }
        return indexLists;
    }

    /**
     * initIndexFromFile
     *
     * @info 初始化Index相关数据
     */
    public int initIndexFromFile(final Context context) {
        // Returns 1 when the file parsed to an object. It returns -1 for a null context, an empty
        // or unread file, or unparsable text, and in those cases the previous lists stay in place.
        int ret = -1;
        if (context == null) {
            return ret;
        }
        String pbIndexConfigPath = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbIndexConfig.json");
        PbFileService  fileService = new PbFileService(context);

        String fileContent = fileService.readFileWithPath(pbIndexConfigPath);
        if(fileContent != null && !fileContent.isEmpty()) {
            JSONObject jsonObject = (JSONObject) JSONValue.parse(fileContent);
            if (jsonObject != null) {
                // MainIndex and OtherIndex are taken as text and parsed a second time by
                // parseIndexLists.
                mainIndex = parseIndexLists(jsonObject.getAsString("MainIndex"), PbIndexBean.TYPE_MAIN_INDICATOR);
                subIndex = parseIndexLists(jsonObject.getAsString("OtherIndex"), PbIndexBean.TYPE_SUB_INDICATOR);
                defaultVersion = jsonObject.getAsString("Version");
                ret = 1;
            }
        }

        return ret;
    }

    /**
     * Main selections come first, then sub selections, as copies.
     */
    public ArrayList<PbIndexBean> getAllCheckBeans() {
        ArrayList<PbIndexBean> allCheckeds = new ArrayList<>();
        allCheckeds.addAll(getSelectedMainIndex());
        allCheckeds.addAll(getSelectedSubIndex());
        return allCheckeds;
    }

    /**
     * Keyed by id, so a later bean with the same id replaces an earlier one; beans with no
     * matching drawer class are left out.
     */
    public HashMap<String, IndexDrawInterface> getAllCheckInterface(){
        ArrayList<PbIndexBean> elements = getInstance().getAllCheckBeans();
        HashMap<String, IndexDrawInterface>  map = new HashMap<>();
        for (PbIndexBean indexBean: elements){
            IndexDrawInterface indexImpl = getInstance().createIndexImpl(indexBean);
            if (indexImpl != null){
                map.put(indexBean.getIndexId(), indexImpl);
            }
        }
        return map;
    }

    public ArrayList<PbIndexBean> getMultiColumnSubIndex() {
        ArrayList<PbIndexBean> multiIndex = new ArrayList<PbIndexBean>();
        // A single entry, which is null if the catalog has no OI indicator.
        multiIndex.add(getIndexByID("OI"));
        return multiIndex;
    }

    /**
     * A null list counts as zero selections.
     */
    public int getSelectedSubIndexNum() {
        if (subSelectedIndex == null) {
            return 0;
        }
        return subSelectedIndex.size();
    }


    /**
     * Returns a new list so callers can reorder or trim it without touching the selection; the
     * beans inside are the same objects.
     */
    public ArrayList<PbIndexBean> getSelectedMainIndex() {

        ArrayList<PbIndexBean> arrayMainSelectedIndex = new ArrayList<PbIndexBean>();
        arrayMainSelectedIndex.addAll(mainSelectedIndex);
        return arrayMainSelectedIndex;
    }


    public ArrayList<PbIndexBean> getSelectedSubIndex() {
        ArrayList<PbIndexBean> arraySubSelectedIndex = new ArrayList<PbIndexBean>();
        arraySubSelectedIndex.addAll(subSelectedIndex);
        return arraySubSelectedIndex;
    }

    /**
     * Always returns an empty list.
     */
    public ArrayList<PbIndexBean> getSelectedTrendMainIndex() {
        return new ArrayList<PbIndexBean>();
    }

    /**
     * Fixed to OI then MACD, looked up in the catalog; an id missing from it leaves null in that
     * slot.
     */
    public ArrayList<PbIndexBean> getSelectedTrendSubIndex() {
        ArrayList<PbIndexBean> arraySubSelectedIndex = new ArrayList<PbIndexBean>();
        PbIndexBean indexBean = getIndexByID("OI");
        arraySubSelectedIndex.add(indexBean);
        indexBean = getIndexByID("MACD");
        arraySubSelectedIndex.add(indexBean);
        return arraySubSelectedIndex;
    }

    public IndexDrawInterface createIndexImpl(PbIndexBean indexBean) {
        IndexDrawInterface tempIndexDrawer = null;
        //动态类加载
        String classname = MAIndex.class.getPackage().getName() + "." + indexBean.getIndexId() + "Index";
        try {
            Class drawIndexClass = Class.forName(classname);
            tempIndexDrawer = (IndexDrawInterface) drawIndexClass.newInstance();

        } catch (Exception e) {
            tempIndexDrawer = null;
        }
        return tempIndexDrawer;

    }

    /**
     * Matches ids case-insensitively, searching the main catalog before the sub catalog; the first
     * hit wins, and null comes back when neither has the id.
     */
    public PbIndexBean getIndexByID(String indexID) {

        //搜索主图
        ArrayList<PbIndexBean> list = mainIndex.getAllList();
        for (PbIndexBean indexBean : list) {
            if (indexBean.getIndexId().toUpperCase().equals(indexID.toUpperCase())) {
                return indexBean;
            }
        }

        //搜索副图
        list = subIndex.getAllList();
        for (PbIndexBean indexBean : list) {
            if (indexBean.getIndexId().toUpperCase().equals(indexID.toUpperCase())) {
                return indexBean;
            }
        }


        return null;
    }

    public ArrayList<PbIndexBean> getUnSelectedMainIndexs() {
        return getUnselectedIndexes(mainIndex, mainSelectedIndex);
    }

    public ArrayList<PbIndexBean> getUnSelectedSubIndexs() {
        return getUnselectedIndexes(subIndex, subSelectedIndex);
    }

    /**
     * Matches by IndexId only and keeps the catalog order; returns an empty list if either
     * argument is null.
     */
    private ArrayList<PbIndexBean> getUnselectedIndexes(IndexLists all, ArrayList<PbIndexBean> selected) {
        ArrayList<PbIndexBean> unSelectedList = new ArrayList<>();
        HashMap<String, PbIndexBean> unSelectedMap = new HashMap<>();

        if (selected == null || all == null) {
            return unSelectedList;
        }

        //将选中的指标存入HashMap
        PbIndexBean indexBean;
        for (int i = 0; i < selected.size(); i++) {
            indexBean = selected.get(i);
            unSelectedMap.put(indexBean.getIndexId(), indexBean);
        }

        //将除已选指标以外的指标存到未选列表
        ArrayList<PbIndexBean> allIndexes = all.getAllList();
        for (int i = 0; i < allIndexes.size(); i++) {
            indexBean = allIndexes.get(i);
            if (!unSelectedMap.containsKey(indexBean.getIndexId())) {
                unSelectedList.add(indexBean);
            }
        }
        return unSelectedList;
    }

    /**
     * Clears and refills the same list object so references held elsewhere see the change, then
     * queues a save of both selections.
     */
    public void updateMainIndicatorSelected(Context context, ArrayList<PbIndexBean> selected) {
        mainSelectedIndex.clear();
        mainSelectedIndex.addAll(selected);
        writeUserIndicatorsToLocal(context);
    }

    public void updateSubIndicatorSelected(Context context, ArrayList<PbIndexBean> selected) {
        subSelectedIndex.clear();
        subSelectedIndex.addAll(selected);
        writeUserIndicatorsToLocal(context);
    }

    /**
     * Save and get pairs for the K-line slots; the getters return "" when nothing is stored.
     */
    public void savePreviousMainIndicatorId(String indicatorId) {
        PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application", KEY_PREVIOUS_KLINE_MAIN_INDICATOR, indicatorId);
    }

    public void savePreviousSubIndicatorId(String indicatorId) {
        PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application", KEY_PREVIOUS_KLINE_SUB_INDICATOR, indicatorId);
    }

    public String getPreviousMainIndicatorId() {
        return PbPreferenceEngine.getInstance().getString("com.galrero.preference.application", KEY_PREVIOUS_KLINE_MAIN_INDICATOR, "");
    }

    public String getPreviousSubIndicatorId() {
        return PbPreferenceEngine.getInstance().getString("com.galrero.preference.application", KEY_PREVIOUS_KLINE_SUB_INDICATOR, "");
    }

    /**
     * Generic forms for any slot key, including the trend and third and fourth keys above.
     */
    public void savePreviousIndicatorId(String key, String value) {
        PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application", key, value);
    }

    public String getPreviousIndicatorId(String key) {
        return PbPreferenceEngine.getInstance().getString("com.galrero.preference.application", key, "");
    }

    public String getPreviousIndicatorId(String key, String defaultValue) {
        return PbPreferenceEngine.getInstance().getString("com.galrero.preference.application", key, defaultValue);
    }

    /**
     * A missing or empty user file is replaced by a default built from the catalog's checked
     * lists. That call queues the write and returns the JSON at once, so parsing here does not
     * wait for the file.
     */
    private void loadUserIndicators(Context context) {
        PbFileService  fileService = new PbFileService(context);
        String json = null;

        json = fileService.readFileWithPath("PbIndexUserConfig.json");
        if (json == null || json.isEmpty()) {
            json = createDefaultConfig(context);
            if (json == null) return;
        }

        JSONObject jsonObject = (JSONObject) JSONValue.parse(json);
        if (jsonObject != null) {
            version = jsonObject.getAsString("Version");

            //取得一个版本升级标识符。
            boolean versionUpgraded = this.isVersionUpgraded();
            // On a major-version upgrade the user file is dropped and the load runs again,
            // rebuilding the default from the catalog. The rebuilt default records defaultVersion,
            // so the second pass finds no upgrade and stops.
            if (versionUpgraded) {

                fileService.deleteFile("PbIndexUserConfig.json");

                loadUserIndicators(context);

            } else {
                // From here on, writes record the catalog version rather than the one read from
                // the file.
                version = defaultVersion;

                userMainIndicators = parseUserIndicators(jsonObject.getAsString("MainIndex"));
                userSubIndicators = parseUserIndicators(jsonObject.getAsString("OtherIndex"));
            }
        }
    }

    /**
     * Compares only the part before the first dot, as a number, and only when both strings have at
     * least two parts. Example: "1.5" to "2.0" is an upgrade, while "1.5" to "1.9" and "2" to
     * "3.0" are not.
     */
    private boolean isVersionUpgraded(){
        if (version == null || defaultVersion == null){
            return false;
        }
        if (!version.equalsIgnoreCase(defaultVersion)){
            String[] oldVArr = this.version.split("\\.");
            String[] newVArr = this.defaultVersion.split("\\.");

            if (oldVArr.length >= 2 && newVArr.length >= 2) {

                double newv = PbSTD.StringToDouble(newVArr[0]);
                double oldv = PbSTD.StringToDouble(oldVArr[0]);
                if (oldv < newv){
                    return true;
                }
            }
        }
        return false;
    }

    private String createDefaultConfig(Context context) {

        //存储当前版本信息
        return writeUserConfig(context, defaultVersion, mainIndex.getCheckedList(), subIndex.getCheckedList());
    }

    /**
     * Writing is queued on one background thread each call and the JSON is returned at once;
     * writes run one at a time in call order.
     */
    private String writeUserConfig(final Context context, String version, ArrayList<PbIndexBean> mainIndicators, ArrayList<PbIndexBean> subIndicators) {

        PbJSONObject jsonObject = new PbJSONObject();
        jsonObject.put("Version", version,false);
        // Later writes through writeUserIndicatorsToLocal reuse this version.
        this.version = version;
        jsonObject.put("MainIndex", buildIndexJson(mainIndicators), true);
        jsonObject.put("OtherIndex", buildIndexJson(subIndicators), true);
        final String json = jsonObject.getString();
        userConfigWriter.execute(new Runnable() {
            public Object lock = new Object();

            @Override
            public void run() {
                synchronized (lock) {
                    byte[] fileBytes = json.getBytes();

                    PbFileService  fileService = new PbFileService(context);

                    try {
                        // A failed save is only logged; the JSON already returned and the
                        // in-memory state stay as they are.
                        fileService.saveToFile("PbIndexUserConfig.json", fileBytes, fileBytes.length);
                        PbLog.i("PbIndexManager", "writeNewUserFileFromDefault success!");
                    } catch (Exception e) {
                        PbLog.e("PbIndexManager", "writeNewUserFileFromDefault fail!");
                    }
                }
            }
        });

        return json;
    }

    /**
     * Each bean becomes an object holding its IndexId and its UserParams array, in selection
     * order; a null list gives an empty array.
     */
    private String buildIndexJson(ArrayList<PbIndexBean> selected) {
        PbJSONArray array = new PbJSONArray();
        if (selected != null) {
            PbJSONObject jsonObject;
            for (int i = 0; i < selected.size(); i++) {
                PbIndexBean indexBean = selected.get(i);
                jsonObject = new PbJSONObject();
                jsonObject.put("IndexId", indexBean.getIndexId(),false);
                jsonObject.put("UserParams", buildParamsJson(indexBean.getUserParams()),true);

                array.add(jsonObject.getString());
            }
        }

        return array.getString();
    }

    /**
     * Copies each parameter string in order.
     */
    private String buildParamsJson(List<String> params) {
        PbJSONArray array = new PbJSONArray();
        for (int i = 0; i < params.size(); i++) {
            array.add(params.get(i));
        }
        return array.getString();
    }

    /**
     * readUserIndicatorsFromLocal
     * @info 读取用户指标配置信息
     */
    public void readUserIndicatorsFromLocal(Context context) {
        // Loads the stored pairs first, because the syncs below rebuild both selections from them
        // and the catalog.
        loadUserIndicators(context);

        boolean needUpdateFile = false;
        // The |= evaluates both syncs, so the sub list is rebuilt even when the main one already
        // reported a change.
        needUpdateFile |= this.syncMainIndicators();
        needUpdateFile |= this.syncSubIndicators();

        if (needUpdateFile) {
            //有变动，回写配置文件。
            writeUserIndicatorsToLocal(context);
        }
    }

    /**
     * Writes the current version with both selections and their user params.
     */
    public void writeUserIndicatorsToLocal(Context context) {
        writeUserConfig(context, version, mainSelectedIndex, subSelectedIndex);
    }


    /**
     * Each array element becomes an id with its parameter strings; text that does not parse to a
     * non-empty array gives an empty list.
     */
    private ArrayList<PbUserIndicator> parseUserIndicators(String json) {
        JSONArray array = (JSONArray) JSONValue.parse(json);
        ArrayList<PbUserIndicator> map = new ArrayList<PbUserIndicator>();
        if (array != null && array.size() > 0) {
            JSONObject obj;
            PbUserIndicator indicator;
            for (int i = 0; i < array.size(); i++) {
                obj = (JSONObject) array.get(i);
                indicator = new PbUserIndicator();
                indicator.indicatorId = obj.getAsString("IndexId");
                indicator.userParams = toStringList((JSONArray) obj.get("UserParams"));
                map.add(indicator);
            }
        }

        return map;
    }

    /**
     * Turns each element into text with String.valueOf, so numbers in the JSON become strings; a
     * null array gives an empty list.
     */
    private ArrayList<String> toStringList(JSONArray array) {
        ArrayList<String> list = new ArrayList<String>();
        if (array != null) {
            Iterator iter = array.iterator();
            while (iter.hasNext()) {
                list.add(String.valueOf(iter.next()));
            }
        }
        return list;
    }

    /**
     * Rebuilds selected from the stored pairs in stored order, writing each stored parameter list
     * onto the catalog bean. If either list is null, selected is left as it was and false is
     * returned.
     */
    private boolean syncSelectedIndicators(ArrayList<PbIndexBean> selected, ArrayList<PbUserIndicator> userIndicators) {
        boolean needRemoveUserIndicator = false;
        if (selected != null && userIndicators != null) {
            selected.clear();
            PbUserIndicator userIndicator;
            PbIndexBean indexBean;
            for (int i = 0; i < userIndicators.size(); i++) {
                userIndicator = userIndicators.get(i);
                indexBean = getIndexByID(userIndicator.indicatorId);
                if (indexBean != null) {
                    indexBean.setUserParams(userIndicator.userParams);

                    selected.add(indexBean);
                } else {
                    // Removing an entry shifts later ones down, so i steps back to revisit
                    // position i. Example: in [MA, XYZ, KDJ] with XYZ unknown, XYZ is removed at 1
                    // and the next check is KDJ at 1.
                    userIndicators.remove(i);
                    needRemoveUserIndicator = true;
                    i--;
                }
            }
        }

        return needRemoveUserIndicator;
    }

    private boolean syncMainIndicators() {
        return syncSelectedIndicators(mainSelectedIndex, userMainIndicators);
    }

    private boolean syncSubIndicators() {
        return syncSelectedIndicators(subSelectedIndex, userSubIndicators);
    }

    /**
     * allList stays in step with the two sublists only when entries go through addChecked and
     * addUnchecked.
     */
    public class IndexLists{
        public ArrayList<PbIndexBean> checkedList = new ArrayList<PbIndexBean>();//缺省显示的指标
        public ArrayList<PbIndexBean> uncheckedList = new ArrayList<PbIndexBean>();//缺省不显示的指标
        public ArrayList<PbIndexBean> allList = new ArrayList<PbIndexBean>();//所有指标
        public IndexLists(){
            super();
        }

        public ArrayList<PbIndexBean> getCheckedList() {
            return checkedList;
        }

        public void addChecked(PbIndexBean indexBean) {
            checkedList.add(indexBean);
            allList.add(indexBean);
        }

        public ArrayList<PbIndexBean> getUncheckedList() {
            return uncheckedList;
        }

        public void addUnchecked(PbIndexBean indexBean) {
            uncheckedList.add(indexBean);
            allList.add(indexBean);
        }

        public ArrayList<PbIndexBean> getAllList() {
            return allList;
        }

    }
}
