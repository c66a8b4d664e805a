package com.galrero.uimanager.data.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbOptionRecord;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * How quotes are shown: the text and colour of a quote field of a contract, prices, volumes, amounts,
 * changes and dates as text, the option measures, the chart view types, sizes in pixels and drawing
 * helpers.
 * <p>
 * Prices are held as whole numbers: the price is the number divided by the contract's PriceRate, shown
 * with PriceDecimal decimals; PbHQRecord.NO_PRICE (and 0) mean no price, shown as
 * VIEW_DEFAULT_EMPTY_PRICE. A change is measured from the contract's base price (getCustomZDPrice): the
 * last close (type 0), the last settlement (1) or today's open (2), as the user set it for the
 * contract's kind of market (PbGlobalData.getZDPriceType: ZQ stocks, QQ stock options, QH futures and
 * their options, WP outside markets, XH spot, OTHERS).
 * <p>
 * Quote field ids: 1 last close, 2 open, 3 high, 4 low, 5 last, 6 volume, 7 amount, 8 current volume,
 * 10 code, 14 volume ratio, 15 turnover rate, 17 and 32 change, 18 average, 22 name, 23 and 24 change
 * percent, 25 amplitude, 31 settlement, 40 order ratio, 41 order difference, 42/43/44 rising, flat and
 * falling members, 60/61 bid and ask volume, 62 inner and 75 outer volume, 70/71 upper and lower limit,
 * 72/73 bid and ask price, 163 last settlement, 305 open interest, 306 its change; options: 300
 * gearing, 301 effective gearing, 302 intrinsic and 303 time value, 304 premium, 307 strike price,
 * 308 expiry date, 311 low, 314 delta, 315 gamma, 316 theta, 317 rho, 318 vega, 319 theoretical price,
 * 320 implied volatility (Black-Scholes with the risk-free rate m_dRateWithoutRisk).
 */
public class PbViewTools {
    public static final String VIEW_DEFAULT_EMPTY_PRICE = "--";

    /** Risk-free rate of the option measures, a fraction (0.03 is 3 %). */
    public static float m_dRateWithoutRisk = 0.03f;

    /** Chart view types: trend, profit analysis, the underlying's chart; K-line cycles below. */
    public static final int VIEW_TYPE_TREND = 1000;
    public static final int VIEW_TYPE_PROFIT = 1001;
    public static final int VIEW_TYPE_BIAODI_TREND = 1003;
    /** K-line cycles: day 0, week 5, month 6, quarter 14, year 15; minutes 1, 3, 5, 10, 15, 30 and hours 1-4. */
    private static final int[] KLINE_TYPES = {0, 5, 6, 14, 15, 1, 7, 2, 8, 9, 10, 3, 11, 12, 13};
    private static final int[] MIN_KLINE_TYPES = {1, 7, 2, 8, 9, 10, 3, 11, 12, 13};

    /** Stored cycle settings of the former numbering to the view types above (the same numbers). */
    public static final SparseIntArray viewTypeConvertArray = new SparseIntArray();

    static {
        for (int type : KLINE_TYPES) {
            viewTypeConvertArray.put(type, type);
        }
        viewTypeConvertArray.put(VIEW_TYPE_TREND, VIEW_TYPE_TREND);
        viewTypeConvertArray.put(VIEW_TYPE_PROFIT, VIEW_TYPE_PROFIT);
        viewTypeConvertArray.put(VIEW_TYPE_BIAODI_TREND, VIEW_TYPE_BIAODI_TREND);
    }

    // ------------------------------------------------------------------ sizes

