/*
 * Static helpers for trade detail screens that read order and deal fields from JSONObject maps by
 * numeric string keys and turn them into display strings, colors and checks. Price and amount text
 * goes through formatWithDigits, which uses a DecimalFormat cached per decimal count;
 * getMarketReservedDecimal returns -1 when no decimal count is known, and callers such as getPrice
 * treat -1 as "keep the raw value". Profit, spread and market-value helpers do their arithmetic in
 * BigDecimal or double and return "--" or "-" where input can't be computed. Date helpers share
 * one lazily created SimpleDateFormat, and the DecimalFormat cache is a public static map filled
 * on demand.
 */
package com.galrero.pbmobile.trade.tradedetailpages.utils;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public final class PbTradeDetailUtils {
    private static SimpleDateFormat dateFormat;
    /**
     * Cache of formatters keyed by decimal count, created lazily by getDecimalFormat; entries are
     * never removed.
     */
    public static SparseArray<DecimalFormat> decimalFormats;
    public static final int PUSHED_DATA_PROCESSED_FIN = -555;
    public static final int STOCK_INFO_UPDATED = -666;

    private PbTradeDetailUtils(){}

    /**
     * Builds the pattern "0." followed by decimalLength zeros and caches it, so 2 gives "0.00" and
     * formats 3.14159 as "3.14"; a length of 0 gives the pattern "0.", which formatWithDigits
     * never asks for because it routes zero digits to roundDecimal.
     */
    private static DecimalFormat getDecimalFormat(int decimalLength){
        if(decimalFormats == null){
            decimalFormats = new SparseArray<DecimalFormat>();
        }
        DecimalFormat decimalFormat= decimalFormats.get(decimalLength);
        if(decimalFormat != null){
            return decimalFormat;
        }
        String scale = "0.";
        for (int i = 0; i < decimalLength;i++){
            scale+="0";
        }
        decimalFormat = new DecimalFormat(scale);
        decimalFormats.put(decimalLength,decimalFormat);
        return decimalFormat;
    }

    private static void sortArrayByKey(JSONArray array, String key, String key1) {
        PbDataTools.sortListByKey(array,key,key1,false);
    }

    public static boolean isListEmpty(Object[] obj){
        return obj == null || obj.length == 0;
    }

    private static void initDateFormat(){
        if(dateFormat == null){
            dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        }
    }

    /**
     * 利用SimpleDateFormat计算两个日期间相隔的天数
     * fristDate -后一个日期,secondDate -前一个日期
     */
    public static int getDaysFromDates(String fristDate,String secondDate){
        long days = 0;
        try{
            initDateFormat();
            Date date = dateFormat.parse(fristDate);
            Date date2 = dateFormat.parse(secondDate);
            // The millisecond difference is divided down to whole days with integer division, so a
            // partial day is dropped.
            days = (date2.getTime() - date.getTime())/1000/60/60/24;
        }catch (Exception e){
            e.printStackTrace();
            return -1;
        }
        // The sign is flipped so a later first date and an earlier second date give a positive
        // count; an unparsable date returns -1, which can't be told apart from a real one-day
        // difference.
        return -(int) days;
    }
    /**
     * Passes today's date as the second argument, so the result is secondDate minus today: a date
     * three days after today returns 3, a date three days before it returns -3.
     */
    public static int getDaysFromDates(String secondDate){
        initDateFormat();
        String time = dateFormat.format(new Date());
        return getDaysFromDates(secondDate,time);
    }

    /**
     * 获取交易系统问询命令返回jdata中的市场和代码字段
     */
    public static int getMarketInfoFromTradeInfo(JSONObject jsonObject, StringBuffer market, StringBuffer code) {
        if (market == null || code == null) {
            return 0;
        }
        // Keys "63" and "54" hold the trade market and trade code; both must be present before
        // conversion, otherwise 0 is returned and the buffers are left untouched.
        String tradeMarket = jsonObject.getAsString("63");
        String tradeCode = jsonObject.getAsString("54");
        if (!TextUtils.isEmpty(tradeMarket) && !TextUtils.isEmpty(tradeCode)) {
            // 返回转换结果
            return PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeCode, tradeMarket, market, code);
        } else {
            return 0;
        }
    }

    /**
     * Returns false for an empty price and true when no step is given, so a missing step never
     * blocks a price.
     */
    public static boolean isPriceMatchMinPriceStep(String priceStr, String minPriceStep) {
        if (TextUtils.isEmpty(priceStr)) {
            return false;
        }
        if (TextUtils.isEmpty(minPriceStep)) {
            return true;
        }
        priceStr = PbSTD.subZeroAndDot(priceStr);
        minPriceStep = PbSTD.subZeroAndDot(minPriceStep);
        int dotIndex = priceStr.indexOf(".");
        int minPriceDotIndex = minPriceStep.indexOf(".");
        int priceDecimalLength = 0;
        if (dotIndex >= 0) {
            priceDecimalLength = priceStr.length() - dotIndex - 1;
        }
        int minPriceDecimalCount = 0;
        if (minPriceDotIndex >= 0) {
            minPriceDecimalCount = minPriceStep.length() - minPriceDotIndex - 1;
        }
        // 判断价格最低精度是否比报价最小变动价格的精度要高
        if (priceDecimalLength > minPriceDecimalCount) {
            return false;
        }
        // 比较交易的最小变动单位小
        int maxDecimalLength = Math.max(priceDecimalLength, minPriceDecimalCount);
        if (maxDecimalLength > 0) {
            // Both values are scaled to integers by the larger decimal count, and the added 0.5
            // rounds the scaled double to the nearest long so a product such as 1024.9999 becomes
            // 1025: price "10.25" with step "0.05" gives 1025 % 5 == 0, which passes.
            long price = (long) (PbSTD.StringToValue(priceStr) * Math.pow(10.0, maxDecimalLength) + 0.5);
            long minPriceStepValue = (long) (PbSTD.StringToValue(minPriceStep) * Math.pow(10.0, maxDecimalLength) + 0.5);
            // A step that scales to zero is treated as no constraint, which also keeps the modulo
            // from dividing by zero.
            if (minPriceStepValue == 0 || price % minPriceStepValue == 0) {
                return true;
            } else {
                return false;
            }
        } else {
            // Whole-number branch: price "15" with step "5" passes, "16" with step "5" fails.
            long price = PbSTD.StringToLong(priceStr);
            long minPriceStepValue = PbSTD.StringToLong(minPriceStep);
            if (minPriceStepValue == 0 || price % minPriceStepValue == 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Returns -1 for a negative market, an empty code or a code missing from the quote name table;
     * formatWithDigits and getPrice read -1 as "no fixed decimal count".
     */
    public static int getMarketReservedDecimal(int marketNo, String code) {
        if (marketNo < 0 || TextUtils.isEmpty(code)) {
            return -1;
        }
        PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem((short) marketNo, code);
        if (nameTableItem != null) {
            return nameTableItem.PriceDecimal;
        }
        return  -1;
    }

    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // The whole string must match: an optional minus then at least one digit; because of the
        // .* the remaining characters are not constrained by the pattern, so "12" and "1.5" pass
        // while ".5" and "abc" fail.
        Pattern pattern = Pattern.compile("-?[0-9]+.*[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    public static String getPrice(JSONObject trade, int priceDecimalReserved) {
        String pricePrefix = "----";
        if (trade == null) {
            return "----";
        }
        // Key "40" is the price type and "129" the price value; with no usable price the text
        // falls back to "----".
        String priceType = trade.getAsString("40");
        String priceValue = trade.getAsString("129");
        String price;
        if (priceDecimalReserved > -1) {
            price = PbTradeDetailUtils.formatWithDigits(priceValue, priceDecimalReserved);
        } else {
            price = PbSTD.subZeroAndDot(priceValue);
        }
        if (!TextUtils.isEmpty(price)) {
            pricePrefix = price;
        }
        if (TextUtils.isEmpty(priceType)) {
            return pricePrefix;
        } else {
            String tc = trade.getAsString("41");
            String vc = trade.getAsString("42");
            String priceResult;
            // Only price type '2' shows the numeric price; the " FOK" suffix needs key "41" to
            // equal POBO_TRADE_TC_IOC and key "42" to equal POBO_TRADE_VC_CV, and " FAK" needs the
            // same "41" with POBO_TRADE_VC_AV in "42".
            if (priceType.equalsIgnoreCase(String.valueOf('2'))) {
                boolean isHasTcIOC = String.valueOf(PbJYDefine.POBO_TRADE_TC_IOC).equalsIgnoreCase(tc);
                boolean isHasVcFOK = String.valueOf(PbJYDefine.POBO_TRADE_VC_CV).equalsIgnoreCase(vc);
                if (isHasTcIOC && isHasVcFOK) {
                    priceResult = pricePrefix + " FOK";
                } else {
                    boolean isHasVcFAK = String.valueOf(PbJYDefine.POBO_TRADE_VC_AV).equalsIgnoreCase(vc);
                    if (isHasTcIOC && isHasVcFAK) {
                        priceResult = pricePrefix + " FAK";
                    } else {
                        priceResult = pricePrefix;
                    }
                }
                return priceResult;
            } else {
                // Any other non-empty price type shows the text "市价" and ignores the price value.
                return "市价";
            }
        }
    }

    public static int getTradeDirectionColor(JSONObject object) {
        // Key "112" equal to '0' gets the theme's up color; every other value, including a missing
        // key, gets the down color.
        String direction = object.getAsString("112");
        if (String.valueOf('0').equalsIgnoreCase(direction)) {
            // 买
            return PbThemeManager.getInstance().getUpColor();
        }
        return PbThemeManager.getInstance().getDownColor();
    }

    /**
     * Codes other than '0', '1', '2' and '4', including null, give an empty suffix.
     */
    public static String getTransactionType(String tc) {
        if (String.valueOf('0').equalsIgnoreCase(tc)) {
            // 开仓
            return "开";
        } else if (String.valueOf('1').equalsIgnoreCase(tc)) {
            // 平仓
            return "平";
        } else if (String.valueOf('2').equalsIgnoreCase(tc)) {
            // 平今仓
            return "平今";
        } else if (String.valueOf('4').equalsIgnoreCase(tc)) {
            // 强平
            return "强平";
        }
        return "";
    }

    public static CharSequence getTradeDirection(JSONObject data, Context context) {
        String tc = data.getAsString("117");
        String direction = data.getAsString("112");
        String tradeTc = PbTradeDetailUtils.getTransactionType(tc);
        boolean isBuy = false;
        String sale;
        if (String.valueOf('0').equalsIgnoreCase(direction)) {
            sale = "买";
            // 买
            isBuy = true;
        } else {
            sale = "卖";
            isBuy = false;
        }
        int color = 0;
        PbThemeManager themeManager = PbThemeManager.getInstance();
        if (isBuy) {
            color = themeManager.getUpColor();
        } else {
            color = themeManager.getDownColor();
        }
        // The open or close suffix from key "117" is appended, e.g. '0' with '1' gives "买平".
        sale += tradeTc;
        // When isWPLogin is true the label is replaced outright by "买入" or "卖出", so the open or
        // close suffix is dropped.
        if (PbGlobalData.getInstance().isWPLogin()) {
            if (isBuy) {
                sale = "买入";
            } else {
                sale = "卖出";
            }
        }
        SpannableString colorful = new SpannableString(sale);
        // The color span covers the whole label text.
        colorful.setSpan(new ForegroundColorSpan(color), 0, colorful.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return colorful;
    }

    public static void setTextViewDirection(TextView view, JSONObject jsonObject) {
        if (view != null && jsonObject != null) {
            CharSequence direction = getTradeDirection(jsonObject, view.getContext());
            view.setText(direction);
        }
    }

    /**
     * Builds the same label text as the Spannable overload, without color.
     */
    public static String getTradeDirection(JSONObject data) {
        String tc = data.getAsString("117");
        String direction = data.getAsString("112");
        String tradeTc = getTransactionType(tc);
        String sale = "";
        boolean isBuy = false;
        if (String.valueOf('0').equalsIgnoreCase(direction)) {
            sale = "买";
            // 买
            isBuy = true;
        } else {
            sale = "卖";
            isBuy = false;
        }
        if (PbGlobalData.getInstance().isWPLogin()) {
            if (isBuy) {
                sale += "入";
            } else {
                sale += "出";
            }
        } else {
            sale += tradeTc;
        }
        return sale;
    }

    /**
     * Appends the label to the caller's builder and returns the theme's up or down color value;
     * returns -1 without reading data when the builder is null.
     */
    public static @ColorRes
    int getTradeDirection(JSONObject data, StringBuilder direction) {
        if (direction == null) {
            return -1;
        }
        String tc = data.getAsString("117");
        String direc = data.getAsString("112");
        String tradeTc = getTransactionType(tc);
        String sale;
        int color = 0;
        PbThemeManager themeManager = PbThemeManager.getInstance();
        boolean isBuy = false;
        if (String.valueOf('0').equalsIgnoreCase(direc)) {
            sale = "买";
            // 买
            isBuy = true;
        } else {
            sale = "卖";
            isBuy = false;
        }
        if (isBuy) {
            color = themeManager.getUpColor();
        } else {
            color = themeManager.getDownColor();
        }
        if (PbGlobalData.getInstance().isWPLogin()) {
            if (isBuy) {
                sale += "入";
            } else {
                sale += "出";
            }
        } else {
            sale += tradeTc;
        }
        direction.append(sale);
        return color;
    }

    public static boolean isListEmpty(List list) {
        return list == null || list.size() < 1;
    }

    private static void sortArrayWithComparator(JSONArray array, Comparator<Object> objectComparator) {
        Collections.sort(array, objectComparator);
    }

    /**
     * Sorts the deal list in place by key "116" and then "66" through PbDataTools.sortListByKey,
     * with its last flag set to false.
     */
    public static void sortDealListByTime(JSONArray mDealListArray) {
        PbTradeDetailUtils.sortArrayByKey(mDealListArray, "116", "66");
    }

    /**
     * 格式化金额等显示，精确到2位小数位
     *
     * @return 格式化结果
     */
    public static String formatCurrency(String str) {
        // 1. 千分位格式，最多保留2位小数
        DecimalFormat mDecimalFormat = new DecimalFormat("#,###.##");
        // 2. 获取格式化字符串
        return mDecimalFormat.format(PbSTD.StringToDouble(str));
    }

    /**
     * 小数点后数字限制
     *
     * @param value 需要格式化的值
     * @param pointNum 小数点后面几位
     */
    public static String formatWithDigits(String value, int pointNum) {
        String showStr = "";
        if (TextUtils.isEmpty(value)) {
            return showStr;
        }
        // 校验 值 合法性
        if (pointNum < 0 || !isNumeric(value) || value.equalsIgnoreCase("null")) {
            return value;
        }
        // Any value that parses to zero shows "0.00", whatever digit count was asked for.
        if (PbSTD.StringToValue(value) == 0) {
            showStr = "0.00";
            return showStr;
        }

        try {
            // 检验 小数位 是否接入
            if (pointNum == 0) {
                // Zero digits truncates instead of rounding: "12.7" becomes "12".
                showStr = roundDecimal(value);
            }
            else {
                DecimalFormat mDecimalFormat = getDecimalFormat(pointNum);
                // 获取格式化字符串
                showStr = mDecimalFormat.format(PbSTD.StringToDouble(value));
            }
        } catch (Exception e) {
            // 抛出异常时，显示源值
            showStr = value;
            e.printStackTrace();
        }
        return showStr;
    }

    /**
     * Returns "----" for empty or non-numeric input; otherwise keeps only the text before the
     * first dot, with no rounding.
     */
    public static String roundDecimal(String decimalStr) {
        if (TextUtils.isEmpty(decimalStr)) {
            return "----";
        }
        if (!isNumeric(decimalStr)) {
            return "----";
        }
        int index = decimalStr.indexOf(".");
        if (index > 0) {
            // 1. 截取小数点左边 整数部分
            decimalStr = decimalStr.split("\\.")[0];
        }
        return decimalStr;
    }

    /**
     * 盈亏 计算
     *
     * @return 盈亏值
     */
    public static String calFloatingGain(boolean isBuy, String upVal, String downVal, String volume,
                                         String PriceUnit) {
        try {
            // 1. 初始化
            BigDecimal cutPrice;
            // upVal is the price the difference is taken from for a buy and downVal the price
            // subtracted; any string BigDecimal can't parse lands in the catch and yields "--".
            BigDecimal prePrice = new BigDecimal(downVal);
            BigDecimal buyPrice = new BigDecimal(upVal);
            BigDecimal count = new BigDecimal(volume);
            BigDecimal PriceUnitDecimal = new BigDecimal(PriceUnit);
            if (isBuy) {
                cutPrice = buyPrice.subtract(prePrice);
            } else {
                cutPrice = prePrice.subtract(buyPrice);
            }
            // 2. 返回计算结果
            return cutPrice.multiply(count).multiply(PriceUnitDecimal).toPlainString();
        } catch (Exception e) {
            return "--";
        }
    }

    // 价差比例 计算
    public static String calFYBL(String callPriceStr, String putPriceStr) {
        try {
            // 1. 初始化
            BigDecimal callPrice = new BigDecimal(callPriceStr);
            BigDecimal putPrice = new BigDecimal(putPriceStr);
            // 2. 计算
            // 按DECIMAL64精度计算商
            BigDecimal cutPrice = callPrice.divide(putPrice.abs(), MathContext.DECIMAL64);
            double fybl = cutPrice.doubleValue() * 100;
            return String.format("%.2f%s", fybl, "%");
        } catch (Exception e) {
            return "--";
        }
    }

    /**
     * 盈亏计算(买+100元  卖-100)
     *
     * @param isBuy     是否为买
     * @param upVal     高位
     * @param downVal   低位
     */
    public static String calYingLiJiaCha(boolean isBuy, String upVal, String downVal) {
        // A downVal that parses to an int of zero returns "--" before any BigDecimal work.
        int oldValue = PbSTD.StringToInt(downVal);
        if (oldValue == 0) {
            return "--";
        }
        try {
            // 1. 初始化
            BigDecimal cutPrice;
            BigDecimal prePrice = new BigDecimal(upVal);
            BigDecimal buyPrice = new BigDecimal(downVal);
            if (isBuy) {
                // Buy gives upVal minus downVal and sell the reverse, e.g. buy with "12.5" and
                // "10" gives "2.5".
                cutPrice = prePrice.subtract(buyPrice);
            } else {
                cutPrice = buyPrice.subtract(prePrice);
            }
            // 2. 计算结果
            return cutPrice.toPlainString();
        } catch (Exception e) {
            return "--";
        }
    }

    // 市值 计算
    public static double calShiZhi(boolean isBuy, String lastPrice, int VolumeMultiple, String Position) {
        // The product is computed in double, so multiple times position can't overflow int: price
        // 10.0, multiple 10, position 3 gives 300 for a buy and -300 for a sell.
        double price = PbSTD.StringToDouble(lastPrice);
        int multiple = VolumeMultiple;
        int position = PbSTD.StringToInt(Position);
        if (isBuy) {
            return price * multiple * position * 1;
        }
        return price * multiple * position * (-1);
    }

    // 盈亏百分比
    public static String calFloatingGainPercent(boolean isBuy, String lastPrice, String OpenPrice) {
        //开仓价为0时无法计算比例，直接返回"-"
        BigDecimal openPrice = new BigDecimal(OpenPrice);
        if (openPrice.compareTo(BigDecimal.ZERO) == 0) {
            return "-";
        }
        BigDecimal barPrice = new BigDecimal(100);

        BigDecimal curPrice = new BigDecimal(lastPrice);
        BigDecimal openP = new BigDecimal(OpenPrice);
        if (isBuy) {
            //做多盈亏百分比 = ((现价-开仓价)*100)/开仓价
            curPrice = curPrice.subtract(openP);
        } else {
            //做空盈亏百分比 = ((开仓价-现价)*100)/开仓价
            curPrice = openP.subtract(curPrice);
        }
        // Rounded half up to two decimals: a buy opened at 100 with last price 110 gives (10 *
        // 100) / 100 = "10.00".
        return curPrice.multiply(barPrice).divide(openP, 2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }


    /**
     * Empty and one-character accounts are returned unchanged; when the config entry
     * "fullTradeAccount" under "appSetting" is "1" the full account is returned.
     */
    public static String secrityAccount(String account) {
        if(!TextUtils.isEmpty(account) && account.length()!=1) {
            String fullTradeAccountSetting = PbGlobalData.getInstance().readFromConfigCenter("appSetting","fullTradeAccount");
            if(!TextUtils.isEmpty(fullTradeAccountSetting)) {
                if (fullTradeAccountSetting.equalsIgnoreCase("1")) {
                    return account;
                }
            }
            int accountLen = account.length();
            // Accounts of five or more characters go to getStarString with 2 and 2, those of three
            // or four with 1 and 1, and two-character accounts stay as they are.
            if (accountLen >= 5){
                account = PbViewTools.getStarString(account, 2, 2, null);
            }else if (accountLen > 2){
                account = PbViewTools.getStarString(account, 1, 1, null);
            }
        }
        return account;
    }

    /**
     * 判断是否是期货期权
     */
    public static boolean isFutureOrOption(String market, String code) {
        StringBuffer HQCode = new StringBuffer();
        // The return value of the conversion is used as the quote market number and HQCode as the
        // quote code; no market buffer is passed.
        int retVal = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(market, code, HQCode, null);
        String marketCode = HQCode.toString();
        PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem((short) retVal, marketCode);
        if (item == null) {
            return false;
        }
        short groupFlag = item.GroupFlag;
        // The instrument counts when either PbDataTools check on the market and group flag accepts
        // it; a code missing from the name table returns false.
        boolean isFuture = PbDataTools.isStockQHQiQuan(retVal, groupFlag);
        if (isFuture) {
            return true;
        }
        return PbDataTools.isStockGZQiQuan(retVal, groupFlag);
    }

    public static void hideSoftInputMethod(EditText ed, Activity activity) {
        // Setting TYPE_NULL stops the field from bringing up the soft keyboard when it takes
        // focus, and the call below hides one that is already shown.
        ed.setInputType(InputType.TYPE_NULL);

        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(ed.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The message for an order whose price mode found no price: mode 1 is the last price; mode 0
     * (opposite price) reads the bid for a sell ('1') and the ask for a buy, mode 2 (queue price)
     * the other way round.
     */
    public static String getTradePriceErrorMsg(int priceMode, char mmlb) {
        String priceName;
        if (priceMode == 1) {
            priceName = "最新价";
        } else {
            // Mode 0 with mmlb '1' gives true == true and "买一价"; mode 0 with any other mmlb, or
            // mode 2 with '1', gives "卖一价"; every mode other than 0 and 1 follows mode 2.
            priceName = (priceMode == 0) == (mmlb == '1') ? "买一价" : "卖一价";
        }
        return priceName + "无效，无法委托";
    }
}
