/*
 * Gives the app one shared access point to the trade settings in PbTradeConfig.json, which the
 * base class loads. Each top-level section (common, futureConfig, stockConfig, stockOptionConfig,
 * goldConfig, waipanConfig, cashConfig) is wrapped in its own PbConfigBaseJson the first time its
 * getter runs, and that wrapper is reused afterwards. The public getters read flags, strings,
 * numbers and JSON arrays or objects from those wrappers, fall back to defaults, and turn the
 * string "1" into true. The common section's trademarket object maps trade market keys to lists of
 * quote market ids. setupTradeMarket can replace that object at runtime, and it clears the two
 * lookup caches built from it.
 */
package com.galrero.pbkit.config.system;

import android.content.Context;
import android.text.TextUtils;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbTradeConfigJson extends PbConfigBaseJson {

    /**
     * Created on the first getInstance call; getInstance returns it on every later call.
     */
    private static PbTradeConfigJson instance;
    /**
     * Section wrappers stay null until their getter first builds them from the section of the same
     * name, so a section is never read before some caller needs it.
     */
    private PbConfigBaseJson commonConfig;
    private PbConfigBaseJson cashConfig;
    private PbConfigBaseJson futureConfig;
    private PbConfigBaseJson stockConfig;
    private PbConfigBaseJson stockOptionConfig;
    private PbConfigBaseJson goldConfig;
    private PbConfigBaseJson waipanConfig;

    /**
     * -1 means not read yet; any value that is not positive makes the getter read the config
     * again.
     */
    private int wtTimeout = -1;
    private int gjTimeout = -1;

    /**
     * The common section's appropriate object, kept after its first successful read; it stays
     * null, and is looked up again on each call, while that section is absent.
     */
    private JSONObject appropriateMap;

    /**
     * Built once from marketCodeMapRule and never cleared, since setupTradeMarket only replaces
     * trademarket.
     */
    private HashMap<String, String[]> hqMarketRules;
    /**
     * Both caches are derived from trademarket and are set to null by setupTradeMarket so that the
     * next lookup rebuilds them.
     */
    private HashMap<String, ArrayList<Integer>> hqMarketsCache;
    private HashMap<Integer, String> tradeMarketFromHqCache;

    /**
     * Private, so getInstance is the only way to get an object, and it always names
     * PbTradeConfig.json.
     */
    private PbTradeConfigJson(Context context, String fileName) {
        super(context, fileName);
    }

    /**
     * Wraps the common section, which holds login, biometric, trademarket, timeout and appropriate
     * settings read by the methods below.
     */
    private PbConfigBaseJson getCommonConfig() {
        if (commonConfig == null) {
            commonConfig = new PbConfigBaseJson(PbGlobalData.getInstance().getContext()
                    , readSectionJSONObject("common"));
        }
        return commonConfig;
    }

    /**
     * Takes the context from PbGlobalData, so that global data must be set up before the first
     * call.
     */
    public static PbTradeConfigJson getInstance() {
        if (instance == null) {
            instance = new PbTradeConfigJson(PbGlobalData.getInstance().getContext(),
                    "PbTradeConfig.json");
        }
        return instance;
    }

    private PbConfigBaseJson getFutureConfig() {
        if (futureConfig == null) {
            futureConfig = new PbConfigBaseJson(PbGlobalData.getInstance().getContext(),
                    readSectionJSONObject("futureConfig"));
        }
        return futureConfig;
    }

    private PbConfigBaseJson getStockConfig() {
        if (stockConfig == null) {
            stockConfig = new PbConfigBaseJson(PbGlobalData.getInstance().getContext(),
                    readSectionJSONObject("stockConfig"));
        }
        return stockConfig;
    }

    private PbConfigBaseJson getStockOptionConfig() {
        if (stockOptionConfig == null) {
            stockOptionConfig = new PbConfigBaseJson(PbGlobalData.getInstance().getContext(),
                    readSectionJSONObject("stockOptionConfig"));
        }
        return stockOptionConfig;
    }

    private PbConfigBaseJson getGoldConfig() {
        if (goldConfig == null) {
            goldConfig = new PbConfigBaseJson(PbGlobalData.getInstance().getContext(),
                    readSectionJSONObject("goldConfig"));
        }
        return goldConfig;
    }

    private PbConfigBaseJson getWaipanConfig() {
        if (waipanConfig == null) {
            waipanConfig = new PbConfigBaseJson(PbGlobalData.getInstance().getContext(),
                    readSectionJSONObject("waipanConfig"));
        }
        return waipanConfig;
    }

    //是否显示期货首页
    private boolean isFutureShowTradeHome() {
        // The default here is "0" while the other sections default to "1", so a missing key hides
        // the futures home page but shows the others.
        return "1".equals(getFutureConfig().readSectionString("showTradeHome", "0"));
    }

    //是否显示期权首页
    private boolean isStockOptionShowTradeHome() {
        return "1".equals(getStockOptionConfig().readSectionString("showTradeHome", "1"));
    }

    //是否显示股票首页
    private boolean isStockShowTradeHome() {
        return "1".equals(getStockConfig().readSectionString("showTradeHome", "1"));
    }

    //是否显示黄金首页
    private boolean isGoldShowTradeHome() {
        return "1".equals(getGoldConfig().readSectionString("showTradeHome", "1"));
    }

    //是否显示黄金首页(类型10)
    private boolean isGoldShowTradeHomeType10() {
        // Reads the same showTradeHome key of goldConfig as isGoldShowTradeHome, so trade types 7
        // and 10 give the same answer.
        return "1".equals(getGoldConfig().readSectionString("showTradeHome", "1"));
    }
    //是否显示外盘首页
    private boolean isWaipanShowTradeHome() {
        return "1".equals(getWaipanConfig().readSectionString("showTradeHome", "1"));
    }

    //外盘是否显示交易风险揭示书
    public boolean isWpShowTradeRiskBook() {
        // No default is passed, so only an explicit value of 1 turns the risk book on.
        return "1".equalsIgnoreCase(getWaipanConfig().readSectionString("showTradeRiskBook"));
    }

    //虚拟合约市场ID，配置方法1
    private ArrayList<Integer> getFutureXunimarketList() {
        // Each entry is cast to String and passed to StringToInt, and entries that give 0 are
        // skipped; for example ["20001","abc"] yields [20001] if "abc" converts to 0.
        ArrayList<Integer> marketIds = new ArrayList<Integer>();

        JSONArray marketIDs = getFutureConfig().readSectionJSONArray("futurexunimarket");
        if (marketIDs != null) {
            for (int i = 0; i < marketIDs.size(); i++) {
                String marketIDStr = (String) marketIDs.get(i);
                int marketId = PbSTD.StringToInt(marketIDStr);
                if (marketId != 0) {
                    marketIds.add(marketId);
                }
            }
        }
        return marketIds;
    }

    //虚拟合约市场ID，配置方法2(优先)，如使用[1600,1899]代表1600-1899共300个市场
    private int[] getFutureXunimarketArea() {
        // The result is [0,0] unless the array has exactly two entries and both convert to nonzero
        // ids; isFutureVirtualContract treats [0,0] as "no range set".
        int marketIds[] = new int[2];
        boolean error = false;

        JSONArray marketIDs = getFutureConfig().readSectionJSONArray("futurexunimarketArea");
        if (marketIDs != null && marketIDs.size() == 2) {
            for (int i = 0; i < marketIDs.size() && i < 2; i++) {
                String marketIDStr = (String) marketIDs.get(i);
                int marketId = PbSTD.StringToInt(marketIDStr);
                if (marketId != 0) {
                    marketIds[i] = marketId;
                } else {
                    error = true;
                    break;
                }
            }
        }
        // A zero on the second entry would otherwise leave the first id set alone; resetting keeps
        // a half-filled range from being returned.
        if (error) marketIds = new int[2];
        return marketIds;
    }

    public PbConfigBaseJson getCashConfig() {
        if (cashConfig == null) {
            cashConfig = new PbConfigBaseJson(PbGlobalData.getInstance().getContext(),
                    readSectionJSONObject("cashConfig"));
        }
        return cashConfig;
    }

    //黄金界面参数配置
    public JSONArray getGoldTradeList() {
        return getGoldConfig().readSectionJSONArray("tradeList");
    }

    //外盘界面参数配置
    public JSONArray getWaipanTradeList() {
        return getWaipanConfig().readSectionJSONArray("tradeList");
    }
    //外盘品种代码和品种描述配置
    public JSONObject getWaipanProductMap() {
        return getWaipanConfig().readSectionJSONObject("productMap");
    }
    //外盘品种月份和品种月份描述配置
    public JSONObject getWaipanMonthMap() {
        return getWaipanConfig().readSectionJSONObject("monthMap");
    }
    //外盘资金按汇率折算合计的字段，逗号分隔
    public String getWPCalculateFields() {
        return getWaipanConfig().readSectionString("calculateFields");
    }

    //现货界面参数配置
    public JSONArray getCashTradeList() {
        return getCashConfig().readSectionJSONArray("tradeList");
    }

    //设置交易市场配置
    public void setupTradeMarket(JSONObject merchantData) {
        // Does nothing when merchantData has no trademarket entry, so the existing mapping and
        // caches stay in use.
        String str = merchantData.getAsString("trademarket");
        if (str == null) return;

        // The value is itself a JSON text and is parsed into an object that replaces the whole
        // trademarket section in the common wrapper.
        JSONObject eOptionsMap = (JSONObject) JSONValue.parse(str);
        getCommonConfig().putSectionJSONObject("trademarket", eOptionsMap);
        // Both caches were built from the old section, so they are dropped here and rebuilt on the
        // next lookup.
        hqMarketsCache = null;
        tradeMarketFromHqCache = null;
    }

    //生物认证协议地址类型
    public int getBiomAuthProtocolType() {
        // The value is stored as a string and converted with StringToInt.
        return PbSTD.StringToInt(getCommonConfig().readFieldString("biomAuthOrTouchID", "BiomAuthProtocolType"));
    }

    //FaceID协议地址
    public String getFaceIDProtocolUrl() {
        return getCommonConfig().readFieldString("biomAuthOrTouchID", "FaceIDProtocolUrl");
    }


    //TouchID协议地址
    public String getTouchIDProtocolUrl() {
        return getCommonConfig().readFieldString("biomAuthOrTouchID", "TouchIDProtocolUrl");
    }

    //期货JSD下载地址
    public String getFutureJsdUrl() {
        return getFutureConfig().readSectionString("jsdUrl", "");
    }

    //风险揭示书-唯一标识符
    public String getUniqueIdentifier() {
        return getCommonConfig().readFieldString("login", "uniqueIdentifier");
    }

    //风险揭示书-地址类型
    public String getTradeRiskBookType() {
        return getCommonConfig().readFieldString("login", "tradeRiskBookType");
    }

    //风险揭示书-地址
    public String getTradeRiskBookUrl() {
        return getCommonConfig().readFieldString("login", "tradeRiskBookUrl");
    }

    //风险揭示书-wpView的title
    public String getTradeRiskBookTitle() {
        // Without a configured title, the fixed Chinese text passed here is used as the default.
        return getCommonConfig().readFieldString("login", "tradeRiskBookTitle", "电子交易风险揭示书");
    }

    //用户资料是否可修改 默认1
    public String getUserInfoCanModify() {
        return getCommonConfig().readSectionString("userInfoCanModify", "1");
    }

    //获取各模块的委托金额默认选择的参数
    public JSONObject getFutureMoneyWt() {
        return getFutureConfig().readSectionJSONObject("moneyWt");
    }

    public JSONObject getStockMoneyWt() {
        return getStockConfig().readSectionJSONObject("moneyWt");
    }

    public JSONObject getStockOptionMoneyWt() {
        return getStockOptionConfig().readSectionJSONObject("moneyWt");
    }

    public JSONObject getGoldMoneyWt() {
        return getGoldConfig().readSectionJSONObject("moneyWt");
    }

    public JSONObject getSpotMoneyWt() {
        return getCashConfig().readSectionJSONObject("moneyWt");
    }

    public JSONObject getWaiPanMoneyWt() {
        return getWaipanConfig().readSectionJSONObject("moneyWt");
    }
    //期货下单标志
    public String getFutureTradeOrderTag()
    {
        return getFutureConfig().readSectionString("tradeOrderTag");
    }

    //行情市场代码映射规则
    public HashMap<String, String[]> getHQMarketRules() {
        // Keeps only keys whose StringToInt value is positive and splits each value on commas; for
        // example "1001":"2,3" becomes "1001" mapped to ["2","3"]. A non-string value would fail
        // the String cast.
        if (hqMarketRules == null) {
            hqMarketRules = new HashMap<String, String[]>();
            JSONObject marketCodeMapRule = getCommonConfig().readSectionJSONObject("marketCodeMapRule");
            if (marketCodeMapRule != null) {
                Set<Map.Entry<String, Object>> mapSet = marketCodeMapRule.entrySet();
                for (Map.Entry<String, Object> key : mapSet) {
                    int marketID = PbSTD.StringToInt(key.getKey());
                    if (marketID > 0) {
                        String val = (String) key.getValue();
                        String[] markets = val.split(",");
                        if (markets != null && markets.length > 0) {
                            hqMarketRules.put(key.getKey(), markets);
                        }
                    }
                }
            }
        }
        return hqMarketRules;
    }

    //交易市场->行情市场
    public ArrayList<Integer> getHQMarketsFromTradeMarket(String marketKey) {
        if (hqMarketsCache == null) {
            hqMarketsCache = new HashMap<>();
        }
        // Lists are cached per key and the same instance is returned on every call, so callers
        // that modify it change later results. setupTradeMarket clears the cache so entries are
        // rebuilt from the new section.
        ArrayList<Integer> marketCodes = hqMarketsCache.get(marketKey);
        // A list is cached only when the key exists in trademarket; for a missing key a new empty
        // list is returned on each call and nothing is stored.
        if (marketCodes == null) {
            marketCodes = new ArrayList<>();
            JSONArray markets = getCommonConfig().readFieldJSONArray("trademarket", marketKey);
            if (markets != null) {
                for (int i = 0; i < markets.size(); i++) {
                    String marketIDStr = (String) markets.get(i);
                    // Empty strings are skipped, but any other string is added with whatever
                    // StringToInt returns, including 0.
                    if (!TextUtils.isEmpty(marketIDStr)) {
                        int marketId = PbSTD.StringToInt(marketIDStr);
                        marketCodes.add(marketId);
                    }
                }
                hqMarketsCache.put(marketKey, marketCodes);
            }
        }
        return marketCodes;
    }

    //行情市场->交易市场
    public String getTradeMarketFromHqMarket(int marketCode) {
        // Inverts trademarket into quote market id to trade market key; for example
        // {"A":["10","11"]} gives 10 to "A" and 11 to "A".
        if (tradeMarketFromHqCache == null) {
            tradeMarketFromHqCache = new HashMap<>();
            JSONObject tradeMarket = getCommonConfig().readSectionJSONObject("trademarket");
            if (tradeMarket == null) {
                // The cache is dropped here so a later call rebuilds it once the trademarket
                // section is set.
                tradeMarketFromHqCache = null;
                return "";
            }
            Set<Map.Entry<String, Object>> marketSet = tradeMarket.entrySet();
            for (Map.Entry<String, Object> market : marketSet) {
                String key = market.getKey();
                // Each value must be a JSON array of strings, otherwise the casts here and on the
                // line below fail.
                JSONArray markets = (JSONArray) market.getValue();
                if (markets == null) {
                    continue;
                }
                for (int i = 0; i < markets.size(); i++) {
                    String marketIDStr = (String) markets.get(i);
                    int marketId = PbSTD.StringToInt(marketIDStr);
                    if (marketId != 0) {
                        // When an id appears under several keys, the key visited last in the
                        // object's entry order wins.
                        tradeMarketFromHqCache.put(marketId, key);
                    }
                }
            }
        }
        String ret = tradeMarketFromHqCache.get(marketCode);
        // An id that is not found gives "" rather than null, so callers can compare without a null
        // check.
        return !TextUtils.isEmpty(ret) ? ret : "";
    }

    //定位告警内容
    public String getLocationAlertMsg() {
        return getCommonConfig().readFieldString("chuanTouJianGuan",
                "locationAlertMsg",
                "为了保证您的正常使用，根据证监会加强期货市场监管的要求，需要在接入交易时采集您的位置信息");
    }

    //是否需要定位告警
    public boolean needLocationAlert() {
        // The default "1" means the location alert is shown unless the config turns it off.
        return "1".equalsIgnoreCase(getCommonConfig().readFieldString("chuanTouJianGuan", "needLocationAlert", "1"));
    }

    //需要修改的密码项
    public JSONArray getModifyPwdArray() {
        return getCommonConfig().readSectionJSONArray("modifyPwd");
    }

    //hbxq提示文字
    public String getHBXQHintText() {
        return getStockOptionConfig().readSectionString("hbxqRemind", "");
    }

    //是否检查委托手续费
    public boolean getWTTransactionFeeCheck() {
        return "1".equals(getStockOptionConfig().readFieldString("option", "wtTransactionFeeCheck", "1"));
    }

    //委托手续费
    public int getWTTransactionFee() {
        // The fee is stored as a string under option and defaults to 20 when the key is absent.
        return PbSTD.StringToInt(getStockOptionConfig().readFieldString("option", "wtTransactionFee", "20"));
    }

    //股票期权 是否检查委托价格越界
    public boolean getWTPriceOutCheck() {
        return "1".equals(getStockOptionConfig().readFieldString("option", "wtPriceOutCheck", "1"));
    }

    //密钥
    public String getStockOptionSecurityKey() {
        return getStockOptionConfig().readFieldString("security", "key", "YOUR_SECURITY_KEY");
    }

    //密钥时效
    public int getStockOptionSecurityTimeDeci() {
        // Read as an int under the security object, with 500 as the default.
        return getStockOptionConfig().readFieldInt("security", "timeDeci", 500);
    }

    //密钥时间偏移
    public int getStockOptionSecurityTimeOffset() {
        return getStockOptionConfig().readFieldInt("security", "timeOffset", 0);
    }

    //是否根据账号选择服务器
    public boolean needSelectServByAcc() {
        // Any positive value turns on server selection by account; a missing key gives 0, which
        // means off.
        return getStockOptionConfig().readSectionInt("SelectServByAcc", 0) > 0;
    }

    //委托超时时间
    public int getWtTimeout() {
        // A value from the config is kept once it is positive; a zero or negative setting is read
        // again on every call, and 10 is returned instead, for example a config value of 0 gives
        // 10.
        if (wtTimeout <= 0) {
            wtTimeout = getCommonConfig().readSectionInt("wtTimeOut", 10);
        }
        return wtTimeout > 0 ? wtTimeout : 10;
    }

    /**
     * Follows the same rules as getWtTimeout, using the gjTimeOut key with a fallback of 10.
     */
    public int getGjTimeout() {
        if (gjTimeout <= 0) {
            gjTimeout = getCommonConfig().readSectionInt("gjTimeOut", 10);
        }
        return gjTimeout > 0 ? gjTimeout : 10;
    }

    public boolean isFutureVirtualContract(int marketId) {
        // Both sources are read from the futures section on every call; nothing is cached here.
        int marketIdVirtualArea[] = getFutureXunimarketArea();
        ArrayList<Integer> marketIdVirtualList = getFutureXunimarketList();

        // A valid range takes priority; for example with [1600,1899], id 1700 is true and 1900 is
        // false, and the list is not checked.
        if (marketIdVirtualArea != null && marketIdVirtualArea.length == 2
                && marketIdVirtualArea[0] != 0
                && marketIdVirtualArea[1] != 0
                && marketIdVirtualArea[0] <= marketIdVirtualArea[1]) {
            if (marketId < marketIdVirtualArea[0] || marketId > marketIdVirtualArea[1]) {
                return false;
            }
            return true;
        }

        // A range with start above end, or with a zero entry, falls through to here.
        if (marketIdVirtualList == null
                || marketIdVirtualList.size() == 0) {
            //未配置时默认范围为[20000, 30000]
            if (marketId < 20000 || marketId > 30000) {
                return false;
            }
            return true;
        }

        // Exact membership only; for example with list [20001], id 20002 is false.
        return marketIdVirtualList.contains(marketId);
    }

    /**
     * Maps trade type codes to sections: 8 futures, 6 stock options, 0 and 5 stocks, 7 and 10
     * gold, 9 waipan. Any other code returns true, and a null tradeType throws.
     */
    public boolean isShowTradeHome(String tradeType) {
        if (tradeType.equalsIgnoreCase("8")) {
            return isFutureShowTradeHome();
        } else if (tradeType.equalsIgnoreCase("6")) {
            return isStockOptionShowTradeHome();
        } else if (tradeType.equalsIgnoreCase("0")
                || tradeType.equalsIgnoreCase("5")) {
            return isStockShowTradeHome();
        } else if (tradeType.equalsIgnoreCase("7")) {
            return isGoldShowTradeHome();
        } else if (tradeType.equalsIgnoreCase("10")) {
            return isGoldShowTradeHomeType10();
        } else if (tradeType.equalsIgnoreCase("9")) {
            return isWaipanShowTradeHome();
        }
        return true;
    }

    /**
     * Loads the appropriate section lazily; a missing or empty value leaves def unchanged, and
     * otherwise StringToInt decides the result.
     */
    public int readAppropriateFieldInt(String key, int def) {
        if (appropriateMap == null) {
            appropriateMap = getCommonConfig().readSectionJSONObject("appropriate");
        }
        if (appropriateMap != null) {
            String val = appropriateMap.getAsString(key);
            if (!TextUtils.isEmpty(val)) {
                def = PbSTD.StringToInt(val);
            }
        }
        return def;
    }

    /**
     * Same lookup as readAppropriateFieldInt, but a non-empty string is returned as it is.
     */
    public String readAppropriateFieldString(String key, String def) {
        if (appropriateMap == null) {
            appropriateMap = getCommonConfig().readSectionJSONObject("appropriate");
        }
        if (appropriateMap != null) {
            String val = appropriateMap.getAsString(key);
            if (!TextUtils.isEmpty(val)) {
                def = val;
            }
        }
        return def;
    }

    /**
     * Passes the fixed file name to the base class; the fields of this class, such as the section
     * wrappers, caches and timeouts, are not reset here.
     */
    public void reloadConfig() {
        super.reloadConfig("PbTradeConfig.json");
    }
}