    private static DisplayMetrics metrics(Context context) {
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    private static Context appContext() {
        return PbGlobalData.getInstance().getContext();
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int dip2px(float dp) {
        return dip2px(appContext(), dp);
    }

    public static float dip2pxF(Context context, float dp) {
        return dp * metrics(context).density;
    }

    public static float dip2pxF(float dp) {
        return dip2pxF(appContext(), dp);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / metrics(context).density + 0.5f);
    }

    @SuppressWarnings("deprecation")
    public static DisplayMetrics getScreenSize(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = context == null ? null : (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        } else {
            dm.setTo(metrics(context));
        }
        return dm;
    }

    public static int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    public static float getDistanceOf2p(PointF p0, PointF p1) {
        float dx = p0.x - p1.x;
        float dy = p0.y - p1.y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Tells every theme-aware view below the group (PbOnThemeChangedListener) to take the current theme; the group
     * itself is not told, as its own onThemeChanged passes itself here.
     */
    public static void traversalViewTheme(ViewGroup group) {
        if (group == null) {
            return;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof PbOnThemeChangedListener) {
                ((PbOnThemeChangedListener) child).onThemeChanged();
            }
            if (child instanceof ViewGroup) {
                traversalViewTheme((ViewGroup) child);
            }
        }
    }

    // ------------------------------------------------------------------ drawing

    /**
     * Draws text centred in the box left..right, top..bottom; with bottom 0, starting at left with its top at top.
     */
    public static void DrawText(Canvas canvas, String text, int left, int right, int top, int bottom, Paint paint) {
        if (canvas == null || text == null) {
            return;
        }
        if (bottom == 0) {
            Paint.Align align = paint.getTextAlign();
            paint.setTextAlign(Paint.Align.LEFT);
            drawAt(canvas, text, left, top, true, paint);
            paint.setTextAlign(align);
            return;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        float width = paint.measureText(text);
        float x = left + (right - left - width) / 2;
        float y = top + (bottom - top - (fm.descent - fm.ascent)) / 2 - fm.ascent;
        canvas.drawText(text, x, y, paint);
    }

    private static void drawAt(Canvas canvas, String text, int x, int top, boolean startAtX, Paint paint) {
        float width = paint.measureText(text);
        canvas.drawText(text, startAtX ? x : x - width, top - paint.getFontMetrics().ascent, paint);
    }

    /**
     * Draws a price with its top at y; align 1 starts the text at x, 0 ends it at x.
     */
    public static void DrawPrice_ZQ(Canvas canvas, int x, int y, int price, int align, int base, int decimal, int rate,
                                    Paint paint, boolean bold) {
        if (canvas == null) {
            return;
        }
        paint.setFakeBoldText(bold);
        drawAt(canvas, getStringByPrice(price, base, decimal, rate), x, y, align == 1, paint);
        paint.setFakeBoldText(false);
    }

    /**
     * Draws a change percent (diff against base) with its top at y; align 1 ends the text at x, 0 starts
     * it at x.
     */
    public static void DrawZDF_ZQ(Canvas canvas, int x, int y, int diff, int align, int base, boolean sign,
                                  boolean percent, Paint paint, boolean bold) {
        if (canvas == null) {
            return;
        }
        paint.setFakeBoldText(bold);
        drawAt(canvas, getZDF(diff, base, 1, sign, percent), x, y, align != 1, paint);
        paint.setFakeBoldText(false);
    }

    // ------------------------------------------------------------------ numbers as text

    private static boolean isNoPrice(int price) {
        return price == PbHQRecord.NO_PRICE || price == 0;
    }

    private static String format(double value, int decimals) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return VIEW_DEFAULT_EMPTY_PRICE;
        }
        return new BigDecimal(value).setScale(Math.max(decimals, 0), RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * A price (price / rate) with decimal decimals. base is the price it is compared with; a missing
     * price shows VIEW_DEFAULT_EMPTY_PRICE.
     */
    public static String getStringByPrice(int price, int base, int decimal, int rate) {
        if (isNoPrice(price) || rate == 0) {
            return VIEW_DEFAULT_EMPTY_PRICE;
        }
        return format(price * 1.0 / rate, decimal);
    }

    public static float getFloatPriceByInt(int price, int decimal, int rate) {
        if (isNoPrice(price) || rate == 0) {
            return 0;
        }
        return new BigDecimal(price * 1.0 / rate).setScale(Math.max(decimal, 0), RoundingMode.HALF_UP).floatValue();
    }

    /**
     * value / rate with decimal decimals: signed when sign is set ("-" before a fall, no "+": callers add it),
     * else its size.
     */
    public static String getStringByInt(int value, int decimal, int rate, boolean sign) {
        if (value == PbHQRecord.NO_PRICE || rate == 0) {
            return VIEW_DEFAULT_EMPTY_PRICE;
        }
        return format((sign ? value : Math.abs(value)) * 1.0 / rate, decimal);
    }

    public static String getStringByFloatPrice(double price, int sign, int decimal) {
        String text = format(price, decimal);
        return sign != 0 && price > 0 ? "+" + text : text;
    }

    public static String getStringByFloatPrice(float price, int decimal) {
        return getStringByFloatPrice(price, 0, decimal);
    }

    /**
     * A number given as text, with decimal decimals ("" stays "").
     */
    public static String getFromatDotlenPrice(String value, int decimal) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        return format(PbSTD.StringToDouble(value), decimal);
    }

    /**
     * The change percent of diff against base ("1.25%"), signed as getStringByInt; rate scales diff (1 leaves it).
     */
    public static String getZDF(int diff, int base, int rate, boolean sign, boolean percent) {
        if (isNoPrice(base) || diff == PbHQRecord.NO_PRICE) {
            return VIEW_DEFAULT_EMPTY_PRICE;
        }
        double value = (sign ? diff : Math.abs(diff)) * 100.0 * (rate == 0 ? 1 : rate) / base;
        String text = format(value, 2);
        return percent ? text + "%" : text;
    }

    public static String getPercent(float value) {
        return format(value * 100, 2) + "%";
    }

    private static String withUnit(double value, int maxLength, boolean sign, boolean unit) {
        String text;
        double abs = Math.abs(value);
        String plain = new BigDecimal(value).setScale(0, RoundingMode.DOWN).toPlainString();
        if (unit && plain.length() > maxLength && abs >= 1e8) {
            text = format(value / 1e8, 2) + "亿";
        } else if (unit && plain.length() > maxLength && abs >= 1e4) {
            text = format(value / 1e4, 2) + "万";
        } else {
            text = plain;
        }
        return sign && value > 0 ? "+" + text : text;
    }

    /**
     * A volume in lots (volume / volUnit); longer than maxLength digits it is shown in 万 or 亿 when
     * unit is set; "+" before a positive value when sign is set.
     */
    public static String getStringByVolume(long volume, int market, int volUnit, int maxLength, boolean sign,
                                           boolean unit) {
        return withUnit(volUnit > 0 ? volume * 1.0 / volUnit : volume, maxLength, sign, unit);
    }

    /**
     * An amount of money, longer than maxLength digits in 万 or 亿 when unit is set.
     */
    public static String getStringByAmount(long amount, int market, int unitRate, int maxLength, boolean sign,
                                           boolean unit) {
        return withUnit(unitRate > 1 ? amount * 1.0 / unitRate : amount, maxLength, sign, unit);
    }

    /**
     * The price one step (of size step) above (up) or below the given price text, with decimal
     * decimals; an empty or unreadable price stays as it is.
     */
    public static String getPriceByStep(String price, float step, boolean up, int decimal) {
        if (TextUtils.isEmpty(price) || VIEW_DEFAULT_EMPTY_PRICE.equals(price)) {
            return price;
        }
        BigDecimal value = new BigDecimal(PbSTD.StringToDouble(price));
        BigDecimal delta = new BigDecimal(Float.toString(step));
        value = up ? value.add(delta) : value.subtract(delta);
        if (value.signum() < 0) {
            value = BigDecimal.ZERO;
        }
        return value.setScale(Math.max(decimal, 0), RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * The price (as held, price / rate) moved to the nearest multiple of the price movement, as held.
     */
    public static int formatPriceByPriceMovement(float priceMovement, int price, int rate) {
        long step = Math.round(priceMovement * (double) rate);
        if (step <= 0 || price == PbHQRecord.NO_PRICE) {
            return price;
        }
        return (int) (Math.round(price / (double) step) * step);
    }

    /**
     * The text with all but its first head and last tail characters replaced by mask ("*" when null).
     */
    public static String getStarString(String text, int head, int tail, String mask) {
        if (text == null || text.length() <= head + tail) {
            return text;
        }
        String star = mask == null ? "*" : mask;
        StringBuilder sb = new StringBuilder(text.substring(0, head));
        for (int i = head; i < text.length() - tail; i++) {
            sb.append(star);
        }
        return sb.append(text.substring(text.length() - tail)).toString();
    }

    // ------------------------------------------------------------------ dates

    /** "20240105" as "2024-01-05"; other text stays. */
    public static String formatDate(String date) {
        if (date == null || date.length() != 8) {
            return date;
        }
        return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
    }

    public static String formatDateFromINT(int date) {
        if (date <= 0) {
            return VIEW_DEFAULT_EMPTY_PRICE;
        }
        return formatDate(String.valueOf(date));
    }

    /** A trend's trade date (yyyymmdd) as "MM-dd". */
    public static String getDayTime(Integer date) {
        if (date == null || date <= 0) {
            return VIEW_DEFAULT_EMPTY_PRICE;
        }
        return String.format(Locale.US, "%02d-%02d", date / 100 % 100, date % 100);
    }

    /** The hour and minute (hhmm) of a time given as hhmmss. */
    public static int getHourTime(int time) {
        return time / 100;
    }

    private static Date parseDate(int yyyymmdd) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.US);
            f.setLenient(false);
            return f.parse(String.valueOf(yyyymmdd));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Days from the date from to the date to (both yyyymmdd); 0 when either cannot be read.
     */
    public static int getDaysDruationFromToday(int from, int to) {
        Date a = parseDate(from);
        Date b = parseDate(to);
        if (a == null || b == null) {
            return 0;
        }
        return (int) Math.round((b.getTime() - a.getTime()) / (24.0 * 3600 * 1000));
    }

    public static int getDaysDruationFromToday(String from, int to) {
        return getDaysDruationFromToday(PbSTD.StringToInt(from), to);
    }

    public static int getDaysDruationFromToday(String from, String to) {
        return getDaysDruationFromToday(PbSTD.StringToInt(from), PbSTD.StringToInt(to));
    }

    /** Whether an option's expiry date (yyyymmdd) falls in the current month. */
    public static boolean isStrikeDateInMonth(int strikeDate) {
        Calendar now = Calendar.getInstance();
        return strikeDate / 100 == now.get(Calendar.YEAR) * 100 + now.get(Calendar.MONTH) + 1;
    }

    // ------------------------------------------------------------------ chart view types

    private static boolean contains(int[] types, int type) {
        for (int t : types) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }

    public static boolean isTrendViewType(int viewType) {
        return viewType == VIEW_TYPE_TREND;
    }

    /** The K-line cycles and the underlying's view (1003), which the K-line frame draws from the underlying's days. */
    public static boolean isKLineViewType(int viewType) {
        return contains(KLINE_TYPES, viewType) || viewType == VIEW_TYPE_BIAODI_TREND;
    }

    public static boolean isBiaodiViewType(int viewType) {
        return viewType == VIEW_TYPE_BIAODI_TREND;
    }

    public static boolean isNotBiaodiKLineViewType(int viewType) {
        return isKLineViewType(viewType) && !isBiaodiViewType(viewType);
    }

    public static boolean isMinKLineType(int cycle) {
        return contains(MIN_KLINE_TYPES, cycle);
    }

    /** Whether two view types show the same K-line data. */
    public static boolean isViewTypeSameKine(int first, int second) {
        return isKLineViewType(first) && first == second;
    }

    // ------------------------------------------------------------------ colours

    private static PbThemeManager theme() {
        return PbThemeManager.getInstance();
    }

    /** Up, down or equal colour by the sign of a change. */
    public static int getColor(int diff) {
        if (diff > 0) {
            return theme().getUpColor();
        } else if (diff < 0) {
            return theme().getDownColor();
        }
        return theme().getEqualColor();
    }

    public static int getColor(float diff) {
        return getColor(diff > 0 ? 1 : (diff < 0 ? -1 : 0));
    }

    /** A price's colour against the base; equal colour when either is missing. */
    public static int getColor(int price, int base) {
        if (isNoPrice(price) || isNoPrice(base)) {
            return theme().getEqualColor();
        }
        return getColor(price - base);
    }

    public static int getPopColor(int price, int base) {
        return getColor(price, base);
    }

    /** The colour of a deal's direction: 1 bought (up colour), 2 sold (down colour). */
    public static int getTradeDirectColor(int inOutFlag) {
        if (inOutFlag == 1) {
            return theme().getUpColor();
        } else if (inOutFlag == 2) {
            return theme().getDownColor();
        }
        return theme().getEqualColor();
    }

    private static int priceField(PbStockRecord record, int fieldId) {
        PbHQRecord hq = record.HQRecord;
        switch (fieldId) {
            case 1:
                return hq.nLastClose;
            case 2:
                return hq.nOpenPrice;
            case 3:
                return hq.nHighPrice;
            case 4:
            case 311:
                return hq.nLowPrice;
            case 5:
                return hq.nLastPrice;
            case 18:
                return hq.nAveragePrice;
            case 31:
                return hq.nClearPrice;
            case 70:
                return hq.nUpperLimit;
            case 71:
                return hq.nLowerLimit;
            case 72:
                return hq.buyPrice[0];
            case 73:
                return hq.sellPrice[0];
            case 163:
                return hq.nLastClear;
            default:
                return PbHQRecord.NO_PRICE;
        }
    }

    private static boolean isPriceField(int fieldId) {
        switch (fieldId) {
            case 1: case 2: case 3: case 4: case 5: case 18: case 31: case 70: case 71: case 72: case 73:
            case 163: case 311:
                return true;
            default:
                return false;
        }
    }

    /**
     * The colour of a field: prices against the base price, changes by their sign, others in the
     * general text colour.
     */
    public static int getColorByFieldID(PbStockRecord record, int fieldId) {
        if (record == null || record.HQRecord == null) {
            return theme().getEqualColor();
        }
        int base = getCustomZDPrice(record);
        switch (fieldId) {
            case 17: case 23: case 24: case 32:
                return getColor(record.HQRecord.nLastPrice, base);
            case 306:
                return getColor((float) (record.HQRecord.dOpenInterest - record.HQRecord.dLastOpenInterest));
            case 1: case 163:
                return theme().getEqualColor();
            default:
                if (isPriceField(fieldId)) {
                    return getColor(priceField(record, fieldId), base);
                }
                return theme().getGeneralTextColor();
        }
    }

    public static int getHeadPankouColorByFieldID(PbStockRecord record, int fieldId) {
        return getColorByFieldID(record, fieldId);
    }

    public static int getHeadPankouColorByFiledId2(PbStockRecord record, int fieldId) {
        return getColorByFieldID(record, fieldId);
    }

    public static int getPankouColor(PbStockRecord record, int fieldId) {
        return getColorByFieldID(record, fieldId);
    }

    /** The background of the quote head: a light tint of the up, down or equal colour of the last price, under text of that colour. */
    public static int getColorByFieldBcgMiddle(PbStockRecord record, int fieldId) {
        return getColorByFieldID(record, fieldId) & 0x00FFFFFF | 0x1A000000;
    }

    // ------------------------------------------------------------------ change base

    /** The user's base kind for the contract's kind of market (ZQ, QQ, QH, WP, XH, OTHERS). */
    static String zdGroup(int market, int groupFlag) {
        if (PbDataTools.isStockQiQuan(market)) {
            return "QQ";
        } else if (PbDataTools.isStockZQ(market, groupFlag)) {
            return "ZQ";
        } else if (PbDataTools.isStockQH(market, groupFlag) || PbDataTools.isStockQHQiQuan(market, groupFlag)
                || PbDataTools.isStockGZQiQuan(market, groupFlag)) {
            return "QH";
        } else if (PbDataTools.isStockXH(market, groupFlag)) {
            return "XH";
        } else if (PbDataTools.isWPMarket(market)) {
            return "WP";
        }
        return "OTHERS";
    }

    private static int zdType(PbStockRecord record) {
        return PbGlobalData.getInstance().getZDPriceType(zdGroup(record.MarketID, record.GroupFlag));
    }

    private static int pick(int type, int lastClose, int lastClear, int open) {
        int first = type == 1 ? lastClear : (type == 2 ? open : lastClose);
        if (!isNoPrice(first)) {
            return first;
        }
        return !isNoPrice(lastClose) ? lastClose : lastClear;
    }

    /** The price a change is measured from (see the class comment). */
    public static int getCustomZDPrice(PbStockRecord record) {
        if (record == null || record.HQRecord == null) {
            return PbHQRecord.NO_PRICE;
        }
        PbHQRecord hq = record.HQRecord;
        return pick(zdType(record), hq.nLastClose, hq.nLastClear, hq.nOpenPrice);
    }

    public static int getCustomZDComparePriceForTrend(PbStockRecord record, PbTrendRecord trend) {
        if (record == null || trend == null) {
            return PbHQRecord.NO_PRICE;
        }
        return pick(zdType(record), trend.lastClose, trend.lastClear, trend.todayOpen);
    }

    /** For a K-line bar: the previous bar's close or settlement, or the bar's own open. */
    public static int getCustomZDComparePriceForKLine(PbStockRecord record, PbKLineRecord last, PbKLineRecord bar) {
        if (record == null || last == null || bar == null) {
            return PbHQRecord.NO_PRICE;
        }
        return pick(zdType(record), last.close, last.clearPrice, bar.open);
    }

    public static String getCustomZDComparePriceTypeString(PbStockRecord record) {
        if (record == null) {
            return "0";
        }
        return PbSTD.IntToString(zdType(record));
    }

    /**
     * A ranking request sorted by a change field ("20") says which base the change is measured from.
     */
    public static void setZDSortBaseType(PbJSONObject request, int fieldId, String group) {
        if (request == null) {
            return;
        }
        switch (fieldId) {
            case 17: case 23: case 24: case 25: case 32:
                request.put("20", PbSTD.IntToString(PbGlobalData.getInstance().getZDPriceType(group)), false);
                break;
            default:
                break;
        }
    }

    /**
     * The quote fields to subscribe for the given display fields: those fields and the prices their
     * changes are measured from, as a JSON array.
     */
    public static String getHQSubscribeFieldNoArray(ArrayList<String> fieldIds) {
        ArrayList<Integer> fields = new ArrayList<>();
        fields.add(1);
        fields.add(2);
        fields.add(5);
        fields.add(163);
        if (fieldIds != null) {
            for (String id : fieldIds) {
                int field = PbSTD.StringToInt(id);
                if (field > 0 && !fields.contains(field)) {
                    fields.add(field);
                }
            }
        }
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < fields.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(fields.get(i));
        }
        return sb.append(']').toString();
    }

    // ------------------------------------------------------------------ options

    private static float price(PbStockRecord record) {
        if (record == null || record.HQRecord == null || record.PriceRate == 0) {
            return 0;
        }
        int p = record.HQRecord.nLastPrice;
        if (isNoPrice(p)) {
            p = getCustomZDPrice(record);
        }
        return isNoPrice(p) ? 0 : p * 1.0f / record.PriceRate;
    }

    private static boolean isCall(PbOptionRecord option) {
        return option.OptionCP == 0 || option.OptionCP == 'C' || option.OptionCP == 'c';
    }

    /** Whether the option is in the money: a call below, a put above its underlying's price. */
    public static boolean isRealValueOPtion(PbStockRecord option, PbStockRecord underlying) {
        if (option == null || option.OptionRecord == null) {
            return false;
        }
        float s = price(underlying);
        float k = option.OptionRecord.StrikePrice;
        return s > 0 && (isCall(option.OptionRecord) ? s > k : s < k);
    }

    /** How far out of the money the option is, a fraction of its underlying's price. */
    public static float getXZD(PbStockRecord option, PbStockRecord underlying) {
        if (option == null || option.OptionRecord == null) {
            return 0;
        }
        float s = price(underlying);
        if (s <= 0) {
            return 0;
        }
        float k = option.OptionRecord.StrikePrice;
        return isCall(option.OptionRecord) ? (k - s) / s : (s - k) / s;
    }

    /** The premium at option price p: what the underlying must move for the option to pay back. */
    public static float getYJL(float p, PbStockRecord option, PbStockRecord underlying) {
        if (option == null || option.OptionRecord == null) {
            return 0;
        }
        float s = price(underlying);
        if (s <= 0) {
            return 0;
        }
        float k = option.OptionRecord.StrikePrice;
        return isCall(option.OptionRecord) ? (k + p - s) / s : (s + p - k) / s;
    }

    private static double cnd(double x) {
        // Abramowitz and Stegun 26.2.17
        double t = 1 / (1 + 0.2316419 * Math.abs(x));
        double d = 0.3989422804014327 * Math.exp(-x * x / 2);
        double p = d * t * (0.319381530 + t * (-0.356563782 + t * (1.781477937 + t * (-1.821255978 + t * 1.330274429))));
        return x > 0 ? 1 - p : p;
    }

    private static double pdf(double x) {
        return 0.3989422804014327 * Math.exp(-x * x / 2);
    }

    /** Black-Scholes: price, delta, gamma, theta (a day), vega and rho (a percent point). */
    private static double[] blackScholes(boolean call, double s, double k, double t, double r, double sigma) {
        double sqrtT = Math.sqrt(t);
        double d1 = (Math.log(s / k) + (r + sigma * sigma / 2) * t) / (sigma * sqrtT);
        double d2 = d1 - sigma * sqrtT;
        double disc = Math.exp(-r * t);
        double price = call ? s * cnd(d1) - k * disc * cnd(d2) : k * disc * cnd(-d2) - s * cnd(-d1);
        double delta = call ? cnd(d1) : cnd(d1) - 1;
        double gamma = pdf(d1) / (s * sigma * sqrtT);
        double theta = (-s * pdf(d1) * sigma / (2 * sqrtT) - (call ? 1 : -1) * r * k * disc * cnd(call ? d2 : -d2)) / 365;
        double vega = s * pdf(d1) * sqrtT / 100;
        double rho = (call ? 1 : -1) * k * t * disc * cnd(call ? d2 : -d2) / 100;
        return new double[]{price, delta, gamma, theta, vega, rho};
    }

    private static double impliedVolatility(boolean call, double s, double k, double t, double r, double price) {
        double low = 0.0001;
        double high = 5;
        if (blackScholes(call, s, k, t, r, high)[0] < price || blackScholes(call, s, k, t, r, low)[0] > price) {
            return Double.NaN;
        }
        for (int i = 0; i < 100; i++) {
            double mid = (low + high) / 2;
            if (blackScholes(call, s, k, t, r, mid)[0] > price) {
                high = mid;
            } else {
                low = mid;
            }
        }
        return (low + high) / 2;
    }

    private static String optionField(PbStockRecord record, int fieldId, PbStockRecord underlying) {
        PbOptionRecord option = record.OptionRecord;
        if (option == null) {
            return VIEW_DEFAULT_EMPTY_PRICE;
        }
        int decimal = record.PriceDecimal;
        switch (fieldId) {
            case 307:
                return format(option.StrikePrice, Math.max(decimal, 2));
            case 308:
                return formatDateFromINT(option.StrikeDate);
            default:
                break;
        }
        boolean call = isCall(option);
        double s = price(underlying);
        double p = price(record);
        double k = option.StrikePrice;
        if (s <= 0 || k <= 0) {
            return VIEW_DEFAULT_EMPTY_PRICE;
        }
        double intrinsic = Math.max(call ? s - k : k - s, 0);
        switch (fieldId) {
            case 300:
                return p > 0 ? format(s / p, 2) : VIEW_DEFAULT_EMPTY_PRICE;
            case 302:
                return format(intrinsic, Math.max(decimal, 2));
            case 303:
                return p > 0 ? format(p - intrinsic, Math.max(decimal, 2)) : VIEW_DEFAULT_EMPTY_PRICE;
            case 304:
                return p > 0 ? format(getYJL((float) p, record, underlying) * 100, 2) + "%" : VIEW_DEFAULT_EMPTY_PRICE;
            default:
                break;
        }
        int today = Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
        double t = Math.max(getDaysDruationFromToday(today, option.StrikeDate), 1) / 365.0;
        double r = m_dRateWithoutRisk;
        double sigma = p > 0 ? impliedVolatility(call, s, k, t, r, p) : Double.NaN;
        if (fieldId == 319) {
            // the theoretical price: the underlying now, priced at the volatility of the last close
            float lastClose = record.PriceRate == 0 || isNoPrice(getCustomZDPrice(record)) ? 0
                    : getCustomZDPrice(record) * 1.0f / record.PriceRate;
            double lastSigma = lastClose > 0 ? impliedVolatility(call, s, k, t, r, lastClose) : Double.NaN;
            return Double.isNaN(lastSigma) ? VIEW_DEFAULT_EMPTY_PRICE
                    : format(blackScholes(call, s, k, t, r, lastSigma)[0], Math.max(decimal, 2));
        }
        if (Double.isNaN(sigma)) {
            return VIEW_DEFAULT_EMPTY_PRICE;
        }
        double[] bs = blackScholes(call, s, k, t, r, sigma);
        switch (fieldId) {
            case 301:
                return format(bs[1] * s / p, 2);
            case 314:
                return format(bs[1], 4);
            case 315:
                return format(bs[2], 4);
            case 316:
                return format(bs[3], 4);
            case 317:
                return format(bs[5], 4);
            case 318:
                return format(bs[4], 4);
            case 320:
                return format(sigma * 100, 2) + "%";
            default:
                return VIEW_DEFAULT_EMPTY_PRICE;
        }
    }

    // ------------------------------------------------------------------ fields

    public static String getStringByFieldID(PbStockRecord record, int fieldId) {
        return getStringByFieldID(record, fieldId, null, false);
    }

    public static String getStringByFieldID(PbStockRecord record, int fieldId, PbStockRecord underlying) {
        return getStringByFieldID(record, fieldId, underlying, false);
    }

    public static String getStringByFieldID(PbStockRecord record, PbStockBaseInfoRecord baseInfo, int fieldId) {
        return getStringByFieldID(record, fieldId, null, false);
    }

    public static String getStringByFieldID(PbStockRecord record, PbStockBaseInfoRecord baseInfo, int fieldId,
                                            boolean isBond) {
        return getStringByFieldID(record, fieldId, null, isBond);
    }

    public static String getStringByFieldIDAllMarket(PbStockRecord record, int fieldId, PbStockRecord underlying,
                                                     PbStockBaseInfoRecord baseInfo) {
        return getStringByFieldID(record, fieldId, underlying, false);
    }

    /**
     * The text of a quote field of the contract (field ids in the class comment); options take their
     * underlying's record for the option measures. isBond: the heads' and 盘口's form of a field, the same
     * value: volumes are in the contract's lots (VolUnit) wherever they show.
     */
    public static String getStringByFieldID(PbStockRecord record, int fieldId, PbStockRecord underlying,
                                            boolean isBond) {
        if (record == null || record.HQRecord == null) {
            return VIEW_DEFAULT_EMPTY_PRICE;
        }
        PbHQRecord hq = record.HQRecord;
        int decimal = record.PriceDecimal;
        int rate = record.PriceRate;
        int volUnit = record.VolUnit;
        int base = getCustomZDPrice(record);
        switch (fieldId) {
            case 6:
                return getStringByVolume((long) hq.volume, record.MarketID, volUnit, 6, false, true);
            case 7:
                return getStringByAmount((long) hq.amount, record.MarketID, 1, 6, false, true);
            case 8:
                return getStringByVolume(hq.nCurrentVolume, record.MarketID, volUnit, 6, false, true);
            case 10:
                return record.ContractID;
            case 14:
                return hq.Avg5Volume > 0 ? format(hq.volume / hq.Avg5Volume, 2) : VIEW_DEFAULT_EMPTY_PRICE;
            case 17:
            case 32:
                return isNoPrice(hq.nLastPrice) || isNoPrice(base) ? VIEW_DEFAULT_EMPTY_PRICE
                        : (hq.nLastPrice > base ? "+" : "") + getStringByInt(hq.nLastPrice - base, decimal, rate, true);
            case 22:
                return record.ContractName;
            case 23:
            case 24:
                return isNoPrice(hq.nLastPrice) || isNoPrice(base) ? VIEW_DEFAULT_EMPTY_PRICE
                        : (hq.nLastPrice > base ? "+" : "") + getZDF(hq.nLastPrice - base, base, 1, true, true);
            case 25:
                return isNoPrice(hq.nHighPrice) || isNoPrice(hq.nLowPrice) ? VIEW_DEFAULT_EMPTY_PRICE
                        : getZDF(hq.nHighPrice - hq.nLowPrice, base, 1, false, true);
            case 40:
            case 41: {
                long bid = 0;
                long ask = 0;
                for (int i = 0; i < 5; i++) {
                    bid += hq.buyVolume[i];
                    ask += hq.sellVolume[i];
                }
                if (fieldId == 41) {
                    return String.valueOf(bid - ask);
                }
                return bid + ask == 0 ? VIEW_DEFAULT_EMPTY_PRICE : format((bid - ask) * 100.0 / (bid + ask), 2) + "%";
            }
            case 42:
                return String.valueOf(hq.nRiseCount);
            case 43:
                return String.valueOf(hq.nFlatCount);
            case 44:
                return String.valueOf(hq.nFallCount);
            case 60:
                return getStringByVolume(hq.buyVolume[0], record.MarketID, volUnit, 6, false, true);
            case 61:
                return getStringByVolume(hq.sellVolume[0], record.MarketID, volUnit, 6, false, true);
            case 62:
                return getStringByVolume((long) (hq.volume - hq.dWPL), record.MarketID, volUnit, 6, false, true);
            case 75:
                return getStringByVolume((long) hq.dWPL, record.MarketID, volUnit, 6, false, true);
            case 305:
                return getStringByVolume((long) hq.dOpenInterest, record.MarketID, 1, 6, false, true);
            case 306:
                return getStringByVolume((long) (hq.dOpenInterest - hq.dLastOpenInterest), record.MarketID, 1, 6, true, true);
            case 300: case 301: case 302: case 303: case 304: case 307: case 308:
            case 314: case 315: case 316: case 317: case 318: case 319: case 320:
                return optionField(record, fieldId, underlying);
            default:
                if (isPriceField(fieldId)) {
                    return getStringByPrice(priceField(record, fieldId), base, decimal, rate);
                }
                return VIEW_DEFAULT_EMPTY_PRICE;
        }
    }

    /** A price field as a number (price / rate); 0 when missing. */
    public static float getPriceByFieldNo(int fieldId, PbStockRecord record) {
        if (record == null || record.HQRecord == null) {
            return 0;
        }
        return getFloatPriceByInt(priceField(record, fieldId), record.PriceDecimal, record.PriceRate);
    }

    public static String getStrPriceByFieldNo(int fieldId, PbStockRecord record) {
        if (record == null || record.HQRecord == null) {
            return VIEW_DEFAULT_EMPTY_PRICE;
        }
        return getStringByPrice(priceField(record, fieldId), 0, record.PriceDecimal, record.PriceRate);
    }

    // ------------------------------------------------------------------ trade

    /**
     * The name of an order state: 0 not sent, 1 sent, 2 partly filled, 3 filled, 4 cancelled, 5 partly
     * filled and cancelled, 6 cancel requested, e rejected.
     */
    public static String getWtztName(String state) {
        if (state == null) {
            return "";
        }
        switch (state) {
            case "0":
                return "未报";
            case "1":
                return "已报";
            case "2":
                return "部分成交";
            case "3":
                return "全部成交";
            case "4":
                return "已撤单";
            case "5":
                return "部成部撤";
            case "6":
                return "待撤";
            case "e":
                return "废单";
            default:
                return state;
        }
    }
}
