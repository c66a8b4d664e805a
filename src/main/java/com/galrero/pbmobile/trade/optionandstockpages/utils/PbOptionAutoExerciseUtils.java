/*
 * Constants and lookups for option strategy settings: counter types, the two option markets,
 * option types, strategy types and scopes, and toggle states. Parallel arrays are indexed by the
 * *_INDEX constants. Each lookup turns a code (an int or a numeric string) into a display name or
 * prefix, and returns an empty string or -1 for codes it does not know. Every member is static and
 * nothing is mutated after class loading.
 */
package com.galrero.pbmobile.trade.optionandstockpages.utils;

import com.galrero.commutils.strbuf.PbSTD;

import java.util.ArrayList;

public class PbOptionAutoExerciseUtils {
    // 交易柜台类型
    public static final int JYGT_HengSheng = 1;
    public static final int JYGT_DingDian = 2;
    public static final int JYGT_JinShiDa = 3;
    public static final int JYGT_JinZheng = 4;

    public static final int MARKET_SHQQ_INDEX = 0;
    public static final int MARKET_SZQQ_INDEX = 1;
    /**
     * sMarketCodes and sMarketNames are parallel and indexed by MARKET_SHQQ_INDEX and
     * MARKET_SZQQ_INDEX; getMarketCode and getMarketName repeat these literals instead of reading
     * the arrays, so an edit must be made in both places.
     */
    public static final String[] sMarketCodes = {"SHQQ-A", "SZQQ-A"};
    public static final String[] sMarketNames = {"上海股票期权", "深圳股票期权"};
    /**
     * Each scope array holds STRATEGY_SCOPE_* codes (1 to 6) and each strategy array holds
     * STRATEGY_TYPE_* codes (100 to 107), one pair per JYGT_* counter constant.
     */
    public static final int[] sStrategyScopes_HengSheng = {4, 6};
    public static final int[] sStrategyScopes_DingDian = {4, 3, 5};
    public static final int[] sStrategyScopes_JinShiDa = {5};
    public static final int[] sStrategyScopes_JinZheng = {1, 4};
    public static final int[] sStrategys_HengSheng = {100, 101, 102, 103, 104, 107};
    public static final int[] sStrategys_DingDian = {100, 101};
    public static final int[] sStrategys_JinShiDa = {100};
    public static final int[] sStrategys_JinZheng = {100, 101, 105, 106};

    /**
     * sOptionTypes and sOptionTypeNames are parallel, indexed by OPTION_TYPE_GOU_INDEX and
     * OPTION_TYPE_GU_INDEX.
     */
    public static final String[] sOptionTypes = {"C", "P"};

    public static final int OPTION_TYPE_GOU_INDEX = 0;
    public static final int OPTION_TYPE_GU_INDEX = 1;
    public static final String[] sOptionTypeNames = {"认购", "认沽"};

    // 策略类型
    public static final int STRATEGY_TYPE_100 = 100;    // "实值深度百分比"
    public static final int STRATEGY_TYPE_101 = 101;    //"每股实值"
    public static final int STRATEGY_TYPE_102 = 102;    //"每股盈利"

    public static final int STRATEGY_TYPE_103 = 103;    //"每股盈利百分比"
    public static final int STRATEGY_TYPE_104 = 104;    //"每股亏损百分比"
    public static final int STRATEGY_TYPE_105 = 105;    //"相对实值深度百分比"
    public static final int STRATEGY_TYPE_106 = 106;    //"相对实值深度百分比2"
    public static final int STRATEGY_TYPE_107 = 107;    //"每张盈利"

    // 策略范围
    public static final int STRATEGY_SCOPE_HYLX = 1;    //合约类型
    public static final int STRATEGY_SCOPE_BDLX = 2;  //标的类型
    public static final int STRATEGY_SCOPE_BDDM = 3;  //证券代码
    public static final int STRATEGY_SCOPE_HYDM = 4;  //合约代码
    public static final int STRATEGY_SCOPE_ZH = 5;    //账户
    public static final int STRATEGY_SCOPE_QBHY = 6;  //全部合约

    public static final int TOGGLE_CLOSE = 0;
    public static final int TOGGLE_OPEN = 1;
    public static final int TOGGLE_CHANGE = 2;

    /**
     * Example: "105" returns JYGT_JinZheng (4), the same as "102"; null or any unlisted code
     * returns -1, which matches no counter constant, so callers must check for it.
     */
    public static int getJygtByPPFType(String ppfType) {
        if ("101".equalsIgnoreCase(ppfType)) {
            return JYGT_HengSheng;
        } else if ("104".equalsIgnoreCase(ppfType)) {
            return JYGT_DingDian;
        } else if ("103".equalsIgnoreCase(ppfType)) {
            return JYGT_JinShiDa;
        } else if ("102".equalsIgnoreCase(ppfType)
                || "105".equalsIgnoreCase(ppfType)) {
            return JYGT_JinZheng;
        } else {
            return -1;
        }
    }

    /**
     * A new list is built on each call, so callers may change it without touching sMarketNames.
     */
    public static ArrayList<String> getMarketNames() {
        ArrayList<String> ret = new ArrayList<String>();
        for (int i = 0; i < sMarketNames.length; i++) {
            ret.add(sMarketNames[i]);
        }
        return ret;
    }

