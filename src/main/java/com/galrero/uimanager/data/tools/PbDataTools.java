/*
 * Static helpers that classify instruments by market ID and group flag, map quote codes to trade
 * codes through numbered shortening rules, choose base prices, and turn quote fields, status
 * codes, login types and currency codes into strings for display or JSON. Classification reads
 * shared singletons (global data, the spot, futures, option, outside and trade config beans, and
 * the quote data manager), so a result depends on what those hold at the moment of the call. Code
 * mapping runs through mapTradeCode, mapItemCode and getTradeRuledCodeArray, which share the
 * private segment-removal helpers, so changing what a rule number means changes matching and code
 * generation together. Prices are ints in which -999999999 marks a missing value, and several
 * methods test for it before using or printing a price.
 */
package com.galrero.uimanager.data.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbFutureBaseInfoRecord;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbMarketInfoRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.config.system.PbFuturesOptionConfigBean;
import com.galrero.pbkit.config.system.PbIndexOptionConfigBean;
import com.galrero.pbkit.config.system.PbOutsideConfigBean;
import com.galrero.pbkit.config.system.PbOutsideDelayConfigBean;
import com.galrero.pbkit.config.system.PbPublicConfigJson;
import com.galrero.pbkit.config.system.PbSpotConfigBean;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbTradeData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Has no instance fields or instance methods; its only fields are static constants, so each call
 * works on its arguments plus whatever shared singletons it reads.
 */
public class PbDataTools {
    /**
     * Gateway kinds produced by getJygtByPPFType from a login-type string and tested by the
     * isXxxType helpers; a login type matching none of the lists yields -1, which equals none of
     * these constants.
     */
    public static final int JYGT_HengSheng = 1;
    public static final int JYGT_DingDian = 2;
    public static final int JYGT_JinShiDa = 3;
    public static final int JYGT_JinZheng = 4;
    public static final int JYGT_CTP = 5;
    public static final int JYGT_FM = 6;
    public static final int JYGT_FC = 7;
    /**
     * Used by isSHBondsReverseRepo together with market 1000 and group flag 205; it is matched
     * with startsWith, so "204001" qualifies but "1204" does not.
     */
    public static final String SH_BONDS_REPO_PREFIX = "204";

    /**
     * Values returned by getStockZhlyFlag; getQiHuoPinZhongZL stops searching as soon as it sees
     * ZLHY_FLAG_ZL and otherwise keeps the first same-variety match.
     */
    public static final int ZLHY_FLAG_NOT = 0;  //不是主力或活跃合约
    public static final int ZLHY_FLAG_ZL = 1;   //是主力合约
    public static final int ZLHY_FLAG_CZL = 2;  //是次主力合约

