/*
 * Static helpers for the trade pages. They turn trade records into display text (order price
 * labels, now price, cell gravity, rise and fall colour), sum the floating gain of held stocks
 * from quote snapshots, and subscribe to quote pushes for every held contract. The gain and
 * subscription helpers read shared quote and trade singletons and call checkIfMainThread first, so
 * they throw if run on the UI thread. Trade-side market and code values are converted to
 * quote-side ones through PbTradeData or PbTradeDetailUtils before any quote lookup.
 */
package com.galrero.pbmobile.trade.optionandstockpages.utils;

import android.os.Looper;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;

import androidx.annotation.ColorRes;
import androidx.annotation.WorkerThread;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.interfaces.IMappingData;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public final class OptionStockUtils {
    private OptionStockUtils() {
    }

    @WorkerThread
    public static String calStockFloatingGainTotal(JSONArray holdList) {
        checkIfMainThread("calStockFloatingGainTotal can not be called in mainthread");
        BigDecimal floatingGain = BigDecimal.ZERO;
        // An empty list yields the placeholder "----" instead of a zero total.
        if (PbTradeDetailUtils.isListEmpty(holdList)) {
            return "----";
        }
        // digit starts at 3 and is overwritten by each holding whose name table item is found, so
        // the total is formatted with the decimals of the last such holding.
        short digit = 3;
        for (Object item : holdList) {
            JSONObject jsonObject = (JSONObject) item;
            String contractCode = jsonObject.getAsString("63");
            PbNameTableItem nameTableItem = PbTradeData.GetNameTableItemFromTradeMarketAndCode(jsonObject.getAsString("54"), contractCode);
            if (nameTableItem != null) {
                digit = nameTableItem.PriceDecimal;
            }
            PbStockRecord pbStockRecord = new PbStockRecord();
            // Holdings with no name table entry or no quote snapshot are left out of the total
            // entirely.
            if (nameTableItem != null && PbHQDataManager.getInstance().getHQData(pbStockRecord, nameTableItem.MarketID, nameTableItem.ContractID, nameTableItem.GroupFlag)) {
                // getStockNowPrice falls back to the previous base price when the last price is
                // missing or not positive.
                BigDecimal nowPrice = getStockNowPrice(pbStockRecord);
                BigDecimal costPrice;
                try {
                    costPrice = new BigDecimal(jsonObject.getAsString("139"));
                } catch (Exception e) {
                    e.printStackTrace();
                    // Unparsable cost skips the holding; unparsable volume counts as zero,
                    // so that holding contributes nothing.
                    continue;
                }
                BigDecimal volume;
                try {
                    volume = new BigDecimal(jsonObject.getAsString("135"));
                } catch (Exception e) {
                    e.printStackTrace();
                    volume = BigDecimal.ZERO;
                }
                // BigDecimal keeps the sum exact across holdings. Example: now 10.50, cost 10.00,
                // volume 200 adds 100.00; a second holding at now 5, cost 6, volume 100 adds -100,
                // so the total is 0, formatted to digit places.
                floatingGain = floatingGain.add(nowPrice.subtract(costPrice).multiply(volume));
            }
        }
        return PbTradeDetailUtils.formatWithDigits(floatingGain.toPlainString(), digit);
    }

    public static void checkIfMainThread(String msg) {
        // The thread is compared against the main Looper's thread, so this works from any thread
        // without a Handler.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            throw new RuntimeException(msg);
        }
    }

    @ColorRes
    public static int getColorByNumber(CharSequence number) {
        // Example: "0.35" gives the up colour, "-1" the down colour and "0" the equal colour.
        float v = PbSTD.StringToValue(String.valueOf(number));
        return v > 0 ? PbThemeManager.getInstance().getUpColor() : v < 0 ? PbThemeManager.getInstance().getDownColor() : PbThemeManager.getInstance().getEqualColor();
    }

    public static int getGravity(String pos) {
        int gravity;
        // The literal is the receiver of equals, so a null pos safely falls through to LEFT.
        if ("middle".equals(pos)) {
            gravity = Gravity.CENTER;
        } else if ("right".equals(pos)) {
            gravity = Gravity.RIGHT;
        } else {
            gravity = Gravity.LEFT;
        }
        return gravity;
    }

    public static CharSequence getPrice(final JSONObject item) {
        int hqMarketId;
        StringBuffer hqMarketBuffer = new StringBuffer();
        StringBuffer contractCodeBuffer = new StringBuffer();
        // getMarketInfoFromTradeInfo fills the buffers; the returned quote market id and market
        // string choose how many decimals the price is formatted to.
        hqMarketId = PbTradeDetailUtils.getMarketInfoFromTradeInfo(item, hqMarketBuffer, contractCodeBuffer);
        int scale = PbTradeDetailUtils.getMarketReservedDecimal(hqMarketId, hqMarketBuffer.toString());
        String priceType = item.getAsString("127");
        String price = item.getAsString("129");
        // The null check comes before equals, so a missing price type shows the formatted price
        // instead of throwing.
        if (priceType == null || priceType.equals("0")) {
            return PbTradeDetailUtils.formatWithDigits(price, scale);
        }
        String orderType = String.valueOf(priceType);
        // Type codes compare case-insensitively, so "R" and "r" both show the FOK market label.
        if (String.valueOf('r').equalsIgnoreCase(orderType)) {
            return new StringBuilder("市价FOK");
        } else if (String.valueOf('q').equalsIgnoreCase(orderType)) {
            // Only the " FOK" suffix gets the smaller AbsoluteSizeSpan, because the span is set on
            // str before it is appended; the price keeps the view's normal size.
            SpannableString str = new SpannableString(" FOK");
            String priceText = PbTradeDetailUtils.formatWithDigits(price, scale);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(priceText);
            str.setSpan(new AbsoluteSizeSpan(PbGlobalData.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.pb_xxh_font13)), 0, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(str);
            return builder;
        } else if (TextUtils.isEmpty(priceType)) {
            if (!price.equalsIgnoreCase("0")) {
                return PbTradeDetailUtils.formatWithDigits(price, scale);
            } else {
                return PbTradeDetailUtils.formatWithDigits(price, scale);
            }
        } else {
            return "市价";
        }
    }

    /**
     * Unlike getStockNowPrice there is no fallback: a missing, non-numeric or non-positive last
     * price shows "--", and a parse failure shows "0".
     */
    public static String getShownStockNowPrice(PbStockRecord stockItem) {
        BigDecimal nowPrice;
        try {
            // 首先尝试最新价
            String priceString = PbViewTools.getStringByFieldID(stockItem, 5);
            // 如果为停牌或无效，
            if (!PbTradeDetailUtils.isNumeric(priceString) || PbSTD.StringToDouble(priceString) <= 0) {
                return "--";
            }
            nowPrice = new BigDecimal(priceString);
        } catch (Exception e) {
            e.printStackTrace();
            nowPrice = BigDecimal.ZERO;
        }
        return nowPrice.toString();
    }

    public static BigDecimal getStockNowPrice(PbStockRecord stockItem) {
        BigDecimal nowPrice;
        try {
            // 首先尝试最新价
            String priceString = PbViewTools.getStringByFieldID(stockItem, 5);
            // 如果为停牌或无效，
            if (!PbTradeDetailUtils.isNumeric(priceString) || PbSTD.StringToDouble(priceString) <= 0) {
                // 尝试是否前收价
                int preClosePrice = PbDataTools.getLastBasePrice(stockItem);
                // The previous base price is an integer, turned into decimal text with the
                // record's PriceDecimal and PriceRate before parsing; if that text still fails to
                // parse, the catch returns zero.
                priceString = PbViewTools.getStringByPrice(preClosePrice, preClosePrice, stockItem.PriceDecimal, stockItem.PriceRate);
            }
            nowPrice = new BigDecimal(priceString);
        } catch (Exception e) {
            e.printStackTrace();
            nowPrice = BigDecimal.ZERO;
        }
        return nowPrice;
    }

    /**
     * Differs from getPrice in its type codes: here 'd' and 'c' map to FOK and FAK labels, and
     * null or empty types are handled together with "0".
     */
    public static CharSequence getStockPrice(JSONObject item) {
        int hqMarketId;
        StringBuffer hqMarketBuffer = new StringBuffer();
        StringBuffer contractCodeBuffer = new StringBuffer();
        hqMarketId = PbTradeDetailUtils.getMarketInfoFromTradeInfo(item, hqMarketBuffer, contractCodeBuffer);
        int scale = PbTradeDetailUtils.getMarketReservedDecimal(hqMarketId, hqMarketBuffer.toString());
        String priceType = item.getAsString("127");
        String price = item.getAsString("129");
        if ("0".equalsIgnoreCase(priceType) || TextUtils.isEmpty(priceType)) {
            return PbTradeDetailUtils.formatWithDigits(price, scale);
        }
        String orderType = String.valueOf(priceType);
        if (String.valueOf('d').equalsIgnoreCase(orderType)) {
            return "市价FOK";
        } else if (String.valueOf('c').equalsIgnoreCase(orderType)) {
            return "市价FAK";
        } else {
            return "市价";
        }
    }

    /**
     * Only null, an empty Collection or an empty Map count as empty; an empty String or array
     * returns false.
     */
    public static boolean isEmpty(Object target) {
        if (target == null) {
            return true;
        }
        return target instanceof Collection ? ((Collection) target).size() == 0 :
                (target instanceof Map && ((Map) target).size() == 0);
    }

    /**
     * Rewrites one field in place through the mapper; a null object or a missing or empty value
     * leaves the object untouched and the mapper uncalled.
     */
    public static void mapData(JSONObject object, String key, IMappingData iMappingData) {
        if (object == null) return;
        String orientVal = object.getAsString(key);
        if (TextUtils.isEmpty(orientVal)) return;
        String reflection = iMappingData.map(orientVal);
        object.put(key, reflection);
    }

    /**
     * 请求可用持仓行情
     */
    @WorkerThread
    public static int requestPositionHQPushData(final int hashCode, final int requestID) {
        checkIfMainThread("requestPositionHQPushData can not be called from main thread");
        // Collects the distinct quote-side contracts held by the current trade account before
        // subscribing.
        ArrayList<PbCodeInfo> arrayList = new ArrayList<>();
        HashMap holdStocks = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
        if (holdStocks != null) {
            JSONArray original = (JSONArray) holdStocks.get("data");
            if (original != null) {
                for (int i = 0; i < original.size(); i++) {
                    JSONObject item = (JSONObject) original.get(i);
                    String tradeMarketID = item.getAsString("54");
                    String contractCode = item.getAsString("63");
                    StringBuffer contractCodeBuffer = new StringBuffer();
                    // Converts the trade market and code to the quote market id, writing the quote
                    // contract code into the fresh buffer.
                    int marketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarketID, contractCode, contractCodeBuffer, null);
                    boolean ifAdd = true;
                    // A linear duplicate scan on market id and case-insensitive code, so a
                    // contract that appears in several holding records is subscribed once.
                    for (int t = 0; t < arrayList.size(); t++) {
                        if (marketID == arrayList.get(t).MarketID && contractCodeBuffer.toString().equalsIgnoreCase(arrayList.get(t).ContractID)) {
                            ifAdd = false;
                            break;
                        }
                    }
                    if (ifAdd) {
                        // The market id is narrowed to short for PbCodeInfo, so values outside the
                        // short range would wrap.
                        PbCodeInfo codeInfo = new PbCodeInfo((short) marketID, contractCodeBuffer.toString());
                        arrayList.add(codeInfo);
                    }
                }
            }
        }
        // Each contract becomes a small JSON string under keys "2" and "3", and the array is
        // wrapped under key "1" to form the subscription body; with no holdings, HQSubscribe is
        // still called with an empty array.
        PbJSONArray jsArr = new PbJSONArray();
        for (int i = 0; i < arrayList.size(); i++) {
            PbCodeInfo pbCodeInfo = arrayList.get(i);
            PbJSONObject subStockJSON = new PbJSONObject();
            subStockJSON.put("2", PbSTD.IntToString(pbCodeInfo.MarketID), false);
            subStockJSON.put("3", pbCodeInfo.ContractID, false);
            jsArr.add(subStockJSON.getString());
        }
        PbJSONObject hqReqJINDAOJSON = new PbJSONObject();
        hqReqJINDAOJSON.put("1", jsArr.getString(), true);
        String subscribeData = hqReqJINDAOJSON.toJSONString();
        // Returns the result of HQSubscribe for this caller's hashCode and requestID.
        return PbHQController.getInstance().HQSubscribe(hashCode, requestID, 0, subscribeData);
    }
}
