/*
 * Filters option position records against a combined-strategy definition and builds the texts and
 * dialogs the strategy pages show. filterOptionsWithStrategy picks candidates for each leg with
 * filterLegsByCP, and for two-leg strategies pairLegs keeps every pair whose expiry, underlying,
 * multiplier and strike order meet the strategy's flags. The attribute getters first read keys
 * cached in the record and otherwise call fillStockRecord, which looks up quote data and writes
 * those keys back into the same JSONObject, so the input records are changed as a side effect.
 * Other helpers look up names and fields in the current trade data's strategy list, filter entrust
 * records by the market of the top page, and build coloured spans.
 */
package com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.uicontroll.PbUIManager;

import io.reactivex.annotations.Nullable;

import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 合约组合相关辅助方法
 */
public class PbOptionCombinedStrategyUtils {

    /**
     * Text of the toast the entrust fragment shows when its query timer fires before an answer.
     */
    public static final String TIME_OUT_STR = "委托超时";

    /**
     * Keys under which pairLegs stores the first leg (MYKEY0) and the second leg (MYKEY1) of each
     * pair.
     */
    public static String MYKEY0 = "MYKEY0";
    public static String MYKEY1 = "MYKEY1";

    /**
     * Keys that fillStockRecord writes into a record to cache quote attributes; the getters below
     * read these before falling back to a quote lookup.
     */
    public static String DAOQIRI = "DAOQIRI";
    public static String BIAODI = "BIAODI";
    public static String DANWEI = "DANWEI";
    public static String XINGQUANJIA = "XINGQUANJIA";
    public static String GOUGU = "GOUGU";
    public static String HQNAME = "HQNAME";