    public static ArrayList<String> getOptionTypeNames() {
        ArrayList<String> ret = new ArrayList<String>();
        for (int i = 0; i < sOptionTypeNames.length; i++) {
            ret.add(sOptionTypeNames[i]);
        }
        return ret;
    }

    /**
     * Several strategies share a prefix: 100, 101, 105 and 106 give 实值; 102, 103 and 107 give 盈利;
     * 104 gives 亏损; unknown codes give an empty string.
     */
    public static String getPrefixByStrategy(int strategyType) {
        String ret = "";
        switch (strategyType) {
            case STRATEGY_TYPE_100:
                ret = "实值";
                break;
            case STRATEGY_TYPE_101:
                ret = "实值";
                break;
            case STRATEGY_TYPE_102:
                ret = "盈利";
                break;
            case STRATEGY_TYPE_103:
                ret = "盈利";
                break;
            case STRATEGY_TYPE_104:
                ret = "亏损";
                break;
            case STRATEGY_TYPE_105:
                ret = "实值";
                break;
            case STRATEGY_TYPE_106:
                ret = "实值";
                break;
            case STRATEGY_TYPE_107:
                ret = "盈利";
            default:
                break;
        }
        return ret;
    }

    public static String getStrategyName(String strategyType) {
        // The text is parsed as a double and truncated, so "101" and "101.0" both map to 101 and
        // 每股实值.
        int ppfType = (int) PbSTD.StringToDouble(strategyType);
        return getStrategyName(ppfType);
    }

    public static String getStrategyName(int strategyType) {
        String ret = "";
        switch (strategyType) {
            case STRATEGY_TYPE_100:
                ret = "实值深度百分比";
                break;
            case STRATEGY_TYPE_101:
                ret = "每股实值";
                break;
            case STRATEGY_TYPE_102:
                ret = "每股盈利";
                break;
            case STRATEGY_TYPE_103:
                ret = "每股盈利百分比";
                break;
            case STRATEGY_TYPE_104:
                ret = "每股亏损百分比";
                break;
            case STRATEGY_TYPE_105:
                ret = "相对实值深度百分比";
                break;
            case STRATEGY_TYPE_106:
                ret = "相对实值深度百分比2";
                break;
            case STRATEGY_TYPE_107:
                ret = "每张盈利";
            default:
                break;
        }
        return ret;
    }

    /**
     * Only 1000 and 1001 have names; any other market id gives an empty string.
     */
    public static String getTargetMarketName(short marketID) {
        String ret = "";
        if (1000 == marketID) {
            ret = "上海证券";
        } else if (1001 == marketID) {
            ret = "深圳证券";
        }
        return ret;
    }

    /**
     * Unknown scope codes give an empty string.
     */
    public static String getStrategyScopeName(int strategyScope) {
        String sRet = "";
        switch (strategyScope) {
            case STRATEGY_SCOPE_HYLX:
                sRet = "合约类型";
                break;
            case STRATEGY_SCOPE_BDLX:
                sRet = "标的类型";
                break;
            case STRATEGY_SCOPE_BDDM:
                sRet = "证券代码";
                break;
            case STRATEGY_SCOPE_HYDM:
                sRet = "合约代码";
                break;
            case STRATEGY_SCOPE_ZH:
                sRet = "账户";
                break;
            case STRATEGY_SCOPE_QBHY:
                sRet = "全部合约";
                break;
            default:
                break;
        }

        return sRet;
    }

    /**
     * Percent-valued strategies are 100, 103, 104, 105 and 106; 101, 102, 107 and any unknown code
     * return false.
     */
    public static boolean isStrategyPercent(int strategyCode) {
        switch (strategyCode) {
            case STRATEGY_TYPE_100:       //"实值深度百分比"
            case STRATEGY_TYPE_103:       //"每股盈利百分比"
            case STRATEGY_TYPE_104:       //"每股亏损百分比"
            case STRATEGY_TYPE_105:       //"相对实值深度百分比"
            case STRATEGY_TYPE_106: {     //"相对实值深度百分比2"
                return true;
            }
            default: {
                break;
            }
        }
        return false;
    }

    public static boolean isStrategyPercent(String strategyCode) {
        // Uses the same truncating parse as getStrategyName(String).
        int ppfType = (int) PbSTD.StringToDouble(strategyCode);
        return isStrategyPercent(ppfType);
    }

    /**
     * Any index other than MARKET_SHQQ_INDEX (0) or MARKET_SZQQ_INDEX (1) returns an empty string.
     */
    public static String getMarketCode(int index) {
        if (MARKET_SHQQ_INDEX == index) {
            return "SHQQ-A";
        } else if (MARKET_SZQQ_INDEX == index) {
            return "SZQQ-A";
        }
        return "";
    }

    public static String getMarketName(int index) {
        if (MARKET_SHQQ_INDEX == index) {
            return "上海股票期权";
        } else if (MARKET_SZQQ_INDEX == index) {
            return "深圳股票期权";
        }
        return "";
    }
}
