/*
 * Static helpers for the contract detail screen, holding no state of their own. The only shared
 * state is the "MySettingConfig" preference store, where the landscape sub-chart flag, the K-line
 * width, the multi-day trend width and gear, and the band high/low settings are read and written.
 * The theme-aware getters return either a black-theme drawable id or a default one, depending on
 * PbThemeManager. The time zone methods rewrite quote, deal, K-line and trend records in place,
 * and each one runs only when isWP accepts the stock. processHistoryMinutesKLine folds minute
 * K-lines into larger bars within one trade day, and the remaining methods build label text for
 * line trading and positions.
 */
package com.galrero.pbmobile.stockdetail.util;

import android.content.Context;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.PbAppConstants;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.render.PbFFConstants;
import com.galrero.pbmobile.settings.bean.PbChoiceItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbKDateTools;
import com.galrero.uimanager.data.tools.PbTimeAdjust;
import com.galrero.uimanager.data.tools.PbTimeZone;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.minidev.json.JSONObject;

public class PbContractDetailUtil {

    /**
     * 开启横屏后K线副图的显示
     */
    public static void openLandscapeSubView() {
        // Writes true under the same key that isLandscapeSubViewShow reads and
        // closeLandscapeSubView clears, so the three methods act together as one flag.
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig",
                "PREF_KEY_IS_LANDSCAPE_SUBVIEW_SHOW", true);
    }

    /**
     * 横屏后K线副图是否显示
     */
    public static boolean isLandscapeSubViewShow() {
        // When the key was never saved, the default is true, so the sub-chart shows until
        // closeLandscapeSubView is called.
        return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "PREF_KEY_IS_LANDSCAPE_SUBVIEW_SHOW", true);
    }

    /**
     * 横屏后K线副图关闭显示
     */
    public static void closeLandscapeSubView() {
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig",
                "PREF_KEY_IS_LANDSCAPE_SUBVIEW_SHOW", false);
    }

    /**
     * 获取手势缩放后保存的K线宽度，限制在最小和最大K线宽度之间
     */
    public static float getKLineWidthAfterScale(Context context) {
        // The stored value is an int. The default width from PbFFConstants is truncated to int
        // before use, and the clamped result is widened back to float on return.
        int defaultKLineWidth = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "PREF_KEY_KLINE_SCALE_WIDTH",
                (int) PbFFConstants.getDefaultKlineWidth(context));
        int maxKLineWidth = PbFFConstants.getMaxKlineWidth();
        int minKLineWidth = PbFFConstants.getMinKlineWidth();
        // The max check runs before the min check, so if the min bound ever exceeded the max, the
        // min would win. With min 4 and max 20, a stored 25 returns 20 and a stored 2 returns 4.
        if (defaultKLineWidth > maxKLineWidth) {
            defaultKLineWidth = maxKLineWidth;
        }
        if (defaultKLineWidth < minKLineWidth) {
            defaultKLineWidth = minKLineWidth;
        }
        return defaultKLineWidth;
    }

    /**
     * 保存手势缩放后的K线宽度
     * @param scaleWidth 缩放后的宽度
     */
    public static void saveKLineWidthAfterScale(float scaleWidth) {
        // Clamps with the same bounds as getKLineWidthAfterScale, so a saved value reads back
        // within range. The fraction is dropped when storing, so a width of 12.7 is saved and
        // later returned as 12.
        float maxKLineWidth = PbFFConstants.getMaxKlineWidth();
        float minKLineWidth = PbFFConstants.getMinKlineWidth();
        if (scaleWidth > maxKLineWidth) {
            scaleWidth = maxKLineWidth;
        }
        if (scaleWidth < minKLineWidth) {
            scaleWidth = minKLineWidth;
        }
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "PREF_KEY_KLINE_SCALE_WIDTH",
                (int) scaleWidth);
    }

    /**
     * 进行多日分时图宽度调整的同时，保存该宽度
     */
    public static void saveMultiKLineWidthAfterAdjust(int multiKLineWidth) {
        // Stored as given with no clamping, unlike the single K-line width.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig",
                "PREF_KEY_MULTI_KLINE_ADJUST", multiKLineWidth);
    }

    /**
     * 递增或递减调整多日分时图的默认宽度档位时，保存该档位
     */
    public static void saveMultiKLineWidthGear(int multiKLineGear) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig",
                "PREF_KEY_MULTI_KLINE_STEP", multiKLineGear);
    }

    /**
     * 获取调整后保存的多日分时图宽度
     */
    public static float getMultiKLineWidthAfterAdjust(Context context) {
        // Returns the stored int widened to float. When nothing was saved, the default multi-day
        // width is truncated to int first, and no bounds are applied on read.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "PREF_KEY_MULTI_KLINE_ADJUST", (int) PbFFConstants.getDefaultMultiKlineWidth(context));
    }

    /**
     * 获取默认多日分时图的档位
     */
    public static int getMultiKLineWidthGear() {
        // Shares the preference file with the adjusted width but uses its own key, so the gear and
        // the width are saved and read independently.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "PREF_KEY_MULTI_KLINE_STEP", PbFFConstants.getDefaultMultiKlineGear());
    }

    public static boolean isBandHighLowPriceOpen() {
        // Defaults to true, so the band high/low price display counts as on until the setting is
        // written as false.
        return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "BandHighLowPriceSetting", true);
    }

    public static int getBandHighLowPriceBandRate() {
        // The int is widened to double and cast straight back, so the result equals the stored
        // int, or PbAppConstants.DEFAULT_BAND_RATE when unset.
        double value = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "band_highlow_rate_value", PbAppConstants.DEFAULT_BAND_RATE);
        return (int) value;
    }

    /**
     * Like every ...ResId getter in this class, this asks PbThemeManager on each call and caches
     * nothing, so a theme switch takes effect the next time the id is fetched.
     */
    public static int getDeleteSelfBtnResId() {
        if (PbThemeManager.getInstance().isBlackTheme()) {
            return R.drawable.pb_detail_button_delete_btn_black;
        } else {
            return R.drawable.pb_detail_button_delete_btn;
        }
    }

    public static int getAddSelfBtnResId() {
        if (PbThemeManager.getInstance().isBlackTheme()) {
            return R.drawable.pb_detail_add_self_black;
        } else {
            return R.drawable.pb_detail_add_self;
        }
    }

    public static int getTradeBtnResId() {
        if (PbThemeManager.getInstance().isBlackTheme()) {
            return R.drawable.pb_detail_jy_icon_black;
        } else {
            return R.drawable.pb_detail_jy_icon;
        }
    }

    public static int getMoreBtnResId() {
        if (PbThemeManager.getInstance().isBlackTheme()) {
            return R.drawable.pb_detail_bottom_more_black;
        } else {
            return R.drawable.pb_detail_bottom_more;
        }
    }

    public static int getMoreTJDBtnResId() {
        if (PbThemeManager.getInstance().isBlackTheme()) {
            return R.drawable.pb_hq_detail_tiaojiandan_selector_black;
        } else {
            return R.drawable.pb_hq_detail_tiaojiandan_selector;
        }
    }

    public static int getMoreAlertBtnResId() {
        if (PbThemeManager.getInstance().isBlackTheme()) {
            return R.drawable.pb_hq_detail_yujing_selector_black;
        } else {
            return R.drawable.pb_hq_detail_yujing_selector;
        }
    }

    public static int getMoreAddSelfBtnResId() {
        if (PbThemeManager.getInstance().isBlackTheme()) {
            return R.drawable.pb_detail_bottom_pop_delete_self_black;
        } else {
            return R.drawable.pb_detail_bottom_pop_delete_self;
        }
    }

    public static int getShareBtnResId() {
        if (PbThemeManager.getInstance().isBlackTheme()) {
            return R.drawable.pb_hq_detail_share_button_black;
        } else {
            return R.drawable.pb_hq_detail_share_button;
        }
    }

    public static int getMoreBackgroundResId() {
        if (PbThemeManager.getInstance().isBlackTheme()) {
            return R.drawable.pb_bottom_menu_bg_black;
        } else {
            return R.drawable.pb_bottom_menu_bg;
        }
    }

    /**
     * WP商品或非上海黄金现货的国际现货需要转换时区
     */
    public static boolean isWP(PbStockRecord stockRecord) {
        // Both the record and its HQRecord must be non-null, otherwise the result is false. The
        // market and group flag are then read from the record itself, not from HQRecord.
        if (stockRecord != null) {
            if (stockRecord.HQRecord != null) {
                short marketID = stockRecord.MarketID;
                int stockType = stockRecord.GroupFlag;
                boolean isWP = PbDataTools.isStockWP(marketID, stockType);
                // Accepts stocks that PbDataTools marks as GJSXH but excludes those it also marks
                // as SHGoldXH. A stock excluded here is still converted if isStockWP holds for it.
                boolean isGJSXH = PbDataTools.isStockGJSXH(marketID, stockType) && !PbDataTools.isStockSHGoldXH(marketID, stockType);
                if (isWP || isGJSXH) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 行情推送数据的更新时间、更新日期和交易时段转换时区
     */
    public static void changeStockTimeZone(PbStockRecord stockRecord) {
        if (stockRecord != null) {
            if (stockRecord.HQRecord != null) {
                // Records that isWP rejects are left untouched, so callers may pass any stock.
                if (isWP(stockRecord)) {
                    short marketId = stockRecord.HQRecord.MarketID;
                    // The update date is an int in yyyyMMdd form. It is turned into a string and
                    // parsed into a Date so getZoneTime has a calendar day to work from.
                    SimpleDateFormat sourceSimpleDateFormat = new SimpleDateFormat("yyyyMMdd");
                    PbTimeAdjust timeAdjust = new PbTimeAdjust(marketId, false);
                    String dateStr = String.valueOf(stockRecord.HQRecord.nUpdateDate);
                    if (!TextUtils.isEmpty(dateStr)) {
                        try {
                            Date date = sourceSimpleDateFormat.parse(dateStr);
                            if (date != null) {
                                int updateTime = stockRecord.HQRecord.nUpdateTime;
                                // The update time is passed in the HHMMSSSSS layout with the
                                // parsed Date. That same Date object is then formatted back into
                                // nUpdateDate, so if getZoneTime alters it, the new day lands in
                                // the record; otherwise the old date is rewritten unchanged.
                                int zoneUpdateTime = PbDataTools.getZoneTime(timeAdjust, updateTime, PbTimeZone.ENUM_LOCAL_TIME_FORMAT.LOCAL_TIME_FORMAT_HHMMSSSSS, date);
                                stockRecord.HQRecord.nUpdateTime = zoneUpdateTime;
                                String zoneDateStr = sourceSimpleDateFormat.format(date);
                                int zoneUpdateData = Integer.parseInt(zoneDateStr);
                                stockRecord.HQRecord.nUpdateDate = zoneUpdateData;

                                // Each of the TradeFields sessions has its start and end converted
                                // in the HHMM layout with no date. The results are narrowed back
                                // to short.
                                for (int i = 0; i < stockRecord.TradeFields; i++) {
                                    short dealStartTime = stockRecord.Start[i];
                                    int zoneDealStartTime = PbDataTools.getZoneTime(timeAdjust, dealStartTime, PbTimeZone.ENUM_LOCAL_TIME_FORMAT.LOCAL_TIME_FORMAT_HHMM, null);
                                    stockRecord.Start[i] = (short) zoneDealStartTime;
                                    short dealEndTime = stockRecord.End[i];
                                    int zoneDealEndTime = PbDataTools.getZoneTime(timeAdjust, dealEndTime, PbTimeZone.ENUM_LOCAL_TIME_FORMAT.LOCAL_TIME_FORMAT_HHMM, null);
                                    stockRecord.End[i] = (short) zoneDealEndTime;
                                }
                                // Only the last session's end is tested. If it exceeds 4800, every
                                // start and end is reduced by 2400, so an end of 5030 becomes 2630
                                // and a start of 4700 becomes 2300. A TradeFields of zero skips
                                // the test, which keeps End from being read at index -1.
                                if ((stockRecord.TradeFields > 0) && stockRecord.End[stockRecord.TradeFields - 1] > 4800) {
                                    for (
                                            int i = 0; i < stockRecord.TradeFields; i++) {
                                        stockRecord.Start[i] -= 2400;
                                        stockRecord.End[i] -= 2400;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // An exception at any step is logged and swallowed. Fields written
                            // before the failure, such as nUpdateTime, keep their new values.
                            PbLog.e("TimeZone", "change hq push daylight time zone error");
                        }
                    }
                }
            }
        }
    }

    /**
     * 成交明细转换时区
     */
    public static void changeDetailTimeZone(PbStockRecord stock, ArrayList<PbDealRecord> dealList) {
        if (stock != null) {
            if (stock.HQRecord != null) {
                if (dealList != null) {
                    if (isWP(stock)) {
                        // Deal records carry only a time, so each deal is converted against the
                        // current date from new Date(), and no date field is changed.
                        PbTimeAdjust timeAdjust = new PbTimeAdjust(stock.HQRecord.MarketID, false);
                        for (int i = 0; i < dealList.size(); i++) {
                            PbDealRecord dealRecord = dealList.get(i);
                            // Deal times use the HHMMSS layout. List elements are modified in
                            // place, and the list itself is not replaced.
                            dealRecord.time = PbDataTools.getZoneTime(timeAdjust, dealRecord.time, PbTimeZone.ENUM_LOCAL_TIME_FORMAT.LOCAL_TIME_FORMAT_HHMMSS, new Date());
                        }
                    }
                }
            }
        }
    }

    /**
     * K线转换时区
     */
    public static void changeKLineTimeZone(PbStockRecord stock, ArrayList<PbKLineRecord> kLineList) {
        if (stock != null) {
            if (stock.HQRecord != null) {
                if (kLineList != null) {
                    if (isWP(stock)) {
                        short marketId = stock.HQRecord.MarketID;
                        // One formatter and one PbTimeAdjust are shared by all records in the
                        // loop. Each record parses its own date, so records from different days
                        // are shifted from their own day.
                        SimpleDateFormat sourceSimpleDateFormat = new SimpleDateFormat("yyyyMMdd");
                        PbTimeAdjust timeAdjust = new PbTimeAdjust(marketId, false);
                        for (int i = 0; i < kLineList.size(); i++) {
                            PbKLineRecord kLineRecord = kLineList.get(i);
                            String dateStr = String.valueOf(kLineRecord.date);
                            if (!TextUtils.isEmpty(dateStr)) {
                                try {
                                    Date date = sourceSimpleDateFormat.parse(dateStr);
                                    if (date != null) {
                                        int curTime = kLineRecord.time;
                                        // K-line times use the HHMMSS layout, while trend times
                                        // use HHMM. The same Date is formatted back into date, so
                                        // a day change made by getZoneTime follows the time.
                                        int zoneCurTime = PbDataTools.getZoneTime(timeAdjust, curTime, PbTimeZone.ENUM_LOCAL_TIME_FORMAT.LOCAL_TIME_FORMAT_HHMMSS, date);
                                        kLineRecord.time = zoneCurTime;
                                        String zoneDateStr = sourceSimpleDateFormat.format(date);
                                        int zoneDate = Integer.parseInt(zoneDateStr);
                                        kLineRecord.date = zoneDate;
                                    }
                                } catch (Exception e) {
                                    // The try is per record, so a failure on one K-line is logged
                                    // and the loop moves on to the next.
                                    PbLog.e("TimeZone", "change kline daylight time zone error");
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 分时转换时区
     */
    public static void changeTrendTimeZone(PbStockRecord stock, ArrayList<PbTrendRecord> trendList) {
        if (stock != null) {
            if (stock.HQRecord != null) {
                if (trendList != null) {
                    if (isWP(stock)) {
                        short marketId = stock.HQRecord.MarketID;
                        SimpleDateFormat sourceSimpleDateFormat = new SimpleDateFormat("yyyyMMdd");
                        PbTimeAdjust timeAdjust = new PbTimeAdjust(marketId, false);
                        for (int i = 0; i < trendList.size(); i++) {
                            PbTrendRecord trendRecord = trendList.get(i);
                            String dateStr = String.valueOf(trendRecord.date);
                            if (!TextUtils.isEmpty(dateStr)) {
                                try {
                                    Date date = sourceSimpleDateFormat.parse(dateStr);
                                    if (date != null) {
                                        int curTime = trendRecord.time;
                                        // Trend times are passed in the HHMM layout. Otherwise the
                                        // steps match changeKLineTimeZone, including the
                                        // per-record catch.
                                        int zoneCurTime = PbDataTools.getZoneTime(timeAdjust, curTime, PbTimeZone.ENUM_LOCAL_TIME_FORMAT.LOCAL_TIME_FORMAT_HHMM, date);
                                        trendRecord.time = zoneCurTime;
                                        String zoneDateStr = sourceSimpleDateFormat.format(date);
                                        int zoneDate = Integer.parseInt(zoneDateStr);
                                        trendRecord.date = zoneDate;
                                    }
                                } catch (Exception e) {
                                    PbLog.e("TimeZone", "change trend line daylight time zone error");
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 合并历史分钟K线，同一交易日内按周期类型对应的根数合并
     *
     * @param datas       原始历史分时分钟K线数据
     * @param sparkType   分钟K线类型
     * @param stockRecord 证券数据
     */
    public static ArrayList<PbKLineRecord> processHistoryMinutesKLine(ArrayList<PbKLineRecord> datas, int sparkType, PbStockRecord stockRecord) {
        // Returns null, not an empty list, for a null or empty input or a null stock, so callers
        // must handle null.
        if (datas != null && datas.size() > 0 && stockRecord != null) {
            int num = 1;
            // Maps the spark type to how many source bars go into one merged bar: 7 and 9 give 3,
            // 8 and 11 give 2, 10 gives 6, and 13 gives 4. Any other type gives 1, which copies
            // bars one to one.
            switch (sparkType) {
                case 7:
                    num = 3;
                    break;
                case 8:
                    num = 2;
                    break;
                case 9:
                    num = 3;
                    break;
                case 10:
                    num = 6;
                    break;
                case 11:
                    num = 2;
                    break;
                case 13:
                    num = 4;
                    break;
                default:
                    num = 1;
                    break;
            }
            ArrayList<PbKLineRecord> result = new ArrayList<PbKLineRecord>();
            // The first group is seeded from a copy of the first bar with volume, amount and
            // volSell zeroed. This is needed because the first loop pass compares that bar with
            // itself, counts it as the same trade day and adds its totals back in.
            PbKLineRecord data = new PbKLineRecord();
            data.Copy(datas.get(0));
            data.volume = 0;
            data.amount = 0;
            data.volSell = 0;
            int sameTradeDayCount = 0;
            int size = datas.size();
            for (int i = 0; i < size; i++) {
                boolean isSameTradeDay = PbKDateTools.same_trade_day(data, datas.get(i), stockRecord);
                // A bar joins the current group only while it is on the same trade day according
                // to PbKDateTools and fewer than num bars have been taken. Date, time, close,
                // clearPrice, ccl, raiseNum and fallNum come from the latest bar, high and low
                // keep the extremes, and volume, volSell and amount are summed.
                if (isSameTradeDay && sameTradeDayCount < num) {
                    sameTradeDayCount++;
                    data.date = datas.get(i).date;
                    data.time = datas.get(i).time;
                    data.close = datas.get(i).close;
                    data.clearPrice = datas.get(i).clearPrice;
                    data.ccl = datas.get(i).ccl;
                    data.high = Math.max(data.high, datas.get(i).high);
                    data.low = Math.min(data.low, datas.get(i).low);
                    data.volume += datas.get(i).volume;
                    data.volSell += datas.get(i).volSell;
                    data.amount += datas.get(i).amount;
                    data.raiseNum = datas.get(i).raiseNum;
                    data.fallNum = datas.get(i).fallNum;
                } else {
                    // The count restarts at 1 because the bar that closed the previous group
                    // becomes the first member of the new one.
                    sameTradeDayCount = 1;
                    result.add(data);
                    // A new group starts from a copy of the source record, including its own volume
                    // and amount, so no reset is needed here.
                    data = new PbKLineRecord();
                    data.Copy(datas.get(i));
                }
                // The last index always flushes the group in progress. With num 3 and five bars on
                // one day, bars 0 to 2 form one result and bars 3 and 4 another, giving two
                // records.
                if (i >= size - 1) {
                    result.add(data);
                }
            }
            return result;
        }
        return null;
    }

    /***
     * 获取画线交易的默认委托价格
     * @param isAbbreviation 是否获取缩写
     */
    public static String getLineTradePrice(boolean isAbbreviation) {
        // The default price type and the list of choices both come from PbLineTradeUtil.
        String tradeType = PbLineTradeUtil.getDefaultWTPrice();
        ArrayList<PbChoiceItem> datas = PbLineTradeUtil.getPriceItems();
        String typeText = "画线价(触发价)";
        String typeAbbreviationText = "画线价";
        // The first item whose itemId matches the default type, ignoring case, supplies both the
        // full and the short label. If none match, or the default type is null, the fixed labels
        // above are returned.
        for (PbChoiceItem chioceItem : datas) {
            if (chioceItem.itemId.equalsIgnoreCase(tradeType)) {
                typeText = chioceItem.itemName;
                typeAbbreviationText = chioceItem.shortName;
                break;
            }
        }
        return isAbbreviation ? typeAbbreviationText : typeText;
    }

    /***
     * 获取画线交易的默认有效时间
     */
    public static String getLineTradeValidTime() {
        // Passes the value from PbLineTradeUtil through unchanged.
        return PbLineTradeUtil.getDefaultValidTime();
    }

    /**
     * 获取持仓方向及今昨仓标记文字
     */
    public static String getJzFlagStr(boolean isLong, boolean isQQ, String tradeMarketID, JSONObject userFlagObject) {

        // An empty market id or a missing flag object yields the placeholder "----" before any
        // other work.
        if (TextUtils.isEmpty(tradeMarketID) || userFlagObject == null) {
            return "----";
        }

        boolean isSupportPingJinInTradeMarket = PbTradeData.IsTradeMarketSupportPingJin(tradeMarketID);

        // When isQQ is true the text is 权利 or 义务, otherwise 多 or 空, chosen by isLong.
        String jzText = isQQ ? (isLong ? "权利" : "义务") : (isLong ? "多" : "空");

        String pjText = "仓";
        // The suffix stays 仓 unless PbTradeData reports PingJin support for the market. In that
        // case key "742" is read: a missing value counts as 1, a value of 2 gives 今, and any other
        // value gives 昨. For example, isQQ false, isLong true and "742" set to "2" gives 多今.
        if (isSupportPingJinInTradeMarket) {
            String curPingJinFlag = userFlagObject.getAsString("742");
            int pingJinSsmp = 1;
            if (null != curPingJinFlag) {
                pingJinSsmp = PbSTD.StringToInt(curPingJinFlag);
            }
            pjText = pingJinSsmp == 2 ? "今" : "昨";
        }
        return jzText + pjText;
    }

    /**
     * The position badge icons follow the same black-theme switch as the detail buttons.
     */
    public static int getBaoIconResId() {
        if (PbThemeManager.getInstance().isBlackTheme()) {
            return R.drawable.pb_position_bao_black;
        } else {
            return R.drawable.pb_position_bao;
        }
    }

    public static int getBeiIconResId() {
        if (PbThemeManager.getInstance().isBlackTheme()) {
            return R.drawable.pb_position_bei_black;
        } else {
            return R.drawable.pb_position_bei;
        }
    }

    public static int getQiIconResId() {
        if (PbThemeManager.getInstance().isBlackTheme()) {
            return R.drawable.pb_position_qi_black;
        } else {
            return R.drawable.pb_position_qi;
        }
    }

    /**
     * The landscape self-list and trade buttons use their own drawables, chosen by the same theme
     * check.
     */
    public static int getLandscapeDeleteSelfBtnResId() {
        if (PbThemeManager.getInstance().isBlackTheme()) {
            return R.drawable.pb_hq_detail_landscape_delete_self_black;
        } else {
            return R.drawable.pb_hq_detail_landscape_delete_self;
        }
    }

    public static int getLandscapeAddSelfBtnResId() {
        if (PbThemeManager.getInstance().isBlackTheme()) {
            return R.drawable.pb_hq_detail_landscape_add_self_black;
        } else {
            return R.drawable.pb_hq_detail_landscape_add_self;
        }
    }

    public static int getLandscapeTradeBtnResId() {
        if (PbThemeManager.getInstance().isBlackTheme()) {
            return R.drawable.pb_hq_detail_landscape_trade_black;
        } else {
            return R.drawable.pb_hq_detail_landscape_trade;
        }
    }

    public static int getKMKMPopItemResId() {
        if (PbThemeManager.getInstance().isBlackTheme()) {
            return R.drawable.pb_quick_trade_btn_selector_black;
        } else {
            return R.drawable.pb_quick_trade_btn_selector;
        }
    }
}