    /**
     * 转换样式
     *
     * @param strategyDirection         原始字符串
     * @param before                    斜杠之前的颜色值
     * @param after                     斜杠之后的颜色值
     */
    public static SpannableString convertStringStyle(String strategyDirection, String before, String after){
        // Precondition: strategyDirection must contain "/", since indexOf returns -1 otherwise and
        // a negative span start is rejected. For "策略/方向" with before null, only "/方向" gets the
        // after colour.
        int splitIndex = strategyDirection.indexOf("/");
        SpannableString ss = new SpannableString(strategyDirection);
        if(before!=null){
            ForegroundColorSpan beforeSpan = new ForegroundColorSpan(PbThemeManager.getInstance().getColorById(before));
            ss.setSpan(beforeSpan, 0, splitIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        ForegroundColorSpan afterSpan = new ForegroundColorSpan(PbThemeManager.getInstance().getColorById(after));
        ss.setSpan(afterSpan, splitIndex, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * 过滤单腿买卖的合约
     *
     * @param cp                    认购/认沽标志(C/P/空格)
     * @param buyOrSell             买卖方向
     * @param optionDatas           期权记录
     * @param strategy              合约组合的记录
     * @return                      过滤得到的单腿买卖记录
     */
    private static JSONArray filterLegsByCP(String cp, String buyOrSell, JSONArray optionDatas, JSONObject strategy) {

        // A null result here makes pairLegs return null for the whole strategy.
        if (cp == null || buyOrSell == null) return null;

        JSONArray datas = new JSONArray();
        String optionCP = "";
        // Maps the strategy's C/P flag to the "0"/"1" form returned by getOptionCP; a space
        // accepts both. Any other value leaves optionCP empty, so only a record whose cp string is
        // empty passes.
        if ("C".equals(cp)) {
            optionCP = "0";
        } else if ("P".equals(cp)) {
            optionCP = "1";
        } else if (" ".equals(cp)) {
            optionCP = " ";
        }

        for (int i = 0; i < optionDatas.size(); i++) {
            JSONObject json = (JSONObject) optionDatas.get(i);
            String unit = json.getAsString("137");
            // Records whose field 137 does not parse to a positive number are skipped.
            if (PbSTD.StringToInt(unit) > 0) {
                // May call fillStockRecord, which caches quote keys into this record.
                String optionCPSrc = getOptionCP(json);
                if (optionCPSrc.equals(optionCP) || " ".equals(optionCP)) {
                    String buySell = json.getAsString("112");
                    String tag = json.getAsString("125");
                    // && binds tighter than ||: buyOrSell "2" keeps only records whose 125 is "1";
                    // any other buyOrSell needs 125 not "1" and 112 equal to buyOrSell. Example:
                    // buyOrSell "0", record 112 "0", 125 "0" is kept.
                    if ("2".equals(buyOrSell) && "1".equals(tag) || !"2".equals(buyOrSell) && !"1".equals(tag) && buyOrSell.equals(buySell)) {
                        // Writes the strategy's 757, 764 and 758 into the input record itself, not
                        // into a copy.
                        json.put("757", strategy.getAsString("757"));
                        json.put("764", strategy.getAsString("764"));
                        json.put("758", strategy.getAsString("758"));
                        datas.add(json);
                    }
                }
            }

        }
        return datas;
    }

    /**
     * 组装两条腿
     *
     * @param topLegs           第一条腿的候选记录
     * @param bottomLegs        第二条腿的候选记录
     * @param strategy          合约组合记录
     * @return                  组装好的合约组合
     */
    private static JSONArray pairLegs(JSONArray topLegs, JSONArray bottomLegs, JSONObject strategy) {
        // Either leg list being null (a missing C/P or direction flag) gives null.
        if (topLegs != null && bottomLegs != null) {
            String strikeDateFlag = strategy.getAsString("759");
            String stockCodeFlag = strategy.getAsString("760");
            String multiFlag = strategy.getAsString("761");
            // Only the sign of 767 minus 771 is used, to choose the required strike order in
            // matchStrikePriceDiff.
            double z1z2 = PbSTD.StringToDouble(strategy.getAsString("767"));
            double z2z3 = PbSTD.StringToDouble(strategy.getAsString("771"));
            JSONArray pairData = new JSONArray();

            for (int i = 0; i < topLegs.size(); i++) {
                JSONObject topJson = (JSONObject) topLegs.get(i);

                for (int j = 0; j < bottomLegs.size(); j++) {
                    JSONObject bottomJson = (JSONObject) bottomLegs.get(j);
                    // Every combination that passes all four checks is added, so one record can
                    // appear in several pairs.
                    if (matchStrikeDate(strikeDateFlag, topJson, bottomJson) && matchStockCode(stockCodeFlag, topJson, bottomJson) && matchMultiplier(multiFlag, topJson, bottomJson) && matchStrikePriceDiff(z1z2 - z2z3, topJson, bottomJson)) {
                        JSONObject jsonObject = new JSONObject();
                        // Each pair holds references to the leg records, so later changes to them
                        // show in the pair.
                        jsonObject.put(PbOptionCombinedStrategyUtils.MYKEY1, bottomJson);
                        jsonObject.put(PbOptionCombinedStrategyUtils.MYKEY0, topJson);
                        pairData.add(jsonObject);
                    }
                }
            }

            return pairData;
        }
        return null;
    }

    /**
     * 根据合约组合的条件，刷选合约组合的腿
     *
     * @param strategy              合约组合的记录
     * @param datas                 全部期权合约记录
     * @return                      满足条件的合约
     */
    public static JSONArray filterOptionsWithStrategy(JSONObject strategy, JSONArray datas) {
        // Null, not an empty array, for missing strategy or empty data.
        if (strategy == null || datas == null || datas.size() < 1) return null;

        // 762 holds the leg count: "1" returns the filtered records, "2" returns pair objects,
        // anything else null. The first leg uses 765/766, the second 769/770.
        String legs = strategy.getAsString("762");
        if ("1".equals(legs)) {//单腿
            String cp = strategy.getAsString("765");
            String buyOrSell = strategy.getAsString("766");
            return filterLegsByCP(cp, buyOrSell, datas, strategy);
        } else if ("2".equals(legs)) {//双腿
            String topCP = strategy.getAsString("765");
            String topBuyOrSell = strategy.getAsString("766");
            String bottomCP = strategy.getAsString("769");
            String bottomBuyOrSell = strategy.getAsString("770");
            JSONArray z1Datas = filterLegsByCP(topCP, topBuyOrSell, datas, strategy);
            JSONArray z2Datas = filterLegsByCP(bottomCP, bottomBuyOrSell, datas, strategy);
            return pairLegs(z1Datas, z2Datas, strategy);
        }

        return null;
    }

    /**
     * Returns the cached call/put flag as stored; if the quote lookup throws, "-1" matches neither
     * "0" nor "1", so the record passes only a " " filter.
     */
    private static String getOptionCP(JSONObject json) {
        String optionCP = json.getAsString(GOUGU);
        if (optionCP != null) {
            return optionCP;
        }

        try {
            PbStockRecord stockRecord = new PbStockRecord();
            fillStockRecord(json, stockRecord);

            return String.valueOf(stockRecord.OptionRecord.OptionCP);
        } catch (Exception e) {

        }
        return "-1";
    }

    /**
     * Converts the trade market and code (54, 63) to a quote market and code, fills stockRecord
     * from PbHQDataManager and caches six attributes into json, so later getters on this record
     * read the cache instead of repeating the lookup.
     */
    private static void fillStockRecord(JSONObject json, PbStockRecord stockRecord) {
        String code = json.getAsString("63");
        String market = json.getAsString("54");
        StringBuffer hqCode = new StringBuffer();
        int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(market, code, hqCode, new StringBuffer());
        PbHQDataManager.getInstance().getHQData(stockRecord, (short) hqMarket, hqCode.toString(), 0);
        int strikeDate = stockRecord.OptionRecord.StrikeDate;
        json.put(DAOQIRI, strikeDate);
        String stockCode = stockRecord.OptionRecord.StockCode;
        json.put(BIAODI, stockCode);
        json.put(DANWEI, stockRecord.OptionRecord.StrikeUnit);
        float strikePrice = stockRecord.OptionRecord.StrikePrice;
        json.put(XINGQUANJIA, strikePrice);
        json.put(GOUGU, stockRecord.OptionRecord.OptionCP);
        String name = stockRecord.ContractName;
        // formatContractLines splits the name into two lines when the splitter succeeds; the parts
        // list is discarded.
        ArrayList<String> strings = new ArrayList<>();
        name = formatContractLines(strings, name);
        json.put(HQNAME, name);
    }

    /**
     * 行权日是否一致
     *
     * @param strikeDateFlag        是否要求相同
     */
    private static boolean matchStrikeDate(String strikeDateFlag, JSONObject topJson, JSONObject bottomJson) {
        // Flag "1" requires equal expiries, "0" requires different ones, and any other value, null
        // included, accepts the pair.
        if ("1".equals(strikeDateFlag)) {
            return getStrikeDate(topJson).equals(getStrikeDate(bottomJson));
        } else if ("0".equals(strikeDateFlag)) {
            return !getStrikeDate(topJson).equals(getStrikeDate(bottomJson));
        }
        return true;
    }

    /**
     * Returns "" when the lookup throws, so two failed lookups compare as equal.
     */
    private static String getStrikeDate(JSONObject json) {
        String strikeDate = json.getAsString(DAOQIRI);
        if (strikeDate != null) {
            return strikeDate;
        }

        try {
            PbStockRecord stockRecord = new PbStockRecord();
            fillStockRecord(json, stockRecord);

            return stockRecord.OptionRecord.StrikeDate + "";
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * 标的是否一致
     */
    private static boolean matchStockCode(String stockCodeFlag, JSONObject topJson, JSONObject bottomJson) {
        // Same flag rule as matchStrikeDate, applied to the underlying code.
        if ("1".equals(stockCodeFlag)) {
            return getStockCode(topJson).equals(getStockCode(bottomJson));
        } else if ("0".equals(stockCodeFlag)) {
            return !getStockCode(topJson).equals(getStockCode(bottomJson));
        }
        return true;
    }

    /**
     * Returns "" if the lookup throws.
     */
    private static String getStockCode(JSONObject bottomJson) {
        String stockCode = bottomJson.getAsString(BIAODI);
        if (stockCode != null) {
            return stockCode;
        }

        try {
            PbStockRecord stockRecord = new PbStockRecord();
            fillStockRecord(bottomJson, stockRecord);

            return stockRecord.OptionRecord.StockCode;
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * 合约单位是否一致
     */
    private static boolean matchMultiplier(String muiltCodeFlag, JSONObject topJson, JSONObject bottomJson) {
        // Same flag rule as matchStrikeDate, applied to the value from getMultiplier.
        if ("1".equals(muiltCodeFlag)) {
            return getMultiplier(topJson).equals(getMultiplier(bottomJson));
        } else if ("0".equals(muiltCodeFlag)) {
            return !getMultiplier(topJson).equals(getMultiplier(bottomJson));
        }
        return true;
    }

    /**
     * Reads the cached DANWEI value, else stockRecord.Multiplier; "" if the lookup throws.
     */
    private static String getMultiplier(JSONObject bottomJson) {
        String strikeUnit = bottomJson.getAsString(DANWEI);
        if (strikeUnit != null) {
            return strikeUnit;
        }

        try {
            PbStockRecord stockRecord = new PbStockRecord();
            fillStockRecord(bottomJson, stockRecord);

            return stockRecord.Multiplier + "";
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * 腿的行权价格之差是否符合填写的计算结果
     */
    private static boolean matchStrikePriceDiff(double strikePriceDiff, JSONObject topJson, JSONObject bottomJson) {
        // Positive diff requires the first leg's strike to be below the second's, negative
        // requires it above, zero requires exact equality. Example: 767=2, 771=1 gives 1, so
        // strikes 2.5 and 3.0 pass. Only NaN reaches the final false.
        if (strikePriceDiff == 0) {
            return getStrikePrice(topJson) - getStrikePrice(bottomJson) == 0;
        } else if (strikePriceDiff > 0) {
            return getStrikePrice(topJson) - getStrikePrice(bottomJson) < 0;
        } else if (strikePriceDiff < 0) {
            return getStrikePrice(topJson) - getStrikePrice(bottomJson) > 0;
        }
        return false;
    }

    /**
     * The cached strike is stored as a float and read back through its string form; 0 when the
     * lookup throws.
     */
    private static double getStrikePrice(JSONObject json) {
        String strikePriceStr = json.getAsString(XINGQUANJIA);
        if (strikePriceStr != null) {
            return PbSTD.StringToDouble(strikePriceStr);
        }

        try {
            PbStockRecord stockRecord = new PbStockRecord();
            fillStockRecord(json, stockRecord);

            return stockRecord.OptionRecord.StrikePrice;
        } catch (Exception e) {

        }
        return 0;
    }

    /**
     * "ZBD" and "ZXJ" map to fixed labels. Otherwise a non-empty other is returned as is; an empty
     * other triggers a search of the strategy list for an entry whose 757 equals temp, returning
     * its non-empty 758, and falls back to other.
     */
    public static String mapCLName(String temp, String other) {
        String name = "";
        if ("ZBD".equals(temp)) {
            name = "普通转备兑";
        } else if ("ZXJ".equals(temp)) {
            name = "备兑转普通";
        } else {
            if (TextUtils.isEmpty(other)) {
                PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                if (tradeData != null) {
                    HashMap clqd = tradeData.getM_ZHBZJCLQD();
                    if (clqd != null) {
                        JSONArray data = (JSONArray) clqd.get("data");
                        if (data != null && data.size() > 0) {
                            if (!TextUtils.isEmpty(temp)) {
                                for (int i = 0; i < data.size(); i++) {
                                    JSONObject json = (JSONObject) data.get(i);
                                    if (temp.equals(json.getAsString("757"))) {
                                        String name2 = json.getAsString("758");
                                        if (!TextUtils.isEmpty(name2)) {
                                            return name2;
                                        }
                                    }
                                }
                            }


                        }
                    }
                }
            }
            return other;
        }
        return name;
    }

    /**
     * index 0 reads code 786 and name 791, any other index reads 787 and 792. The text written
     * into the last buffer argument is formatted into two lines; if that is empty the stored name
     * is used, then the raw code. Returns "" when code or market is missing.
     */
    public static String getHYName(JSONObject contractJson, int index, ArrayList<String> strings) {
        String codeOrigin = contractJson.getAsString(index == 0 ? "786" : "787");
        String market = contractJson.getAsString("54");
        String name = "";
        if (!TextUtils.isEmpty(codeOrigin) && !TextUtils.isEmpty(market)) {
            StringBuffer hqCode = new StringBuffer();
            PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(market, codeOrigin, null, hqCode);
            name = hqCode.toString();

            name = formatContractLines(strings, name);
            if (TextUtils.isEmpty(name)) {
                String nameOrigin = contractJson.getAsString(index == 0 ? "791" : "792");

                return TextUtils.isEmpty(nameOrigin) ? codeOrigin : nameOrigin;
            } else {
                return name;
            }
        }

        return name;
    }

    /**
     * strings is cleared and reused; on a successful split it holds the parts and the result joins
     * the first two with a newline, else the input comes back unchanged.
     */
    private static String formatContractLines(ArrayList<String> strings, String nameExample) {
        strings.clear();
        if (PbDataTools.separateStringByGouGuorCP(nameExample, strings)) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(strings.get(0)).append("\n").append(strings.get(1));
            return buffer.toString();
        }
        return nameExample;
    }

    /**
     * Returns the value under key str from the strategy-list entry whose 757 equals cp, which is
     * null if that entry lacks the key; "" when no entry matches or the list is unavailable.
     */
    public static String getEmptyStepFromQDList(String str, String cp) {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null) {
            HashMap clqd = tradeData.getM_ZHBZJCLQD();
            if (clqd != null) {
                JSONArray data = (JSONArray) clqd.get("data");
                if (data != null && data.size() > 0) {
                    if (!TextUtils.isEmpty(cp)) {
                        for (int i = 0; i < data.size(); i++) {
                            JSONObject json = (JSONObject) data.get(i);
                            if (cp.equals(json.getAsString("757"))) {
                                return json.getAsString(str);
                            }
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Applies one theme colour to every view passed.
     */
    public static void setTextsColor(String color, TextView... views) {
        for (TextView textView : views) {
            textView.setTextColor(PbThemeManager.getInstance().getColorById(color));
        }
    }

    /**
     * The dialog is attached to the activity on top of the stack; its confirm handler does nothing
     * further.
     */
    public static void showErrorDialog(String error) {
        Activity activity = PbActivityStack.getInstance().currentActivity();
        PbAlertDialog dialog = new PbAlertDialog(activity).builder();
        dialog.setMsg(error).setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", v -> onErrorConfirmClick(v)).show();
    }

    /**
     * Only the first occurrence of hightLight is coloured c_1_1; it must occur in content, since
     * indexOf returns -1 otherwise.
     */
    public static void showConfirmDialog(String content, String hightLight, View.OnClickListener listener) {
        int start = content.indexOf(hightLight);
        SpannableString confirmDialogContent = new SpannableString(content);
        confirmDialogContent.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_1")),
                start, start + hightLight.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        Activity activity = PbActivityStack.getInstance().currentActivity();
        PbAlertDialog dialog = new PbAlertDialog(activity).builder();
        dialog.setMsg(confirmDialogContent).setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", listener)
                .setNegativeButton("取消", null).show();
    }

    /**
     * Null names become empty and newlines are removed so two-line names fit one row. Labels are
     * coloured c_1_7 and values c_1_6; the amount goes through StringToInt, so "100" shows as 100.
     */
    public static SpannableStringBuilder getConfirmDialogContent(String contractName1, String contractName2, String entrustAmount) {
        if (contractName1 == null) {
            contractName1 = "";
        }
        if (contractName2 == null) {
            contractName2 = "";
        }
        String head1 = "合约1名称:";
        String tail1 = contractName1.replace("\n", "");
        String text1 = head1.concat(tail1);
        SpannableStringBuilder builder = new SpannableStringBuilder(text1);
        ForegroundColorSpan span11 = new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_7"));
        builder.setSpan(span11, 0, head1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan span12 = new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_6"));
        builder.setSpan(span12, head1.length(), builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        String head2 = "合约2名称:";
        String tail2 = contractName2.replace("\n", "");
        String text2 = head2.concat(tail2);
        SpannableStringBuilder builder2 = new SpannableStringBuilder(text2);
        ForegroundColorSpan span21 = new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_7"));
        builder2.setSpan(span21, 0, head2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan span22 = new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_6"));
        builder2.setSpan(span22, head2.length(), builder2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        String head3 = "委托数量:";
        String tail3 = String.valueOf(PbSTD.StringToInt(entrustAmount));
        String text3 = head3.concat(tail3);
        SpannableStringBuilder builder3 = new SpannableStringBuilder(text3);
        ForegroundColorSpan span31 = new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_7"));
        builder3.setSpan(span31, 0, head3.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan span32 = new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_6"));
        builder3.setSpan(span32, head3.length(), builder3.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // Appends into the first builder, which is the object returned, giving three lines.
        SpannableStringBuilder entrustContent = builder
                .append("\n").append(builder2)
                .append("\n").append(builder3);
        return entrustContent;
    }

    private static void onErrorConfirmClick(View v) {

    }

    /**
     * Missing input yields an empty array. Keeps records whose 54 equals marketA and, when cl is
     * given, drops those whose 757 equals cl.
     */
    @Nullable
    public static JSONArray filterMarketDatas(String marketA, JSONArray datas, String cl) {
        if (datas == null || datas.size() < 1 || marketA == null) {
            return new JSONArray();
        }
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < datas.size(); i++) {
            JSONObject jsonObject = (JSONObject) datas.get(i);
            if (marketA.equals(jsonObject.getAsString("54"))) {
                if (cl == null) {
                    jsonArray.add(jsonObject);
                } else {
                    if (!cl.equals(jsonObject.getAsString("757"))) {
                        jsonArray.add(jsonObject);
                    }
                }
            }
        }
        return jsonArray;
    }

    /**
     * Returns the request id that callers compare against incoming responses.
     */
    public static int requestWT(int uiId, String optCode) {
        int topPageId = PbUIManager.getInstance().getTopPageId();
        return PbJYDataManager.getInstance().Request_ListQuery(uiId, topPageId, topPageId, -1, optCode);
    }

    /**
     * Keeps records whose 135 parses above zero; null input gives an empty array.
     */
    public static JSONArray filterCCWithNum(JSONArray jsonArray) {
        JSONArray jsonArray1 = new JSONArray();
        for (int i = 0; jsonArray != null && i < jsonArray.size(); i++) {
            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
            int ccCount = PbSTD.StringToInt(jsonObject.getAsString("135"));
            if (ccCount > 0) {
                jsonArray1.add(jsonObject);
            }
        }
        return jsonArray1;
    }

    /**
     * Page 802213 gets its own path; 802212 and every other page share the first one.
     */
    public static String getStrategyExplainUrl(){
        int topPageId = PbUIManager.getInstance().getTopPageId();
        if(topPageId == 802212){
            return "web0/modules/trade/index.html#/option/strategy";
        }
        if(topPageId == 802213){
            return "web0/modules/trade/index.html#/option/strategysz";
        }
        return "web0/modules/trade/index.html#/option/strategy";
    }

    /**
     * Page 802212 keeps "SHQQ-A" records except "ZXJ" entries, 802213 keeps all "SZQQ-A" records,
     * and any other page gets an empty array.
     */
    public static JSONArray filterMarketDatas(JSONArray datasOri) {
        JSONArray datas;
        int topPageId = PbUIManager.getInstance().getTopPageId();
        if (topPageId == 802212) {
            datas = filterMarketDatas("SHQQ-A", datasOri, "ZXJ");
        } else if(topPageId == 802213){
            datas = filterMarketDatas("SZQQ-A", datasOri, null);
        }else{
            datas = new JSONArray();
        }
        return datas;
    }

    /**
     * Reads field 65 of the first data entry, e.g. "123" gives "委托编号:123". An empty value or any
     * exception (missing data, wrong type, empty array) gives "委托已发送".
     */
    public static String getWtResponseMsg(JSONObject resultData) {
        if (resultData == null) {
            return "";
        }
        String msg = "";
        try {
            JSONArray data = (JSONArray) resultData.get("data");
            JSONObject result = (JSONObject) data.get(0);
            msg = result.getAsString("65");
            if (TextUtils.isEmpty(msg)) {
                return "委托已发送";
            }
            msg = "委托编号:" + msg;
        } catch (Exception e) {
            msg = "委托已发送";
        }
        return msg;
    }
}