    /**
     * Tries each rule number in list order and returns true on the first match, so the order only
     * affects which rule succeeds, not the result. Rule 0 needs identical codes; rules 1 and 2
     * accept codes whose dash-free lengths differ by 1 or 2 characters removed right after the
     * leading letters; rules 3 and 4 accept codes differing by characters removed before the final
     * three or two. A null list, an empty list or only unknown rule numbers give false.
     */
    public static boolean mapTradeCode(String shortcode, String tradeCode,
                                       ArrayList<String> rulesArray) {
        if (rulesArray == null) {
            return false;
        }

        for (int i = 0; i < rulesArray.size(); i++) {
            // Each rule arrives as a string and is turned into the switch value here; numbers
            // outside 0 to 4 land in the default branch and are passed over.
            int nRuleCls = PbSTD.StringToInt(rulesArray.get(i));
            switch (nRuleCls) {
                case 0:
                    // Rule 0 compares with equals, so case matters here, while rules 1 to 4 end in
                    // a case-insensitive comparison.
                    if (shortcode.equals(tradeCode)) {
                        return true;
                    }
                    break;

                case 1:
                    // Example: "ab2405" and "ab405" differ by one character; both have the
                    // two-letter prefix "ab", and dropping one character after it gives "ab405",
                    // so rule 1 matches.
                    if (matchesWithMiddleRemovedPrefixed(shortcode, tradeCode, 0, 1, true)) {
                        return true;
                    }
                    break;

                case 2:
                    // Example for rule 2: "ab2405" loses two characters after "ab" and becomes
                    // "ab05", so it matches "ab05" but not "ab405".
                    if (matchesWithMiddleRemovedPrefixed(shortcode, tradeCode, 0, 2, true)) {
                        return true;
                    }
                    break;

                case 3:
                    // Keeps all but the last four characters of the longer code, then its last
                    // three: "ab2405" becomes "ab" + "405", so "ab405" matches under rule 3.
                    if (matchesWithMiddleRemoved(shortcode, tradeCode, 4, 3)) {
                        return true;
                    }
                    break;

                case 4:
                    // Keeps all but the last four characters, then the last two: "ab2405" becomes
                    // "ab" + "05", so "ab05" matches under rule 4.
                    if (matchesWithMiddleRemoved(shortcode, tradeCode, 4, 2)) {
                        return true;
                    }
                    break;

                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Either argument may be the longer code; after the length test the two dash-free strings are
     * swapped as needed, then the longer one is shortened by removeMiddleSegment and compared with
     * the shorter one ignoring case. A null code gives false.
     */
    private static boolean matchesWithMiddleRemoved(String main, String sub, int nMainLen, int nSubLen) {
        if (main == null || sub == null) {
            return false;
        }
        // The lengths must differ by exactly nMainLen - nSubLen, in either direction. A longer
        // code shorter than nMainLen is rejected before removeMiddleSegment is called. A
        // length-1 "-" difference with (4,3), for example, satisfies the check.
        if (main.replace("-", "")
                .length() != nMainLen + sub.replace("-", "")
                .length() - nSubLen && main.replace("-", "")
                .length() + nMainLen - nSubLen != sub.replace("-", "")
                .length()) {
            return false;
        }

        // Dashes are removed before comparing, so "ab-2405" and "ab2405" are treated alike; the
        // swap below means callers need not know which code is the longer one.
        String strMain = main.replace("-", "");
        String strSub = sub.replace("-", "");
        if (strMain.length() <= strSub.length()) {
            String strTemp = strMain;
            strMain = strSub;
            strSub = strTemp;
        }

        if (strMain.length() < nMainLen) {
            return false;
        }
        String newMain = removeMiddleSegment(strMain, nMainLen, nSubLen);
        // Case is ignored here, so "AB405" matches the shortened "ab405".
        if (strSub.equalsIgnoreCase(newMain)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the first len - nMainLen characters followed by the last nSubLen, dropping the
     * nMainLen - nSubLen characters that sit just before the kept tail. Example: "cu2405" with (4,
     * 3) gives "cu405" and with (4, 2) gives "cu05". After dashes are removed the string needs at
     * least nMainLen characters, or substring throws StringIndexOutOfBoundsException.
     */
    private static String removeMiddleSegment(String strData, int nMainLen, int nSubLen) {
        // Dashes are removed again so the public getR3ShortCode and getR4ShortCode, which pass raw
        // codes, get the same handling as the matcher.
        String strDataTmp = strData.replace("-", "");
        int len = strDataTmp.length();
        String firstPart = strDataTmp.substring(0, len - nMainLen);
        String lastPart = strDataTmp.substring(len - nSubLen, len);
        return new StringBuffer()
                .append(firstPart)
                .append(lastPart)
                .toString();
    }

    /**
     * Requires the dash-free lengths to differ by exactly nSubLen in either direction. With the
     * prefix option, the leading non-digit runs of both codes must have the same length. The
     * longer code then loses nSubLen characters starting nMainLen places after its prefix, and the
     * rest is compared with the shorter code ignoring case. Callers pass nMainLen 0, so the
     * removal starts right after the prefix.
     */
    private static boolean matchesWithMiddleRemovedPrefixed(String main, String sub, int nMainLen, int nSubLen, boolean isHasPrefix) {
        if (main == null || sub == null) {
            return false;
        }
        if (main.replace("-", "")
                .length() != sub.replace("-", "")
                .length() + nSubLen && main.replace("-", "")
                .length() + nSubLen != sub.replace("-", "")
                .length()) {
            return false;
        }

        String strMain = main.replace("-", "");
        String strSub = sub.replace("-", "");
        if (strMain.length() <= strSub.length()) {
            String strTemp = strMain;
            strMain = strSub;
            strSub = strTemp;
        }
        //前面是否有非数字增加偏移
        int nMainPreLen = 0;
        int nSubPreLen = 0;
        // Counts leading non-digit characters of each code; differing counts reject the pair at
        // once, so "ab2405" and "a405" never match even though their lengths differ by two.
        if (isHasPrefix) {
            int j = 0;
            while (j < strMain.length()) {
                if (strMain.charAt(j) >= '0' && strMain.charAt(j) <= '9') {
                    break;
                } else {
                    j++;
                    nMainPreLen++;
                }
            }
            j = 0;
            while (j < strSub.length()) {
                if (strSub.charAt(j) >= '0' && strSub.charAt(j) <= '9') {
                    break;
                } else {
                    j++;
                    nSubPreLen++;
                }
            }
            if (nMainPreLen != nSubPreLen) {
                return false;
            }
        }
        // Builds prefix + tail of the longer code. If the longer code has too few characters after
        // its prefix (for example, no digit at all), the start index passes the end and substring
        // throws.
        String strResult = new StringBuffer()
                .append(strMain.substring(0, nMainPreLen))
                .append(strMain.substring(nMainPreLen + nMainLen + nSubLen, strMain.length()))
                .toString();

        if (strSub.equalsIgnoreCase(strResult)) {
            return true;
        }
        return false;
    }

    /**
     * Applies the same rule numbers as mapTradeCode, but each rule is tried first against the
     * item's exchange contract ID and then against its contract ID, and a match on either one is
     * enough. The item's two codes are read before the rule list is checked.
     */
    public static boolean mapItemCode(PbNameTableItem nameItem, String tradeCode, ArrayList<String> rulesArray) {
        String shortcode = nameItem.ContractID;
        String shortExcode = nameItem.ExchContractID;
        if (rulesArray == null) {
            return false;
        }

        for (int i = 0; i < rulesArray.size(); i++) {
            int nRuleCls = PbSTD.StringToInt(rulesArray.get(i));
            switch (nRuleCls) {
                case 0:
                    // Exact, case-sensitive match against either code of the name-table item.
                    if (shortExcode.equals(tradeCode) || shortcode.equals(tradeCode)) {
                        return true;
                    }
                    break;

                case 1:
                    if (matchesWithMiddleRemovedPrefixed(shortExcode, tradeCode, 0, 1, true) || matchesWithMiddleRemovedPrefixed(shortcode, tradeCode, 0, 1, true)) {
                        return true;
                    }
                    break;

                case 2:
                    if (matchesWithMiddleRemovedPrefixed(shortExcode, tradeCode, 0, 2, true) || matchesWithMiddleRemovedPrefixed(shortcode, tradeCode, 0, 2, true)) {
                        return true;
                    }
                    break;

                case 3:
                    if (matchesWithMiddleRemoved(shortExcode, tradeCode, 4, 3) || matchesWithMiddleRemoved(shortcode, tradeCode, 4, 3)) {
                        return true;
                    }
                    break;

                case 4:
                    if (matchesWithMiddleRemoved(shortExcode, tradeCode, 4, 2) || matchesWithMiddleRemoved(shortcode, tradeCode, 4, 2)) {
                        return true;
                    }
                    break;

                default:
                    break;
            }
        }
        return false;
    }

    //按规则比较行情代码与交易代码是否对应
    public static boolean isEqualbyRules(String tradeCode, String hqCode, String exchange,
                                         HashMap<String, String> codeMap, HashMap<String, String> suffixMap) {
        if (hqCode.equalsIgnoreCase(tradeCode)) {
            return true;
        }
        if ((codeMap != null && codeMap.size() != 0) || (suffixMap != null && suffixMap.size() != 0)) {
            if ("HKEX".equals(exchange)) {
                // Expects a quote code of at least four characters; the prefix is everything
                // before the last four.
                String strPrefix = hqCode.substring(0, hqCode.length() - 4);
                if (codeMap.containsKey(strPrefix)) {
                    strPrefix = codeMap.get(strPrefix);
                }
                String strSuffix = hqCode.substring(hqCode.length() - 2);
                if (suffixMap.containsKey(strSuffix)) {
                    strSuffix = suffixMap.get(strSuffix);
                }
                String strMiddle = hqCode.substring(hqCode.length() - 4, hqCode.length() - 2);
                String strMiddleShort = hqCode.substring(hqCode.length() - 3, hqCode.length() - 2);
                // Example: hqCode "HSI2405" gives prefix "HSI", middle "24", short middle "4" and
                // suffix "05"; with suffixMap {"05" -> "K"} the candidates are "HSIK24" and
                // "HSIK4", and either must equal the trade code exactly.
                String strCode = strPrefix + strSuffix + strMiddle;
                String strCodeShort = strPrefix + strSuffix + strMiddleShort;
                return strCode.equals(tradeCode) || strCodeShort.equals(tradeCode);
            }
            // Example: with codeMap {"xy" -> "XZ"}, quote "xy2406" and trade "XZ2406" share
            // "2406", and the quote prefix "xy" maps to "XZ", so the result is true. An unmapped
            // prefix falls through to false.
            if (hqCode.length() >= 4 && tradeCode.length() >= 4
                    && hqCode.substring(hqCode.length() - 4).equals(tradeCode.substring(tradeCode.length() - 4))) {
                String strHQPrefix = hqCode.substring(0, hqCode.length() - 4);
                String strTradePrefix = tradeCode.substring(0, tradeCode.length() - 4);
                if (codeMap.containsKey(strHQPrefix)) {
                    return strTradePrefix.equals(codeMap.get(strHQPrefix));
                }
            }
        }
        return false;
    }

    /**
     * True when the market is in the spot config's stock-rule market list or the group flag is
     * 204.
     */
    public static boolean isStockXH(int nMarketID, int groupFlag) {
        if (isStockCash_GuPiao(nMarketID) || isStockCash_QH(nMarketID, groupFlag)) {
            return true;
        }
        return false;
    }

    /**
     * Decided by group flag alone (10 or 120); the market ID is not consulted.
     */
    public static boolean isStockIndex(int nMarketID, int groupFlag) {
        if(groupFlag == 10 || groupFlag == 120) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Bond-type group flags; the market ID is not consulted, so the answer is the same for every
     * market.
     */
    public static boolean isStockZQ(int nMarketID, int groupFlag) {
        if (groupFlag == 20
                || groupFlag == 30
                || groupFlag == 31
                || groupFlag == 32
                || groupFlag == 33
                || groupFlag == 202
                || groupFlag == 205) {
            return true;
        }
        return false;
    }

    /**
     * A missing record or missing quote record counts as not a bond rather than throwing.
     */
    public static boolean isStockZQ(PbStockRecord stkRecord) {
        if (stkRecord == null || stkRecord.HQRecord == null) {
            return false;
        }
        return isStockZQ(stkRecord.HQRecord.MarketID, stkRecord.GroupFlag);
    }

    /**
     * Futures group flags 100, 101, 102 and 211; the market ID is not consulted. getStockZhlyFlag
     * and getTradeLoginType depend on this list.
     */
    public static boolean isStockQH(int nMarketID, int groupFlag) {
        if (groupFlag == 100
                || groupFlag == 101
                || groupFlag == 102
                || groupFlag == 211) {
            return true;
        }
        return false;
    }

    /**
     * In HK outside-market mode, only the outside config's market list decides, and a null list
     * means false. Otherwise the outside and delay lists (through isWPMarket), market 11000 or
     * group flag 200 each make it true.
     */
    public static boolean isStockWP(int nMarketID, int groupFlag) {
        if (PbGlobalData.getInstance().isHKWaiPan()) {
            ArrayList<String> wpArray = PbOutsideConfigBean.getInstance().getMarketList();
            if (wpArray != null) {
                return wpArray.contains(PbSTD.IntToString(nMarketID));
            }
            return false;
        } else {
            if (isWPMarket(nMarketID) || isStockWH(nMarketID, groupFlag)) {
                return true;
            }
            return false;
        }
    }

    /**
     * Group flags 10, 40 and 101 count; a null record gives false.
     */
    public static boolean isStockIndexOrIndexFuture(PbStockRecord stkRecord) {
        if (stkRecord == null) {
            return false;
        }
        short groupFlag = stkRecord.GroupFlag;
        if (groupFlag == 10
                || groupFlag == 40
                || groupFlag == 101) {
            return true;
        }
        return false;
    }

    public static boolean isStockMG(int nMarketID, int groupFlag) {
        return false;
    }

    /**
     * Group flag 40 alone decides; the market ID is not consulted.
     */
    public static boolean isStockBKIndex(int nMarketID, int groupFlag) {
        return groupFlag == 40;
    }

    public static boolean isStockGJSXH(int nMarketID, int groupFlag) {
        return groupFlag == 201;
    }

    /**
     * Requires both market 3000 and group flag 201; group 201 in another market is caught by
     * isStockGJSXH instead.
     */
    public static boolean isStockSHGoldXH(int marketId, int groupFlag) {
        if (marketId == 3000 && groupFlag == 201) {
            return true;
        }
        return false;
    }

    /**
     * Market 3000 with futures group flag 100; getTradeLoginType checks this before the futures
     * test, so this pair gets login type "7" rather than "8".
     */
    public static boolean isStockSHGoldTD(int marketId, int groupFlag) {
        if (marketId == 3000 && groupFlag == 100) {
            return true;
        }
        return false;
    }

    /**
     * The first two tests together accept every group flag 201, whether in market 3000 or not, so
     * the result is group flag 201 or any bond group flag from isStockZQ.
     */
    public static boolean isGeGuMingXiType(int nMarketID, int groupFlag) {
        if (isStockSHGoldXH(nMarketID, groupFlag)) {
            return true;
        }
        if (isStockGJSXH(nMarketID, groupFlag) && !isStockSHGoldXH(nMarketID, groupFlag)) {
            return true;
        }
        return isStockZQ(nMarketID, groupFlag);
    }

    /**
     * Stock-option markets are the fixed IDs 1020, 1090, 1021 and 1091; group flags play no part.
     */
    public static boolean isStockQiQuan(int marketId) {
        if (isMarketIdSHGPQQ(marketId) ||
                isMarketIdSZGPQQ(marketId)) {
            return true;
        }
        return false;
    }

    /**
     * Group flag 112 is enough by itself; otherwise the market must be in the index-option config
     * list.
     */
    public static boolean isStockGZQiQuan(int nMarketID, int groupFlag) {
        if ((groupFlag == 112) || isGZQiQuanMarket(nMarketID)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The config stores market IDs as strings, so each entry is parsed and compared numerically; a
     * null list gives false.
     */
    public static boolean isGZQiQuanMarket(int nMarketID) {
        boolean ret = false;
        ArrayList<String> markets = PbIndexOptionConfigBean.getInstance().getMarketList();
        if (markets != null) {
            for (int i = 0; i < markets.size(); i++) {
                if (nMarketID == PbSTD.StringToInt(markets.get(i))) {
                    ret = true;
                    break;
                }
            }
        }

        return ret;
    }

    /**
     * Group flag 110 is enough by itself; otherwise the market must be in the futures-option
     * config list.
     */
    public static boolean isStockQHQiQuan(int nMarketID, int groupFlag) {
        if ((groupFlag == 110) || isQHQiQuanMarket(nMarketID)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same numeric scan as isGZQiQuanMarket, over the futures-option config list.
     */
    public static boolean isQHQiQuanMarket(int nMarketID) {
        boolean ret = false;
        ArrayList<String> markets = PbFuturesOptionConfigBean.getInstance().getMarketList();
        if (markets != null) {
            for (int i = 0; i < markets.size(); i++) {
                if (nMarketID == PbSTD.StringToInt(markets.get(i))) {
                    ret = true;
                    break;
                }
            }
        }

        return ret;
    }

    /**
     * Tests run in a fixed order and the first hit wins, so an instrument that fits several
     * categories gets the earlier type. Example: market 3000 with group 100 is also a futures
     * group, but the gold test comes first and gives "7". Bonds ("0") are tested after spot
     * ("10"), and outside markets ("9") last. When nothing matches, the result is an empty string,
     * which the name helpers treat as an unknown type.
     */
    public static String getTradeLoginType(int nMarketID, int groupFlag) {
        if (isStockQiQuan(nMarketID)) {
            return "6";
        }
        if (isStockSHGoldTD(nMarketID, groupFlag) || isStockSHGoldXH(nMarketID, groupFlag)) {
            return "7";
        }
        if (isStockQH(nMarketID, groupFlag) || isStockQHQiQuan(nMarketID, groupFlag)
                || isStockGZQiQuan(nMarketID, groupFlag)) {
            return "8";
        }
        if (isStockXH(nMarketID, groupFlag)) {
            return "10";
        }
        if (isStockZQ(nMarketID, groupFlag)) {
            return "0";
        }
        if (isWPMarket(nMarketID)) {
            return "9";
        }
        return "";
    }

    /**
     * Group flags 100 to 199 other than 130, plus 204, base their change on the previous
     * settlement price; everything else uses the previous close. The && binds before ||, so 204 is
     * accepted on its own.
     */
    public static boolean isBaseOnLastClear(int nMarketID, int groupFlag) {
        if((groupFlag >= 100 && groupFlag < 200) && (groupFlag != 130) || (groupFlag == 204)) {
            return true;
        } else {
            return false;
        }
    }

    //取基准价：优先取昨结算或昨收，无效时取另一个
    public static int getLastBasePrice(PbStockRecord stkRecord) {
        int nRet = -999999999;
        if (stkRecord == null || stkRecord.HQRecord == null) {
            return nRet;
        }
        int nLastClosePrice = -999999999;
        int nLastClearPrice = -999999999;
        if (isBaseOnLastClear(stkRecord.HQRecord.MarketID, stkRecord.GroupFlag)) {
            nLastClearPrice = stkRecord.HQRecord.nLastClear;
            nLastClosePrice = stkRecord.HQRecord.nLastClose;
        } else {
            nLastClearPrice = stkRecord.HQRecord.nLastClose;
            nLastClosePrice = stkRecord.HQRecord.nLastClear;
        }
        if (nLastClearPrice != -999999999) {
            nRet = nLastClearPrice;
        } else {
            nRet = nLastClosePrice;
        }
        return nRet;
    }

    /**
     * In HK outside-market mode, only the outside config list counts. Otherwise a market in the
     * delay list is outside at once; failing that, the plain outside list decides, and a null list
     * gives false. Market IDs are compared as decimal strings.
     */
    public static boolean isWPMarket(int nMarketID) {
        String strMarketID = PbSTD.IntToString(nMarketID);

        if (PbGlobalData.getInstance().isHKWaiPan()) {
            ArrayList<String> wpArray = PbOutsideConfigBean.getInstance().getMarketList();
            if (wpArray != null) {
                return wpArray.contains(strMarketID);
            } else {
                return false;
            }
        } else {
            ArrayList<String> markets = PbOutsideConfigBean.getInstance().getMarketList();
            ArrayList<String> delayList = PbOutsideDelayConfigBean.getInstance().getMarketList();
            boolean isInDelayList = false;
            if (delayList != null) {
                isInDelayList = delayList.contains(strMarketID);
            }
            if (!isInDelayList && markets != null) {
                return markets.contains(strMarketID);
            } else {
                return isInDelayList;
            }
        }
    }

    /**
     * 从分时记录取基准价
     *
     * @param stkRecord stkRecord
     * @param trendRec  trendRec
     * @return 基准价
     */
    public static int getLastBasePriceForTrend(PbStockRecord stkRecord, PbTrendRecord trendRec) {
        int nRet = -999999999;
        if (stkRecord == null || stkRecord.HQRecord == null || trendRec == null) {
            return nRet;
        }


        int nLastClosePrice = -999999999;
        int nLastClearPrice = -999999999;
        if (isBaseOnLastClear(stkRecord.HQRecord.MarketID, stkRecord.GroupFlag)) {
            nLastClearPrice = trendRec.lastClear;
            nLastClosePrice = trendRec.lastClose;
            if (nLastClosePrice == -999999999) {
                nLastClosePrice = trendRec.todayOpen;
            }
        } else {
            nLastClearPrice = trendRec.lastClose;
            nLastClosePrice = trendRec.lastClear;
            if (nLastClosePrice == -999999999) {
                nLastClosePrice = trendRec.todayOpen;
            }
        }
        if (nLastClearPrice != -999999999) {
            nRet = nLastClearPrice;
        } else {
            nRet = nLastClosePrice;
        }
        return nRet;
    }

    /**
     * Uses the previous candle's settlement and close in the same preference order as
     * getLastBasePrice; a null candle returns -999999999.
     */
    public static int getLastBasePriceWithPreKLine(PbStockRecord stkRecord, PbKLineRecord preKLineRec) {
        int nRet = -999999999;
        if (stkRecord == null || stkRecord.HQRecord == null || preKLineRec == null) {
            return nRet;
        }

        int nLastClosePrice = -999999999;
        int nLastClearPrice = -999999999;
        if (isBaseOnLastClear(stkRecord.HQRecord.MarketID, stkRecord.GroupFlag)) {
            nLastClearPrice = preKLineRec.clearPrice;
            nLastClosePrice = preKLineRec.close;
        } else {
            nLastClearPrice = preKLineRec.close;
            nLastClosePrice = preKLineRec.clearPrice;
        }
        if (nLastClearPrice != -999999999) {
            nRet = nLastClearPrice;
        } else {
            nRet = nLastClosePrice;
        }
        return nRet;
    }

    /**
     * stockMarket.get(i) == marketID unboxes the Integer, so values are compared rather than
     * references. The config must supply a non-null list, as no null check is made here.
     */
    public static boolean isStockCash_GuPiao(int marketID) {
        boolean bCash_GuPiao = false;
        ArrayList<Integer> stockMarket = PbSpotConfigBean.getInstance().getXHGPRuluesMarkets();
        for (int i = 0; i < stockMarket.size(); i++) {
            if (stockMarket.get(i) == marketID) {
                bCash_GuPiao = true;
                break;
            }
        }
        return bCash_GuPiao;
    }

    /**
     * Group flag 204 alone decides; the market ID is not consulted.
     */
    public static boolean isStockCash_QH(int marktID, int groupFlag) {
        if (groupFlag == 204) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Either market 11000 or group flag 200 is enough.
     */
    public static boolean isStockWH(int marketID, int groupFlag) {
        if (marketID == 11000 || groupFlag == 200) {
            return true;
        }
        return false;
    }

    //是否是主力合约
    public static boolean isMainContract(final PbStockRecord stkRecord) {
        if (stkRecord == null) {
            return false;
        }
        if (PbGlobalData.getInstance().getSupportTrade(stkRecord.MarketID, stkRecord.GroupFlag)) {
            if (PbDataTools.isFutureVirtualContract(stkRecord.MarketID)) {
                int nRuleType = PbFuturesConfigBean.getInstance().getRuleType(stkRecord.MarketID, stkRecord.ContractID);
                if (nRuleType == 1) //规则类型1：主力合约
                {
                    return true;
                }
            }
        }
        return false;
    }

    //判断是否虚拟合约
    public static boolean isFutureVirtualContract(int nMarketID) {
        return PbTradeConfigJson.getInstance().isFutureVirtualContract(nMarketID);

    }

    /**
     * Only the name's ending matters: it is passed to getStockAttr with an empty exchange code, so
     * a name ending in "TAS" in any letter case gives true.
     */
    public static boolean isStockTAS(String strName) {
        return (getStockAttr("", strName) == PbHQDefine.STOCK_ATTR.STOCK_TAS);
    }

    //是否支持套利交易
    public static boolean isSupportArbitrage(int nMarketID) {
        return isMarketIdTALSAZA(nMarketID);
    }

    /**
     * The group flag is not used; the market ID is looked up as a decimal string in the outside
     * config's list of markets that support this feature.
     */
    public static boolean isSupportKMKMWP(int nMarketID, int groupFlag) {
        return PbOutsideConfigBean.getInstance().getSupportKMKMMarketWP().contains(PbSTD.IntToString(nMarketID));
    }

    //规则R0，不改变
    public static String getR0ShortCode(String strCode) {

        return strCode;
    }

    //规则R1的代码
    public static String getR1ShortCode(String strCode) {
        return removeSegmentAfterPrefix(strCode, 0, 1, true);
    }

    //规则R2的代码
    public static String getR2ShortCode(String strCode) {
        return removeSegmentAfterPrefix(strCode, 0, 2, true);
    }

    /**
     * Counts the leading non-digit characters, keeps them, skips nDiffLen characters starting
     * nSubLen places after them, and keeps the rest. Callers pass nSubLen 0, so the skipped
     * characters follow the prefix directly.
     */
    private static String removeSegmentAfterPrefix(String strData, int nSubLen, int nDiffLen, boolean isCompareDigit) {
        String strTemp = strData.replace("-", "");
        int length = strTemp.length();
        int ik = 0;

        //前面是否有非数字增加偏移
        if (isCompareDigit) {
            int j = 0;
            while (j < length) {
                if (strTemp.charAt(j) >= '0' && strTemp.charAt(j) <= '9') {
                    break;
                } else {
                    j++;
                    ik++;
                }
            }
        }
        StringBuffer strNewCode = new StringBuffer();
        strNewCode.append(strTemp.substring(0, ik));
        // When the skip reaches or passes the end, only the prefix remains: R2 on "ab24" gives
        // "ab", and an all-letter code comes back whole. Unlike the matching helper, this path
        // does not throw on short input.
        if (ik + nSubLen + nDiffLen < length) {
            strNewCode.append(strTemp.substring(ik + nSubLen + nDiffLen, length));
        }
        return strNewCode.toString();
    }

    //规则R3的代码
    public static String getR3ShortCode(String strCode) {
        return removeMiddleSegment(strCode, 4, 3);
    }

    //规则R4的代码
    public static String getR4ShortCode(String strCode) {
        return removeMiddleSegment(strCode, 4, 2);
    }

    /**
     * Returns a new record every time, with the market and contract IDs set. The exchange code,
     * group fields and name are copied only when the quote manager has a name-table entry;
     * otherwise they keep the record's defaults.
     */
    public static PbStockRecord getStockRecordFromNameTable(short nMarketID, String strContractID) {
        PbNameTableItem nameRec = PbHQDataManager.getInstance().getNameTableItem(nMarketID, strContractID);

        PbStockRecord stkRecord = new PbStockRecord();
        stkRecord.MarketID = nMarketID;
        stkRecord.ContractID = strContractID;
        if (nameRec != null) {
            stkRecord.ExchContractID = nameRec.ExchContractID;
            stkRecord.GroupFlag = nameRec.GroupFlag;
            stkRecord.GroupCode = nameRec.GroupCode;
            stkRecord.GroupOffset = nameRec.GroupOffset;
            stkRecord.ContractName = nameRec.ContractName;
        }
        return stkRecord;

    }

    //按字段编号取行情信息，返回JSON字符串
    public static String getHQInfoWithHQID(String[] hqIds, PbStockRecord stkRecord) {
        if (stkRecord == null || hqIds == null || hqIds.length <= 0) {
            return "";
        }
        JSONObject result = new JSONObject();
        for (String hqId : hqIds) {
            PbHQRecord hqRecord = stkRecord.HQRecord;
            if (hqId.equalsIgnoreCase("3")) {
                result.put(hqId, stkRecord.ContractName);
            } else if (hqId.equalsIgnoreCase("2")) {
                result.put(hqId, stkRecord.ExchContractID);
            } else if (hqId.equalsIgnoreCase("17")) {
                result.put(hqId, PbSTD.IntToString(stkRecord.GroupOffset));
            } else if (hqId.equalsIgnoreCase("14")) {
                result.put(hqId, PbSTD.IntToString(stkRecord.PriceDecimal));
            } else if (hqId.equalsIgnoreCase("16")) {
                result.put(hqId, PbSTD.IntToString(stkRecord.PriceRate));
            } else if (hqId.equalsIgnoreCase("15")) {
                result.put(hqId, PbSTD.IntToString(stkRecord.VolUnit));
            } else if (hqId.equalsIgnoreCase("19")) {
                result.put(hqId, PbSTD.IntToString(stkRecord.Multiplier));
            } else if (hqId.equalsIgnoreCase("13")) {
                // ID "13" reads the tick size from the name table rather than from the record,
                // formatted with %f (six decimals, default locale); no entry gives "".
                PbNameTableItem nameItem = PbHQDataManager.getInstance()
                        .getNameTableItem(stkRecord.MarketID, stkRecord.ContractID);
                result.put(hqId, nameItem != null ? String.format("%f", nameItem.PriceMovement) : "");
            } else if (hqId.equalsIgnoreCase("10")) {
                result.put(hqId, stkRecord.ContractID);
            } else if (hqId.equalsIgnoreCase("11")) {
                result.put(hqId, PbSTD.IntToString(stkRecord.MarketID));
            } else if (hqId.equalsIgnoreCase("20")) {
                result.put(hqId, hqRecord != null ? PbSTD.IntToString(hqRecord.nTradeDate) : "");
            } else if (hqId.equalsIgnoreCase("21")) {
                result.put(hqId, hqRecord != null ? PbSTD.IntToString(hqRecord.nUpdateDate) : "");
            } else if (hqId.equalsIgnoreCase("22")) {
                result.put(hqId, hqRecord != null ? PbSTD.IntToString(hqRecord.nUpdateTime) : "");
            } else if (hqId.equalsIgnoreCase("23")) {
                result.put(hqId, hqRecord != null && hqRecord.nLastClose != -999999999
                        ? PbSTD.IntToString(hqRecord.nLastClose) : "");
            } else if (hqId.equalsIgnoreCase("24")) {
                result.put(hqId, hqRecord != null && hqRecord.nLastClear != -999999999
                        ? PbSTD.IntToString(hqRecord.nLastClear) : "");
            } else if (hqId.equalsIgnoreCase("25")) {
                result.put(hqId, hqRecord != null ? PbSTD.DoubleToString(hqRecord.dLastOpenInterest) : "");
            } else if (hqId.equalsIgnoreCase("26")) {
                result.put(hqId, hqRecord != null && hqRecord.nOpenPrice != -999999999
                        ? PbSTD.IntToString(hqRecord.nOpenPrice) : "");
            } else if (hqId.equalsIgnoreCase("27")) {
                result.put(hqId, hqRecord != null && hqRecord.nHighPrice != -999999999
                        ? PbSTD.IntToString(hqRecord.nHighPrice) : "");
            } else if (hqId.equalsIgnoreCase("28")) {
                result.put(hqId, hqRecord != null && hqRecord.nLowPrice != -999999999
                        ? PbSTD.IntToString(hqRecord.nLowPrice) : "");
            } else if (hqId.equalsIgnoreCase("29")) {
                result.put(hqId, hqRecord != null && hqRecord.nLastPrice != -999999999
                        ? PbSTD.IntToString(hqRecord.nLastPrice) : "");
            } else if (hqId.equalsIgnoreCase("30")) {
                result.put(hqId, hqRecord != null && hqRecord.nUpperLimit != -999999999
                        ? PbSTD.IntToString(hqRecord.nUpperLimit) : "");
            } else if (hqId.equalsIgnoreCase("31")) {
                result.put(hqId, hqRecord != null && hqRecord.nLowerLimit != -999999999
                        ? PbSTD.IntToString(hqRecord.nLowerLimit) : "");
            } else if (hqId.equalsIgnoreCase("32")) {
                result.put(hqId, hqRecord != null && hqRecord.nAveragePrice != -999999999
                        ? PbSTD.IntToString(hqRecord.nAveragePrice) : "");
            } else if (hqId.equalsIgnoreCase("33")) {
                result.put(hqId, hqRecord != null && hqRecord.nClearPrice != -999999999
                        ? PbSTD.IntToString(hqRecord.nClearPrice) : "");
            } else if (hqId.equalsIgnoreCase("34")) {
                result.put(hqId, hqRecord != null && hqRecord.nClosePrice != -999999999
                        ? PbSTD.IntToString(hqRecord.nClosePrice) : "");
            } else if (hqId.equalsIgnoreCase("35")) {
                result.put(hqId, hqRecord != null ? PbSTD.DoubleToString(hqRecord.volume) : "");
            } else if (hqId.equalsIgnoreCase("36")) {
                result.put(hqId, hqRecord != null ? PbSTD.DoubleToString(hqRecord.amount) : "");
            } else if (hqId.equalsIgnoreCase("39")) {
                result.put(hqId, hqRecord != null ? PbSTD.DoubleToString(hqRecord.dOpenInterest) : "");
            } else if (hqId.equalsIgnoreCase("7")) {
                // The trading status is written as a single character through %c.
                result.put(hqId, hqRecord != null ? String.format("%c", hqRecord.TradingStatus) : "");
            } else if (hqId.equalsIgnoreCase("64")) {
                result.put(hqId, hqRecord != null ? String.format("%f", hqRecord.Min5UpRate) : "");
            } else if (hqId.equalsIgnoreCase("1003")) {
                result.put(hqId, hqRecord != null ? PbSTD.DoubleToString(hqRecord.Avg5Volume) : "");
            } else if (hqId.equalsIgnoreCase("44")) {
                result.put(hqId, hqRecord != null ? PbSTD.IntToString(hqRecord.nTradeTicks) : "");
            } else if (hqId.equalsIgnoreCase("45")) {
                result.put(hqId, hqRecord != null ? PbSTD.IntToString(hqRecord.nTradeDirect) : "");
            } else if (hqId.equalsIgnoreCase("47")) {
                result.put(hqId, hqRecord != null ? PbSTD.IntToString(hqRecord.nCurrentVolume) : "");
            } else if (hqId.equalsIgnoreCase("48")) {
                result.put(hqId, hqRecord != null ? PbSTD.DoubleToString(hqRecord.dLiquidity) : "");
            } else if (hqId.equalsIgnoreCase("37")) {
                result.put(hqId, hqRecord != null ? PbSTD.DoubleToString(hqRecord.dWPL) : "");
            } else if (hqId.equalsIgnoreCase("BidSize")) {
                if (hqRecord != null) {
                    // Levels stop at the shorter of the price and volume arrays so both indexes
                    // stay in range; a missing price prints as "" while its volume is still
                    // written under "41".
                    int nCount = Math.min(hqRecord.buyPrice.length, hqRecord.buyVolume.length);
                    JSONArray bidArray = new JSONArray();
                    for (int i = 0; i < nCount; i++) {
                        JSONObject bidItem = new JSONObject();
                        int[] buyPrice = stkRecord.HQRecord.buyPrice;
                        if (buyPrice[i] != -999999999) {
                            bidItem.put("40", PbSTD.IntToString(buyPrice[i]));
                        } else {
                            bidItem.put("40", "");
                        }
                        bidItem.put("41", PbSTD.IntToString(stkRecord.HQRecord.buyVolume[i]));
                        bidArray.add(bidItem);
                    }
                    result.put(hqId, bidArray);
                } else {
                    result.put(hqId, "");
                }
            } else if (hqId.equalsIgnoreCase("AskSize")) {
                if (hqRecord != null) {
                    // Ask levels are built the same way as bids, with prices under "42" and
                    // volumes under "43".
                    int nCount = Math.min(hqRecord.sellPrice.length, hqRecord.sellVolume.length);
                    JSONArray askArray = new JSONArray();
                    for (int i = 0; i < nCount; i++) {
                        JSONObject askItem = new JSONObject();
                        int[] sellPrice = stkRecord.HQRecord.sellPrice;
                        if (sellPrice[i] != -999999999) {
                            askItem.put("42", PbSTD.IntToString(sellPrice[i]));
                        } else {
                            askItem.put("42", "");
                        }
                        askItem.put("43", PbSTD.IntToString(stkRecord.HQRecord.sellVolume[i]));
                        askArray.add(askItem);
                    }
                    result.put(hqId, askArray);
                } else {
                    result.put(hqId, "");
                }
            }
        }
        return result.toJSONString();
    }

    /**
     * Only "a", in either case, gives the customer-number label; anything else, null included,
     * gives the fund-account label.
     */
    public static String getAccTypeName(String accType) {
        if ("a".equalsIgnoreCase(accType)) {
            return "客户号";
        }
        return "资金账号";
    }

    /**
     * Login types "8", "0", "6" and "10", as produced by getTradeLoginType, pick a specific
     * bank-transfer title; any other value, null included, keeps the generic transfer title.
     */
    public static String getMoneyTransferTitleByTradeLoginType(String tradeLoginType) {
        String strLoginName = "转账";
        if ("8".equalsIgnoreCase(tradeLoginType)) {
            strLoginName = "银期转账";
        } else if ("0".equalsIgnoreCase(tradeLoginType)) {
            strLoginName = "银证转账";
        } else if ("6".equalsIgnoreCase(tradeLoginType)) {
            strLoginName = "银衍转账";
        } else if ("10".equalsIgnoreCase(tradeLoginType)) {
            strLoginName = "银现转账";
        }

        return strLoginName;
    }

    /**
     * Same login-type keys as the transfer title, returning the name of the other party in the
     * transfer; unknown or null types give the generic trading word.
     */
    public static String getMoneyTransferThreePartNameByTradeLoginType(String tradeLoginType) {
        String strLoginName = "交易";
        if ("8".equalsIgnoreCase(tradeLoginType)) {
            strLoginName = "期货";
        } else if ("0".equalsIgnoreCase(tradeLoginType)) {
            strLoginName = "证券";
        } else if ("6".equalsIgnoreCase(tradeLoginType)) {
            strLoginName = "期权";
        } else if ("10".equalsIgnoreCase(tradeLoginType)) {
            strLoginName = "现货";
        }
        return strLoginName;
    }

    /**
     * "8" and "9" take their prefix from the quote title held by global data; every unmatched
     * type, including "" from getTradeLoginType, is labelled as futures trading. The argument is
     * dereferenced directly, so it must not be null.
     */
    public static String getLoginTypeTradeName(String PPF_LOGIN_TYPE) {
        String strLoginName = "";
        if (PPF_LOGIN_TYPE.equals("8")) {
            strLoginName = PbGlobalData.getInstance().getHQTitle("8", false) + "交易";
        } else if (PPF_LOGIN_TYPE.equals("0")) {
            strLoginName = "普通沪深交易";
        } else if (PPF_LOGIN_TYPE.equals("5")) {
            strLoginName = "融资融券交易(信用交易)";
        } else if (PPF_LOGIN_TYPE.equals("6")) {
            strLoginName = "股票期权交易";
        } else if (PPF_LOGIN_TYPE.equals("7")) {
            strLoginName = "黄金交易";
        } else if (PPF_LOGIN_TYPE.equals("9")) {
            strLoginName = PbGlobalData.getInstance().getHQTitle("9", false)+ "交易";
        } else if (PPF_LOGIN_TYPE.equalsIgnoreCase("10")) {
            strLoginName = "现货交易";
        } else {
            strLoginName = "期货交易";
        }
        return strLoginName;
    }

    /**
     * Only "3" counts; null or empty gives false.
     */
    public static boolean isHedge(String strTbBZ)
    {
        boolean bRet = false;
        if(TextUtils.isEmpty(strTbBZ))
        {
            return false;
        }
        if(strTbBZ.equals(String.valueOf('3')))
        {
            bRet = true;
        }

        return bRet;
    }

    /**
     * Null or empty counts as speculation, as does any value other than "2" and "3". So "3" is
     * hedge, and "2" is neither hedge nor speculation.
     */
    public static boolean isSpeculation(String strTbBZ)
    {
        boolean bRet = true;
        if(TextUtils.isEmpty(strTbBZ))
        {
            return true;
        }
        if(strTbBZ.equals(String.valueOf('2')) || strTbBZ.equals(String.valueOf('3')))
        {
            bRet = false;
        }

        return bRet;
    }

    /**
     * An empty code returns "" whatever name is given. A known code (0 to 9, a to h, any case)
     * replaces the passed name with a fixed currency name; an unknown code returns the passed
     * name, or the unknown label when that name is empty.
     */
    public static String getHBNameFromHBDM(String strHBDM, String strHBMC)
    {
        if(TextUtils.isEmpty(strHBDM))
        {
            return "";
        }
        if(TextUtils.isEmpty(strHBMC))
        {
            strHBMC = "未知";
        }
        if(strHBDM.equalsIgnoreCase("0"))
        {
            strHBMC = "人民币";
        }
        else if(strHBDM.equalsIgnoreCase("1"))
        {
            strHBMC = "美元";
        }
        else if(strHBDM.equalsIgnoreCase("2"))
        {
            strHBMC = "港币";
        }
        else if(strHBDM.equalsIgnoreCase("3"))
        {
            strHBMC = "欧元";
        }
        else if(strHBDM.equalsIgnoreCase("4"))
        {
            strHBMC = "澳元";
        }
        else if(strHBDM.equalsIgnoreCase("5"))
        {
            strHBMC = "日元";
        }
        else if(strHBDM.equalsIgnoreCase("6"))
        {
            strHBMC = "新台币";
        }
        else if(strHBDM.equalsIgnoreCase("7"))
        {
            strHBMC = "加拿大元";
        }
        else if(strHBDM.equalsIgnoreCase("8"))
        {
            strHBMC = "瑞士法郎";
        }
        else if(strHBDM.equalsIgnoreCase("9"))
        {
            strHBMC = "英镑";
        }
        else if(strHBDM.equalsIgnoreCase("a"))
        {
            strHBMC = "新加坡元";
        }
        else if(strHBDM.equalsIgnoreCase("b"))
        {
            strHBMC = "马来西亚零吉特";
        }
        else if(strHBDM.equalsIgnoreCase("c"))
        {
            strHBMC = "基币-美元";
        }
        else if(strHBDM.equalsIgnoreCase("d"))
        {
            strHBMC = "在港人民币/离岸人民币";
        }
        else if(strHBDM.equalsIgnoreCase("e"))
        {
            strHBMC = "在港美元";
        }
        else if(strHBDM.equalsIgnoreCase("f"))
        {
            strHBMC = "在港日元";
        }
        else if(strHBDM.equalsIgnoreCase("g"))
        {
            strHBMC = "在港港币";
        }
        else if(strHBDM.equalsIgnoreCase("h"))
        {
            strHBMC = "韩币";
        }
        return strHBMC;
    }

    /**
     * Only "DCE", in any letter case, supports this; null gives false.
     */
    public static boolean supportCancelAutoExecuteOption(String exchange) {
        if("DCE".equalsIgnoreCase(exchange)) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * String.format("%c", '5') is just "5", so this is an exact comparison with that one-character
     * string; null gives false.
     */
    public static boolean isCDStatusPartTradedCanceled(String strTbZT)
    {
        boolean bRet = false;
        if(strTbZT == null)
        {
            return false;
        }
        if(strTbZT.equals(String.format("%c", '5')))
        {
            bRet = true;
        }
        return bRet;
    }


    /**
     * Null is treated as cancellable; "3", "4", "5" and lowercase "e" are not, and every other
     * value is. The comparison is case-sensitive, so "E" stays cancellable. sortListByKey uses
     * this to put cancellable orders first.
     */
    public static boolean isCDStatusEnabled(String strTbZT)
    {
        boolean bRet = true;
        if(strTbZT == null)
        {
            return true;//默认可撤销
        }
        if(strTbZT.equals(String.format("%c", '3')) ||
                strTbZT.equals(String.format("%c", '5')) ||
                strTbZT.equals(String.format("%c", '4')) ||
                strTbZT.equals(String.format("%c", 'e')))
        {
            bRet = false;
        }
        return bRet;
    }

    /**
     * Only "4" means cancelled; null gives false.
     */
    public static boolean isCDStatusCanceled(String strTbZT)
    {
        boolean bRet = false;
        if(strTbZT == null)
        {
            return false;
        }
        if(strTbZT.equals(String.format("%c", '4')))
        {
            bRet = true;
        }
        return bRet;
    }

    /**
     * Only "3" counts as fully succeeded; isTraded accepts it too.
     */
    public static boolean isTradeSucceed(String strTbCJBZ)
    {
        boolean bRet = false;
        if(strTbCJBZ == null)
        {
            return false;
        }
        if(strTbCJBZ.equals(String.format("%c", '3')))
        {
            bRet = true;
        }
        return bRet;
    }

    /**
     * Any of "2", "3", "5" or "7" counts as traded; null gives false.
     */
    public static boolean isTraded(String strTbCJBZ)
    {
        boolean bRet = false;
        if(strTbCJBZ == null)
        {
            return false;
        }
        if(strTbCJBZ.equals(String.format("%c", '2')) ||
                strTbCJBZ.equals(String.format("%c", '3')) ||
                strTbCJBZ.equals(String.format("%c", '5')) ||
                strTbCJBZ.equals(String.format("%c", '7')))
        {
            bRet = true;
        }
        return bRet;
    }

    /**
     * "1" or "2" gives true; null and every other value give false.
     */
    public static boolean isFJYWTEnabled(String strTbCJBZ)
    {
        boolean bRet = false;
        if(strTbCJBZ == null)
        {
            return false;
        }
        if(strTbCJBZ.equals(String.format("%c", '1')) ||
                strTbCJBZ.equals(String.format("%c", '2')))
        {
            bRet = true;
        }
        return bRet;
    }

    /**
     * "3" or "4" gives true; null and every other value give false.
     */
    public static boolean isFJYWTSDJS(String strTbCJBZ)
    {
        boolean bRet = false;
        if(strTbCJBZ == null)
        {
            return false;
        }
        if(strTbCJBZ.equals(String.format("%c", '3')) ||
                strTbCJBZ.equals(String.format("%c", '4')))
        {
            bRet = true;
        }
        return bRet;
    }

    //根据合约名称判断合约属性
    public static PbHQDefine.STOCK_ATTR getStockAttr(String strExCode, String strName) {
        if (strName == null || strName.isEmpty()) {
            return PbHQDefine.STOCK_ATTR.STOCK_NORMAL;
        }
        if (strName.toUpperCase().endsWith("TAS")) {
            return PbHQDefine.STOCK_ATTR.STOCK_TAS;
        }
        if (strName.toUpperCase().endsWith("(EFP)")) {
            return PbHQDefine.STOCK_ATTR.STOCK_EFP;
        }
        if (PbDataTools.isSPContract(strName)) {
            return PbHQDefine.STOCK_ATTR.STOCK_TL;
        }

        return PbHQDefine.STOCK_ATTR.STOCK_NORMAL;
    }

    //取“月”字后第二位起最后一个A-M之间的字母
    public static String distinguishStockName(String stockName) {
        String curMonth = "";
        try {
            if (stockName == null || stockName.isEmpty()) {
                return curMonth;
            }
            // Scanning starts two places after the first "月", so the character right after it is
            // skipped: "1月AB" looks only at "B" and returns "B".
            int index = stockName.indexOf("月");
            if (index < 0) {
                return curMonth;
            }
            index += 2;
            while (index < stockName.length()) {
                char c = stockName.charAt(index);
                if (c >= 'A' && c <= 'M') {
                    curMonth = String.valueOf(c);
                }
                index++;
            }
        } catch (Exception e) {

        }
        return curMonth;
    }

    /*获取与合约代码同品种的期货主力合约，无主力合约时返回首个同品种合约
     * @ marketID 期货合约的marketID
     * @ strIndexName  合约代码
     * return 返回合约信息
     */
    public static PbCodeInfo getQiHuoPinZhongZL(short marketID, String strIndexName) {
        if (TextUtils.isEmpty(strIndexName) || marketID <= 0) {
            return null;
        }
        // Example: "cu2405" becomes "cu", and a listed contract "CU2409" also reduces to "CU",
        // which matches because the test ignores case.
        String strIndexName_NoDigit = getStrWithNoLastDigital(strIndexName);
        if (TextUtils.isEmpty(strIndexName_NoDigit)) {
            return null;
        }
        ArrayList<Short> marketList = PbFuturesConfigBean.getInstance().getZLHYMarketList();//zlhy_market
        ArrayList<String> codeList = PbFuturesConfigBean.getInstance().getZLHYCodeList();//zlhy_code;
        if (marketList == null || marketList.size() <= 0 || codeList == null || codeList.size() <= 0) {
            return null;
        }
        PbNameTableItem nameItem;
        String curIndexName_NoDigit;
        PbCodeInfo retCodeInfo = null;
        int nZhlyFlag;
        for (int i = 0; i < marketList.size(); i++) {
            short nMarketID = marketList.get(i);
            if (nMarketID <= 0) {
                continue;
            }
            try {
                nameItem = PbHQDataManager.getInstance().getNameTableItem(nMarketID, codeList.get(i));
                if (nameItem == null) {
                    continue;
                }
                curIndexName_NoDigit = getStrWithNoLastDigital(nameItem.ExchContractID);
                if (strIndexName_NoDigit.equalsIgnoreCase(curIndexName_NoDigit)) {
                    nZhlyFlag = getStockZhlyFlag(nameItem.MarketID, nameItem.ContractID, nameItem.GroupFlag);
                    if (retCodeInfo == null) {
                        retCodeInfo = new PbCodeInfo();
                        retCodeInfo.ContractID = nameItem.ContractID;
                        retCodeInfo.ExchContractID = nameItem.ExchContractID;
                        retCodeInfo.MarketID = nameItem.MarketID;
                        retCodeInfo.GroupFlag = nameItem.GroupFlag;
                        retCodeInfo.ContractName = nameItem.ContractName;
                        retCodeInfo.GroupOffset = nameItem.GroupOffset;
                        if (nZhlyFlag == ZLHY_FLAG_ZL) {
                            return retCodeInfo;
                        }
                    } else {
                        if (nZhlyFlag == ZLHY_FLAG_ZL) {
                            retCodeInfo.ContractID = nameItem.ContractID;
                            retCodeInfo.ExchContractID = nameItem.ExchContractID;
                            retCodeInfo.MarketID = nameItem.MarketID;
                            retCodeInfo.GroupFlag = nameItem.GroupFlag;
                            retCodeInfo.ContractName = nameItem.ContractName;
                            retCodeInfo.GroupOffset = nameItem.GroupOffset;
                            return retCodeInfo;
                        }
                    }

                }
            } catch (Exception e) {
                return null;
            }
        }

        return retCodeInfo;
    }
    // 判断当前品种是不是主力或活跃品种
    public static int getStockZhlyFlag(short nMarketID, String strContractID, int nGroupFlag) {
        if (!isStockQH(nMarketID, nGroupFlag)) {
            return ZLHY_FLAG_NOT;
        }
        //判断zlhy_code，zlhy_market
        if (PbFuturesConfigBean.getInstance().getZLHYMarketList() == null || !PbFuturesConfigBean.getInstance().getZLHYMarketList().contains(nMarketID)
                || PbFuturesConfigBean.getInstance().getZLHYCodeList() == null || !PbFuturesConfigBean.getInstance().getZLHYCodeList().contains(strContractID)) {
            return ZLHY_FLAG_NOT;
        }
        //判断是否是主力或次主力
        int nRet = ZLHY_FLAG_CZL;
        PbFutureBaseInfoRecord baseInfoRec = new PbFutureBaseInfoRecord();
        if (!PbHQDataManager.getInstance().getFutureBaseInfo(baseInfoRec, nMarketID, strContractID)) {
            //说明无合约信息，需去请求合约信息
            PbCodeInfo mCodeInfo = new PbCodeInfo(nMarketID, strContractID);
            PbHQDataManager.getInstance().requestFutureBaseInfo(mCodeInfo);
            nRet = ZLHY_FLAG_ZL;
        } else {
            if (baseInfoRec.VirtualFlag == 77)
            {
                nRet = ZLHY_FLAG_ZL;
            }
        }

        return nRet;
    }
    /**
     * Returns the characters before the first digit. When the first character is a digit or there
     * is no digit, the whole string comes back: "cu2405" gives "cu", "2405" gives "2405" and "cu"
     * gives "cu". A null argument throws. Character.isDigit also accepts non-ASCII digits.
     */
    public static String getStrWithNoLastDigital(String strContractId) {
        char[] charArray = strContractId.toCharArray();

        int nIndex = -1;
        for (int i = 0; i < charArray.length; i++) {
            if (Character.isDigit(charArray[i])) {
                nIndex = i;
                break;
            } else {
                if(Character.isDigit(charArray[i])) {

                }
            }
        }
        String strCodeResult;
        if (nIndex > 0) {
            char[] newCharArray = new char[nIndex];

            for (int i=0; i<nIndex; ++i) {
                newCharArray[i] = charArray[i];
            }

            strCodeResult = String.valueOf(newCharArray);
        }
        else {
            strCodeResult = String.valueOf(charArray);
        }
        return strCodeResult;
    }
    //判断是否TL合约
    public static boolean isSPContract(String strContract) {
        return PbPublicConfigJson.getInstance().isArbitrageContract(strContract);
    }

    //拆分TL合约代码（空格后以&分隔的两个代码）
    public static ArrayList<String> getTLSepareateCode(String strContract) {
        if (!isSPContract(strContract)) {
            return null;
        }
        String[] parts = strContract.split(" ");
        if (parts != null && parts.length == 2) {
            String strCodes = parts[1];
            if (!TextUtils.isEmpty(strCodes)) {
                String[] codeArray = strCodes.split("&");
                if (codeArray != null && codeArray.length == 2) {
                    return new ArrayList<>(Arrays.asList(codeArray));
                }
            }
        }
        return null;
    }

    /**
     * Keeps the leading run of alphabetic characters (Character.isAlphabetic, which includes CJK
     * letters). "IF2406" gives "IF"; a code starting with a non-letter gives "", unlike
     * getStrWithNoLastDigital, which returns the whole string in that case. Null is returned as
     * is.
     */
    public static String getStrWithNoSpecial(String strContractId) {
        if (strContractId == null) {
            return strContractId;
        }
        char[] charArray = strContractId.toCharArray();

        int nIndex = -1;
        for (int i = 0; i < charArray.length; i++) {
            boolean isAlphabetic = Character.isAlphabetic(charArray[i]);
            if (isAlphabetic == false) {
                nIndex = i;
                break;
            }
        }
        String strCodeResult;
        if (nIndex != -1) {
            char[] newCharArray = new char[nIndex];

            for (int i=0; i<nIndex; ++i) {
                newCharArray[i] = charArray[i];
            }

            strCodeResult = String.valueOf(newCharArray);
        }
        else {
            strCodeResult = String.valueOf(charArray);
        }
        return strCodeResult;
    }

    /**
     * Field "54" is the trade market, "63" the trade code and "64" the contract name. The
     * trade-to-quote mapping fills the name buffer; when it stays empty, the contract name is
     * used, or failing that the trade code. A name that splits at a call or put marker is returned
     * as two lines.
     */
    public static String getOptionNameForTrade(JSONObject record) {
        String strName = "";

        String strTradeMarket = record.getAsString("54");
        String strTradeCode = record.getAsString("63");

        StringBuffer strHQName = new StringBuffer();
        PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(strTradeMarket, strTradeCode, null, strHQName);
        // TextUtils.isEmpty takes a CharSequence, so the StringBuffer is tested directly without
        // toString.
        if (!TextUtils.isEmpty(strHQName)) {
            strName = strHQName.toString();
        } else {
            //交易代码特殊处理后合约名称为空，则使用交易代码
            String strContractName = record.getAsString("64");
            if (TextUtils.isEmpty(strContractName)) {
                strContractName = record.getAsString("63");
            }
            strName = strContractName;
        }

        ArrayList<String> arrContractName = new ArrayList<>();
        if (separateStringByGouGuorCP(strName, arrContractName)) {
            strName = arrContractName.get(0) + "\n" + arrContractName.get(1);
        }
        return strName;
    }

    /**
     * Uses the supplied name instead of running the trade-to-quote lookup; the fallbacks and the
     * two-line split match the single-argument version.
     */
    public static String getOptionNameForTrade(JSONObject record, CharSequence strContractName) {
        String strName = "";
        if (!TextUtils.isEmpty(strContractName)) {
            strName = strContractName.toString();
        } else {
            //合约名称为空，则使用交易代码
            strContractName = record.getAsString("64");
            if (TextUtils.isEmpty(strContractName)) {
                strContractName = record.getAsString("63");
            }
            strName = strContractName.toString();
        }
        ArrayList<String> arrContractName = new ArrayList<>();
        if (separateStringByGouGuorCP(strName, arrContractName)) {
            strName = arrContractName.get(0) + "\n" + arrContractName.get(1);
        }
        return strName;
    }

    /**
     * Returns "" when either the code or the market is empty. Otherwise the mapped quote name
     * wins, then the given name, then the trade code; no line split is applied here.
     */
    public static String getOptionNameForTrade(String strTradeCode, String strTradeMarket, String strHQName) {
        String strName = "";
        if (TextUtils.isEmpty(strTradeCode) || TextUtils.isEmpty(strTradeMarket)) {
            return strName;
        }

        StringBuffer strTempRes = new StringBuffer();
        PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(strTradeMarket, strTradeCode, null, strTempRes);
        if (!TextUtils.isEmpty(strTempRes)) {
            strName = strTempRes.toString();
        } else {
            if (!TextUtils.isEmpty(strHQName)) {
                strName = strHQName;
            } else if(TextUtils.isEmpty(strHQName)) {
                strName = strTradeCode;
            }
        }

        return strName;
    }

    /**
     * Separators are tried in the order "-", "/", "&", and the first one present decides. With
     * "-", String.split must give exactly two parts, so "a-b-c" fails and "a-" fails because split
     * drops the trailing empty string. With "/" or "&", the separator stays at the end of the
     * first part: "a2405/a2409" gives "a2405/" and "a2409". The list is cleared first; with no
     * separator it ends up holding the whole name, and the result is false.
     */
    public static boolean tlStockSeparateString(String strContractName, ArrayList<String> arrContractName) {
        if(strContractName == null || strContractName.isEmpty() || arrContractName == null) {
            return false;
        }else {
            arrContractName.clear();
            if(strContractName.contains("-")) {//-被作为特殊的分割字符串
                try {
                    String[] splitFlags=strContractName.split("-");
                    if((splitFlags==null) ||(splitFlags.length !=2)) {
                        return false;
                    }else {
                        List<String> codeList= Arrays.asList(splitFlags);
                        arrContractName.addAll(codeList);
                    }
                }catch (Exception e) {
                    return false;
                }
            }else if(strContractName.contains("/")) {
                int nFlagIndex = strContractName.indexOf("/");
                // A separator in the last position would leave an empty second part, so it fails
                // here.
                if(nFlagIndex < 0 || nFlagIndex >= strContractName.length()-1) {
                    return false;
                }
                String strFirstCode = strContractName.substring(0, nFlagIndex+1);
                String strSecondCode = strContractName.substring(nFlagIndex+1);

                if (strFirstCode == null || strFirstCode.isEmpty() || strSecondCode == null || strSecondCode.isEmpty()) {
                    return false;
                }

                arrContractName.add(strFirstCode);
                arrContractName.add(strSecondCode);
            }else if(strContractName.contains("&")) {
                int nFlagIndex = strContractName.indexOf("&");
                if(nFlagIndex < 0 || nFlagIndex >= strContractName.length()-1) {
                    return false;
                }
                String strFirstCode = strContractName.substring(0, nFlagIndex+1);
                String strSecondCode = strContractName.substring(nFlagIndex+1);
                if (strFirstCode == null || strFirstCode.isEmpty() || strSecondCode == null || strSecondCode.isEmpty()) {
                    return false;
                }
                arrContractName.add(strFirstCode);
                arrContractName.add(strSecondCode);
            }else {
                arrContractName.add(strContractName);
                return false;
            }
            return true;
        }
    }
    /**
     * Markers are tried in a fixed priority order: 购, 沽, 买, 卖, "-C-", "-P-", then the last C or P
     * past index 2. Call/put characters stay with the first part ("50ETF购6月3000" gives "50ETF购"
     * and "6月3000"); the other markers begin the second part ("m2405-C-3000" gives "m2405" and
     * "-C-3000"). The list is cleared first and filled only when the method returns true.
     */
    public static boolean separateStringByGouGuorCP(String strContractName, ArrayList<String> arrContractName) {
        if (strContractName == null || strContractName.isEmpty() || arrContractName == null) {
            return false;
        } else {
            arrContractName.clear();
            int nFlagIndex = -1;
            int nFlag = -1;//0-购或沽；1-C或P；2-买或卖
            if (strContractName.contains("购")){
                nFlagIndex = strContractName.indexOf("购");
                nFlag = 0;
            }
            else if (strContractName.contains("沽")){
                nFlagIndex = strContractName.indexOf("沽");
                nFlag = 0;
            } else if (strContractName.contains("买")){
                nFlagIndex = strContractName.indexOf("买");
                nFlag = 2;
            }
            else if (strContractName.contains("卖")){
                nFlagIndex = strContractName.indexOf("卖");
                nFlag = 2;
            }
            else if (strContractName.contains("-C-")){
                nFlagIndex = strContractName.indexOf("-C-");
                nFlag = 1;
            } else if (strContractName.contains("-P-")) {
                nFlagIndex = strContractName.indexOf("-P-");
                nFlag = 1;
            } else if (strContractName.contains("C") || strContractName.contains("P")) {
                int nIndexC = strContractName.lastIndexOf("C");
                int nIndexP = strContractName.lastIndexOf("P");
                // lastIndexOf gives -1 for a missing letter, so the larger index picks whichever
                // of C and P appears later. Example: "m2405C3000" splits into "m2405" and "C3000";
                // "ABC" has C at index 2 and is not split.
                if (nIndexC > 2 || nIndexP > 2) {//合约名称至少三位
                    nFlagIndex = (nIndexC > nIndexP)? nIndexC : nIndexP;
                    nFlag = 1;
                }
            }

            String strFirstCode = null;
            String strSecondCode = null;
            if (nFlagIndex < 0 || nFlagIndex >= strContractName.length()) {
                return false;
            } else if (nFlag == 0) {
                strFirstCode = strContractName.substring(0, nFlagIndex+1);
                strSecondCode = strContractName.substring(nFlagIndex+1);
            } else if (nFlag == 1 || nFlag == 2){
                strFirstCode = strContractName.substring(0, nFlagIndex);
                strSecondCode = strContractName.substring(nFlagIndex);
            } else {
                return false;
            }

            // Covers a marker at the very start or, for flag 0, at the very end, either of which
            // leaves one side empty.
            if (strFirstCode == null || strFirstCode.isEmpty() || strSecondCode == null || strSecondCode.isEmpty()) {
                return false;
            }

            arrContractName.add(strFirstCode);
            arrContractName.add(strSecondCode);
            return true;
        }
    }

    /**
     * 获取多个规则对应的交易代码
     *
     * @param marketID marketID
     * @param code     code
     * @return array
     */
    public static ArrayList<String> getTradeRuledCodeArray(int marketID, String code) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        ArrayList<String> retArray = new ArrayList<>();
        HashMap<String, String[]> rules = PbTradeConfigJson.getInstance().getHQMarketRules();
        if (rules != null && rules.size() > 0) {
            String[] rulesArray = rules.get(String.valueOf(marketID));
            if (rulesArray != null && rulesArray.length > 0) {
                for (int i = 0; i < rulesArray.length; i++) {
                    String ruleType = rulesArray[i];
                    if (ruleType != null) {
                        String ntrCode = getShortCodeByRule(code, ruleType);
                        if (!TextUtils.isEmpty(ntrCode)) {
                            retArray.add(ntrCode);
                        }
                    }
                }
            } else {
                retArray.add(code);
            }
        } else {
            retArray.add(code);
        }
        return retArray;
    }

    /**
     * Rules "3" and "4" throw on codes shorter than four characters after dashes are removed (see
     * removeMiddleSegment).
     */
    private static String getShortCodeByRule(String code, String ruleType) {
        if (ruleType.equals("0")) {
            return getR0ShortCode(code);
        } else if (ruleType.equals("1")) {
            return getR1ShortCode(code);
        } else if (ruleType.equals("2")) {
            return getR2ShortCode(code);
        } else if (ruleType.equals("3")) {
            return getR3ShortCode(code);
        } else if (ruleType.equals("4")) {
            return getR4ShortCode(code);
        } else {
            return "";
        }
    }

    public static boolean isFM(String strPPF_LOGIN_TYPE) {
        return getJygtByPPFType(strPPF_LOGIN_TYPE) == JYGT_FM;
    }

    public static boolean isFeiChuang(String strPPF_LOGIN_TYPE) {
        return getJygtByPPFType(strPPF_LOGIN_TYPE) == JYGT_FC;
    }

    /**
     * Several login types share a gateway, for example "101", "203", "204" and "106" all give
     * HengSheng. Matching is case-insensitive on the literal side, so null or an unlisted type
     * gives -1 rather than an exception.
     */
    public static int getJygtByPPFType(String strPPF_LOGIN_TYPE) {
        int nType = -1;
        if ("101".equalsIgnoreCase(strPPF_LOGIN_TYPE) || "203".equalsIgnoreCase(strPPF_LOGIN_TYPE) || "204".equalsIgnoreCase(strPPF_LOGIN_TYPE) || "106".equalsIgnoreCase(strPPF_LOGIN_TYPE)) {
            nType = JYGT_HengSheng;
        } else if ("102".equalsIgnoreCase(strPPF_LOGIN_TYPE) || "105".equalsIgnoreCase(strPPF_LOGIN_TYPE)) {
            nType = JYGT_JinZheng;
        } else if ("103".equalsIgnoreCase(strPPF_LOGIN_TYPE) || "202".equalsIgnoreCase(strPPF_LOGIN_TYPE)) {
            nType = JYGT_JinShiDa;
        } else if ("104".equalsIgnoreCase(strPPF_LOGIN_TYPE) || "205".equalsIgnoreCase(strPPF_LOGIN_TYPE)) {
            nType = JYGT_DingDian;
        } else if ("201".equalsIgnoreCase(strPPF_LOGIN_TYPE) || "107".equalsIgnoreCase(strPPF_LOGIN_TYPE)) {
            nType = JYGT_CTP;
        } else if ("206".equalsIgnoreCase(strPPF_LOGIN_TYPE)) {
            nType = JYGT_FM;
        } else if ("208".equalsIgnoreCase(strPPF_LOGIN_TYPE)) {
            nType = JYGT_FC;
        }

        return nType;
    }
    public static boolean isHengShengType(String strPPF_LOGIN_TYPE) {
        return getJygtByPPFType(strPPF_LOGIN_TYPE) == JYGT_HengSheng;
    }

    public static boolean isApesoftType(String strPPF_LOGIN_TYPE) {
        return getJygtByPPFType(strPPF_LOGIN_TYPE) == JYGT_DingDian;
    }
    public static boolean isKingStar(String strPPF_LOGIN_TYPE) {
        return getJygtByPPFType(strPPF_LOGIN_TYPE) == JYGT_JinShiDa;
    }

    public static boolean isCTPType(String strPPF_LOGIN_TYPE)
    {
        return getJygtByPPFType(strPPF_LOGIN_TYPE) == JYGT_CTP;
    }

    /**
     * Collects the package names the package manager returns and checks for an exact match. On
     * newer Android versions the list only covers packages visible to this app, so a package
     * hidden by the platform's visibility rules reads as not installed.
     */
    public static boolean isAPKAvalible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        final List<PackageInfo> installedAppInfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (installedAppInfo != null) {
            for (int i = 0; i < installedAppInfo.size(); i++) {
                pName.add(installedAppInfo.get(i).packageName);
            }
        }
        return pName.contains(packageName);
    }

    /**
     * Short counterpart of getLoginTypeTradeName with the same keys: "8" and "9" come from the
     * global quote titles, and every unmatched type is labelled futures. The argument must not be
     * null.
     */
    public static String getLoginTypeName(String PPF_LOGIN_TYPE) {
        String strLoginName = "";
        if (PPF_LOGIN_TYPE.equals("8")) {
            strLoginName = PbGlobalData.getInstance().getHQTitle("8", false);
        } else if (PPF_LOGIN_TYPE.equals("6")) {
            strLoginName = "期权";
        } else if (PPF_LOGIN_TYPE.equalsIgnoreCase("0")) {
            strLoginName = "证券";
        } else if (PPF_LOGIN_TYPE.equalsIgnoreCase("5")) {
            strLoginName = "融资融券";
        } else if (PPF_LOGIN_TYPE.equalsIgnoreCase("7")) {
            strLoginName = "贵金属";
        } else if (PPF_LOGIN_TYPE.equalsIgnoreCase("10")) {
            strLoginName = "现货";
        } else if (PPF_LOGIN_TYPE.equalsIgnoreCase("9")) {
            strLoginName = PbGlobalData.getInstance().getHQTitle("9", false);
        } else {
            strLoginName = "期货";
        }
        return strLoginName;
    }

    //按买卖方向取价差，乘以数量和乘数，四舍五入保留两位小数
    public static String getXQJZ(float fLastPrice, float fBasePrice, int nHoldVol, float multiplier, int nMMBS) {
        // Going through String.valueOf keeps the float's short decimal form, so 3.2f becomes 3.2
        // rather than its binary expansion.
        BigDecimal last = new BigDecimal(String.valueOf(fLastPrice));
        BigDecimal base = new BigDecimal(String.valueOf(fBasePrice));
        BigDecimal result = new BigDecimal("0");
        // Direction 0 takes last minus base, direction 1 base minus last, and any other value
        // leaves zero, giving "0.00". Example: last 3.5, base 3.2, volume 2, multiplier 10,
        // direction 0: 0.3 × 2 × 10 = 6.0, printed as "6.00".
        if (nMMBS == 0) {
            result = last.subtract(base);
        } else if (nMMBS == 1) {
            result = base.subtract(last);
        }
        result = result.multiply(new BigDecimal(String.valueOf(nHoldVol)));
        result = result.multiply(new BigDecimal(String.valueOf(multiplier)));
        result = result.setScale(2, BigDecimal.ROUND_HALF_UP);
        return result.toPlainString();
    }

    /**
     * Same fixed stock-option market set as isStockQiQuan.
     */
    public static boolean isQiQuanMarket(int nMarketID) {
        if (isMarketIdSHGPQQ(nMarketID) ||
                isMarketIdSZGPQQ(nMarketID)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * All three must hold: market 1000, group flag 205 and a contract code starting with "204".
     * The code is dereferenced, so it must not be null.
     */
    public static boolean isSHBondsReverseRepo(int marketID, int groupFlag, String ContractID) {
        if (marketID == 1000 && groupFlag == 205
                && ContractID.startsWith(SH_BONDS_REPO_PREFIX)) {
            return true;
        }

        return false;
    }

    public static boolean isSZBondsReverseRepo(int marketID, int groupFlag) {
        if(marketID == 1001 && groupFlag == 205) {
            //深圳市场不按合约代码判断
            return true;
        }

        return false;
    }

    /**
     * True when either the Shanghai rule (which also checks the code prefix) or the Shenzhen rule
     * (market and group only) accepts the item; null gives false.
     */
    public static boolean isBondsBackReverse(PbNameTableItem nameItem) {
        if(nameItem == null) {
            return false;
        }

        if(PbDataTools.isSHBondsReverseRepo(nameItem.MarketID, nameItem.GroupFlag,nameItem.ContractID) ||
                PbDataTools.isSZBondsReverseRepo(nameItem.MarketID, nameItem.GroupFlag)) {
            return true;
        }else {
            return false;
        }
    }
    /**
     * Same test as the name-table overload, applied to a code-info object.
     */
    public static boolean isBondsBackReverse(PbCodeInfo codeInfo) {
        if(codeInfo == null) {
            return false;
        }
        if(PbDataTools.isSHBondsReverseRepo(codeInfo.MarketID, codeInfo.GroupFlag,codeInfo.ContractID) ||
                PbDataTools.isSZBondsReverseRepo(codeInfo.MarketID, codeInfo.GroupFlag)) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * Returns the input time unchanged when time-zone support is off or no market info is
     * attached. Otherwise it converts from the adjust object's market zone to its trade zone,
     * applying its daylight offset.
     */
    public static int getZoneTime(PbTimeAdjust timeAdjust, int nTimeSour, PbTimeZone.ENUM_LOCAL_TIME_FORMAT enumFormat, Date mDate) {
        if(!PbGlobalData.getInstance().isTimeZoneSupport()) {
            return nTimeSour;
        }else {
            if(timeAdjust != null && timeAdjust.marketInfo!=null) {
                return PbTimeZone.convertTime(nTimeSour, enumFormat,timeAdjust.daylightOffset, timeAdjust.timeZone, timeAdjust.tradeTimeZone, mDate);
            }else {
                return nTimeSour;
            }
        }
    }
    /**
     * The market's daylight-saving bias comes from the global daylight ini file, keyed by the
     * market code. With isTomLocal set, the conversion goes from the fixed zone value 8 to the
     * market's zone; otherwise from the market's zone to 8. An unknown market leaves the time
     * unchanged.
     */
    public static int getZoneTime(int nMarketID, int nTimeSour, PbTimeZone.ENUM_LOCAL_TIME_FORMAT enumFormat, boolean isTomLocal, Date mDate) {
        if(!PbGlobalData.getInstance().isTimeZoneSupport()) {
            return nTimeSour;
        }else {
            PbIniFile mIniFile = PbGlobalData.getInstance().getm_fileDayLightIni();
            PbMarketInfoRecord infoRec = PbHQDataManager.getInstance().getMarketInfoByMarket(nMarketID);
            int nResultTime = nTimeSour;
            if (infoRec != null) {
                int nDayLight = PbTimeZone.getDstBias(infoRec.Code , mIniFile);
                short timeZoneTo = (short) 8;
                short timeZoneFrom = (short) 8;
                if (isTomLocal) {
                    timeZoneTo = infoRec.TimeZone;
                } else {
                    timeZoneFrom = infoRec.TimeZone;
                }
                nResultTime = PbTimeZone.convertTime(nTimeSour, enumFormat, nDayLight, timeZoneFrom, timeZoneTo, mDate);
            }
            return nResultTime;
        }
    }

    /**
     * Applies price * a + YesterdayClose * b in float and truncates toward zero, but only when
     * both YesterdayClose and a are positive; otherwise the price comes back as is. Example: 1000
     * with a 1.1, b 0.01 and YesterdayClose 900 gives 1100 + 9 = 1109.
     */
    public static int convertPriceByFQBackWeightAB(int price,int YesterdayClose, float a, float b) {
        if(YesterdayClose > 0 && a > 0)
        {
            price = (int)(price * a + YesterdayClose * b);
        }

        return price;
    }

    /**
     * Orders cancellable entries first, then the first key as a date "y:m:d", newest first.
     * Two-digit years below 19 sort before all others. Equal first keys sort by the second key as
     * an int, descending. Any parse failure treats the two entries as equal.
     */
    public static void sortListByKey(JSONArray array, final String first, final String second, final boolean sortCDStatus) {
        Collections.sort(array, new Comparator() {
            @Override
            public int compare(Object arg0, Object arg1) {

                try {
                    JSONObject o1 = (JSONObject) arg0;
                    JSONObject o2 = (JSONObject) arg1;

                    //根据委托状态排序(可撤>不可撤)
                    if (sortCDStatus) {
                        // Field "156" holds the order status; a missing field reads as null, which
                        // isCDStatusEnabled treats as cancellable.
                        String strCXZT1 = o1.getAsString("156");
                        String strCXZT2 = o2.getAsString("156");
                        boolean bEnable1 = PbDataTools.isCDStatusEnabled(strCXZT1);
                        boolean bEnable2 = PbDataTools.isCDStatusEnabled(strCXZT2);
                        if(bEnable1 && !bEnable2) {
                            return -1;
                        }else if(!bEnable1 && bEnable2){
                            return 1;
                        }
                    }

                    String a = o1.getAsString(first);
                    String b = o2.getAsString(first);

                    // A missing first key makes a null here, which throws and is caught, so the
                    // pair compares as equal.
                    if (a.equals(b)) {
                        String c = o1.getAsString(second);
                        String d = o2.getAsString(second);
                        // Subtracting the parsed values puts the larger second key first.
                        return PbSTD.StringToInt(d) - PbSTD.StringToInt(c); //降序
                    } else {
                        String[] couple2OfA = a.split(":");
                        String[] couple2OfB = b.split(":");

                        int year1 = Integer.parseInt(couple2OfA[0]);
                        int month1 = Integer.parseInt(couple2OfA[1]);
                        int day1 = Integer.parseInt(couple2OfA[2]);
                        int year2 = Integer.parseInt(couple2OfB[0]);
                        int month2 = Integer.parseInt(couple2OfB[1]);
                        int day2 = Integer.parseInt(couple2OfB[2]);

                        // Example: "18:12:31" sorts ahead of "20:01:01" even though it is the
                        // older date, because years below 19 are placed first.
                        if(year1 < 19 && year2 >=    19 ) {
                            return -1;
                        }else if(year1 >=19 && year2 <19 ) {
                            return 1;
                        }

                        // Example: "20:05:01" against "20:04:30" gives month2 - month1 = 4 - 5 =
                        // -1, so May comes before April and newer dates lead.
                        if (year1 - year2 != 0) {  // 如果年份不同，直接返回结果
                            return year2 - year1;
                        } else if (month1 - month2 != 0) {    // 如果月份不同
                            return month2 - month1;
                        } else {             // 年份与月份都相同则比较日
                            return day2 - day1;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;
            }
        });
    }

    /**
     * Maps a single order-type character to its label, case-sensitively: 'A' to 'E' and 'a' to 'j'
     * are separate codes. Any other character gives "".
     */
    public static String getMMLBMCByMMLB(char strMMBZ) {
        String strRet = "";

        switch (strMMBZ) {
            case '0': {
                strRet = "买入";
            }
            break;
            case '1': {
                strRet = "卖出";
            }
            break;
            case '2': {
                strRet = "ETF申购";
            }
            break;
            case '3': {
                strRet = "ETF赎回";
            }
            break;
            case '4': {
                strRet = "场内基金申购";
            }
            break;
            case '5': {
                strRet = "场内基金赎回";
            }
            break;
            case '6': {
                strRet = "场内基金认购";
            }
            break;
            case '7': {
                strRet = "基金拆分";
            }
            break;
            case '8': {
                strRet = "基金合并";
            }
            break;
            case '9': {
                strRet = "基金转换";
            }
            break;
            case 'A': {
                strRet = "ETF现金认购";
            }
            break;
            case 'B': {
                strRet = "ETF股票认购";
            }
            break;
            case 'C': {
                strRet = "正回购";
            }
            break;
            case 'D': {
                strRet = "逆回购";
            }
            break;
            case 'E': {
                strRet = "新股申购";
            }
            break;
            case 'a': {
                strRet = "融资买入";
            }
            break;
            case 'b': {
                strRet = "融券卖出";
            }
            break;
            case 'c': {
                strRet = "买券还券";
            }
            break;
            case 'd': {
                strRet = "卖券还款";
            }
            break;
            case 'e': {
                strRet = "直接还券";
            }
            break;
            case 'f': {
                strRet = "直接还款";
            }
            break;
            case 'g': {
                strRet = "信用买入";
            }
            break;
            case 'h': {
                strRet = "信用卖出";
            }
            break;
            case 'i': {
                strRet = "担保物转入";
            }
            break;
            case 'j': {
                strRet = "担保物转出";
            }
            break;
            default:
                break;
        }

        return strRet;
    }

    /**
     * Accepts exactly the sixteen consecutive IDs 13000 through 13015.
     */
    public static boolean isGlobalIndex(int nMarketID) {
        return nMarketID == 13000 || nMarketID == 13001 || nMarketID == 13002 || nMarketID == 13003
                || nMarketID == 13004 || nMarketID == 13005 || nMarketID == 13006 || nMarketID == 13007
                || nMarketID == 13008 || nMarketID == 13009 || nMarketID == 13010 || nMarketID == 13011
                || nMarketID == 13012 || nMarketID == 13013 || nMarketID == 13014 || nMarketID == 13015;
    }

    public static boolean isMMLB_BUY(int nMMLB) {
        return false;
    }

    public static boolean isMMLB_SELL(int nMMLB) {
        return false;
    }

    /**
     * isSupportArbitrage depends on this fixed set of five market IDs.
     */
    public static boolean isMarketIdTALSAZA(int nMarketID) {
        return nMarketID == 21004 || nMarketID == 2300 || nMarketID == 2390 || nMarketID == 2310 || nMarketID == 2302;
    }

    /**
     * The set includes 2290 and 2202, which isMarketIdCZCE_QHQQ also picks out as the option
     * markets, so an option market passes both tests.
     */
    public static boolean isMarketIdCZCE(int nMarketID) {
        return nMarketID == 21003 || nMarketID == 2200 || nMarketID == 21007 || nMarketID == 2201
                || nMarketID == 2290 || nMarketID == 2202 || nMarketID == 2210 || nMarketID == 2211;
    }

    public static boolean isMarketIdCZCE_QHQQ(int nMarketID) {
        return nMarketID == 2290 || nMarketID == 2202;
    }

    /**
     * Includes 2102 and 2190, the two markets isMarketIdDCE_QHQQ treats as options, so those pass
     * both tests.
     */
    public static boolean isMarketIdDCE(int nMarketID) {
        return nMarketID == 2100 || nMarketID == 2101 || nMarketID == 2102 || nMarketID == 2190
                || nMarketID == 21002 || nMarketID == 21006 || nMarketID == 2110 || nMarketID == 2111;
    }

    public static boolean isMarketIdDCE_QHQQ(int nMarketID) {
        return nMarketID == 2102 || nMarketID == 2190;
    }

    public static boolean isMarketIdINE(int nMarketID) {
        return nMarketID == 2400 || nMarketID == 2490;
    }

    /**
     * Fixed set of nine market IDs; no config is consulted.
     */
    public static boolean isMarketIdSHFE(int nMarketID) {
        return nMarketID == 2000 || nMarketID == 2001 || nMarketID == 2090 || nMarketID == 21001
                || nMarketID == 21005 || nMarketID == 22001 || nMarketID == 2002 || nMarketID == 2010
                || nMarketID == 2011;
    }

    /**
     * Used by both isStockQiQuan and isQiQuanMarket together with the Shenzhen set.
     */
    public static boolean isMarketIdSHGPQQ(int nMarketID) {
        return nMarketID == 1020 || nMarketID == 1090;
    }

    public static boolean isMarketIdSZGPQQ(int nMarketID) {
        return nMarketID == 1021 || nMarketID == 1091;
    }

    private static boolean isAsciiDigit(char c) {
        return c >= '0' && c <= '9';
    }

    private static int indexOfBoundedDigit(String text, String marker) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(marker)) {
            return -1;
        }

        int index = text.lastIndexOf(marker);
        if (index <= 0 || index >= (text.length() - 1)) {
            return -1;
        }

        if (!isAsciiDigit(text.charAt(index - 1)) || !isAsciiDigit(text.charAt(index + 1))) {
            return -1;
        }
        return index;
    }
}
