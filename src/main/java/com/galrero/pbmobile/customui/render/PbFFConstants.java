/*
 * Collects the shared chart-drawing settings: mode and state codes, stroke widths, dp distances
 * converted to pixels, font sizes read from dimension resources, and theme colors looked up by id.
 * Every color getter asks PbThemeManager again on each call and caches nothing, so callers get
 * whatever the theme manager returns at that moment. A few values are computed rather than fixed:
 * the subview count is clamped into the min and max range, the default number of K bars is derived
 * from the screen width, and the title color array combines the digest color with the curve
 * palette.
 */
package com.galrero.pbmobile.customui.render;

import android.content.Context;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.settings.PbSubViewSettingActivity;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.utils.PbDisplayUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbFFConstants {
    /**
     * Together with the two codes below it forms the night-mode set 0, 1 and 2;
     * getDefaultNightMode returns 0, which is NIGHT_AND_DAY.
     */
    public static final int NIGHT_ONLY = 2;
    /**
     * 白夜皆有
     */
    public static final int NIGHT_AND_DAY = 0;

    /**
     * 仅白天
     */
    public static final int DAY_ONLY = 1;

    /**
     * Not final, so any code can change it at run time, and every reader shares the changed value;
     * the same applies to the other non-final statics here.
     */
    public static int LINE_TRADE_DISTANCE = 100;

    public static int index_kline_scale_rate = 100;

    public static final float PB_LOUPE_FRAME_ELEVATION_DP = 8f;

    public static float min_valid_value = 0.000001f;

    /**
     * 触摸模式
     */
    public static final int TOUCH_MODE_INIT = -1; //无触摸
    /**
     * The touch-mode values are not in the order of their comments (-1, 3, 1, 2), so compare
     * against the constants, never against ranks or order.
     */
    public static final int TOUCH_MODE_SCROLL = 3; //单指滚动
    public static final int TOUCH_MODE_ZOOM = 1; //双指缩放
    public static final int TOUCH_MODE_LONG_PRESS = 2; //长按模式

    /**
     * 状态类型
     */
    public static final int STATE_INIT_RANGE = 0; //初始化自定义边界范围
    /**
     * The two custom range codes are 54 and 55, well apart from STATE_INIT_RANGE at 0.
     */
    public static final int STATE_UP_RANGE = 54; //自定义上边界范围
    public static final int STATE_DOWN_RANGE = 55; //自定义下边界范围

    public static final int MAX_PORTRAIT_TITLE_NUM = 12;

    /**
     * Parses the user's setting and clamps it into [getMinSubViewNum, getMaxSubViewNum], which is
     * [0, 3]; for example, "5" gives 3, "-1" gives 0 and "2" gives 2.
     */
    public static int getSubViewNum() {
        int subViewSetting = PbSTD.StringToInt(PbSubViewSettingActivity.getSubViewNum());
        int minNum = getMinSubViewNum();
        int maxNum = getMaxSubViewNum();
        return Math.max(minNum, Math.min(subViewSetting, maxNum));
    }

    /**
     * 最小移动距离Y
     */
    public static int getMinMoveDistanceY(Context context) {
        // Converted on every call with the given context, so the pixel value follows that
        // context's density.
        return PbViewTools.dip2px(context, 10);
    }

    /**
     * The result has two more entries than the curve palette, so 11 for the current 9 colors.
     * Entries 0 and 1 are the digest color, and entry i from 2 on is curve color i-2.
     */
    public static int[] getTitleColors() {
        int titleDigestColor = getTitleDigestColor();
        int[] curveColors = getCurveColors();

        int[] titleColors = new int[curveColors.length + 2];

        titleColors[0] = titleDigestColor;
        titleColors[1] = titleDigestColor;

        System.arraycopy(curveColors, 0, titleColors, 2, curveColors.length);

        return titleColors;
    }

    //长按后点与边框距离
    public static int getPinDistance(Context context) {
        return PbDisplayUtils.dp2px(context, 20);
    }

    public static float getLineTradeTouchDistance(Context context) {
        return PbViewTools.dip2pxF(context, 36);
    }

    public static float getMagnifierTrendItemWidth(Context context) {
        return PbViewTools.dip2pxF(context, 2);
    }

    public static int getNightMarketStartTime() {
        return 19;
    }

    public static int getNightMarketEndTime() {
        return 7;
    }

    /**
     * 默认的白夜模式为白夜皆有
     */
    public static int getDefaultNightMode() {
        return 0;
    }

    public static float getMagnifierKLineItemWidth(Context context) {
        return PbViewTools.dip2pxF(context, 15);
    }

    /**
     * True only for the cycle codes 0, 5, 6, 14 and 15; every other value gives false.
     */
    public static boolean isDayCycle(int cyc) {
        return (cyc == 0) || (cyc == 5)
                || (cyc == 6) || (cyc == 14)
                || (cyc == 15);
    }

    /**
     * 横屏主副图高度占比
     */
    public static float getLandMainSubHeightRation() {
        return 0.22f;
    }

    public static float getMainSubViewHeightRatio() {
        return 3.1f;
    }

    public static int getVerticalMinScrollDistance() {
        // Uses the global context, so callers need no Context of their own; the same applies to
        // getVerticalMinFlingDistance.
        return PbViewTools.dip2px(PbGlobalData.getInstance().getContext(), 80);
    }

    public static int getMinKlineWidth() {
        return 1;
    }

    public static int getMaxKlineWidth() {
        // Uses the single-argument dip2px, which takes no Context, unlike most getters here.
        return PbViewTools.dip2px(15);
    }

    public static int getDefaultMultiKlineGear() {
        return 2;
    }

    /**
     * The default of 2 lies inside the 0 to 3 range that getSubViewNum enforces.
     */
    public static int getDefaultSubViewNum() {
        return 2;
    }

    public static int getMinSubViewNum() {
        return 0;
    }

    public static int getMaxSubViewNum() {
        return 3;
    }

    /**
     * 默认的K线个数
     */
    public static int getDefaultKNumInAScreen() {
        // Divides the screen width by the scaled K-bar width, truncates, then rounds up to the
        // next multiple of 100. An exact multiple still goes up one step: 1080/18 = 60 gives 100,
        // 1080/5 = 216 gives 300, and 200 gives 300.
        Context context = PbGlobalData.getInstance().getContext();
        float klineWidth = PbContractDetailUtil.getKLineWidthAfterScale(context);
        return ((int) (PbDisplayUtils.getScreenWidth(context) / klineWidth) / 100 + 1) * 100;
    }

    public static float getDefaultKlineWidth(Context context) {
        return PbViewTools.dip2pxF(context, 6);
    }

    public static float getDefaultMultiKlineWidth(Context context) {
        return PbViewTools.dip2pxF(context, 5);
    }

    public static int getVerticalMinFlingDistance() {
        return PbViewTools.dip2px(PbGlobalData.getInstance().getContext(), 70);
    }

    public static int getVerticalMargin(Context context) {
        return 0;
    }

    public static int getHorizontalMargin(Context context) {
        // getDimension returns pixels as a float, and the cast drops the fractional part.
        return (int) context.getResources().getDimension(R.dimen.pb_detail_landscape_trend_kline_padding);
    }

    /**
     * Interface fields are implicitly public static final, so these are compile-time constants
     * read as STROKE_WIDTH.CURVE and so on.
     */
    public static interface STROKE_WIDTH {
        public static final float CURVE = 0.7f;
        public static final float VOLUME = 0.5f;
        public static final float RULE = 0.8f;
        public static final float DASH_LINE = 0.5f;
        public static final float BACKGROUND_BORDER = 0.7f;
        public static final float TEXT = 0.3f;
        public static final float COLOR_DOT = 1f;
        public static final float K_CANDLE = 1f;
        public static final float INDEX = 0.7f;
        public static final float TREND_CURVE = 0.7f;
        public static final float VOLUME_LAND = 1.0f;
        public static final float MAGNIFIER_CURVE = 2f;
        public static final float LOUPE_BORDER = 1f;
    }

    /**
     * Font sizes come from dimension resources as pixels already scaled for the device, and are
     * read again on each call.
     */
    public static float getSmallFont(Context context) {
        return context.getResources().getDimension(R.dimen.pb_font_17);
    }

    public static float getFont(Context context) {
        return context.getResources().getDimension(R.dimen.pb_font_15);
    }

    public static float getCountFont(Context context) {
        return context.getResources().getDimension(R.dimen.pb_font_15);
    }

    public static float getSmallCountFont(Context context) {
        return context.getResources().getDimension(R.dimen.pb_font_14);
    }

    public static float getLandFont(Context context) {
        return context.getResources().getDimension(R.dimen.pb_font_18);
    }

    /**
     * Colors are fetched by theme id on each call; several getters share an id, for example c_21_2
     * for the ZD text, divider price and day-night text colors.
     */
    public static int getYinCandleColor() {
        return PbThemeManager.getInstance().getColorById("c_25_9");
    }

    public static int getYangCandleColor() {
        return PbThemeManager.getInstance().getColorById("c_25_8");
    }

    public static int getTrendCurveColor() {
        return PbThemeManager.getInstance().getColorById("c_25_1");
    }

    public static int getTrendAverageCurveColor() {
        return PbThemeManager.getInstance().getColorById("c_25_2");
    }

    public static int getTrendCCLColor() {
        return PbThemeManager.getInstance().getColorById("c_25_7");
    }

    public static int getStockTrendCurveColor() {
        return PbThemeManager.getInstance().getColorById("c_25_18");
    }

    public static int getTrendFillColor() {
        return PbThemeManager.getInstance().getColorById("c_25_3");
    }

    public static int getTrendVolumeColor1() {
        return PbThemeManager.getInstance().getColorById("c_25_4");
    }

    public static int getTrendVolumeColor2() {
        return PbThemeManager.getInstance().getColorById("c_25_5");
    }

    public static int getTrendVolumeColor3() {
        return PbThemeManager.getInstance().getColorById("c_25_6");
    }

    public static int getZDTextColor() {
        return PbThemeManager.getInstance().getColorById("c_21_2");
    }

    public static int getZDCenterTextColor() {
        int color = PbThemeManager.getInstance().getColorById("c_21_1");
        return color;
    }

    public static int getTJDOffsetRectColor() {
        return PbThemeManager.getInstance().getColorById("c_24_18");
    }

    public static int getTJDBuyRectColor() {
        return PbThemeManager.getInstance().getColorById("c_24_19");
    }

    public static int getTJDSellRectColor() {
        return PbThemeManager.getInstance().getColorById("c_24_20");
    }

    public static int getTJDCircleColor() {
        return PbThemeManager.getInstance().getColorById("c_24_17");
    }

    public static int getBackgroundBorderColor() {
        return PbThemeManager.getInstance().getColorById("c_24_9");
    }

    public static int getCrossStarColor() {
        return PbThemeManager.getInstance().getColorById("c_5_23");
    }

    /**
     * Same id as getZDTextColor, so both always resolve to the same color.
     */
    public static int getDividerPriceColor() {
        return PbThemeManager.getInstance().getColorById("c_21_2");
    }

    public static int getLoupeTouchPointPadding(Context context){
        return PbViewTools.dip2px(context, 50);
    }

    public static int getIndexTitlePadding(Context context){
        return PbViewTools.dip2px(context, 5);
    }
    //    统一的属性，分时、走势、指标不同的是颜色
    public static int getBaseLineColor() {
        return PbThemeManager.getInstance().getColorById("c_24_10");
    }

    public static int getBaseCenterLineColor() {
        return PbThemeManager.getInstance().getColorById("c_24_8");
    }

    public static int getBaseKlineColor() {
        return PbThemeManager.getInstance().getColorById("c_25_10");
    }

    public static int getDayNightLineColor() {
        return PbThemeManager.getInstance().getColorById("c_24_10");
    }

    public static int getDayNightCoverColor() {
        return PbThemeManager.getInstance().getColorById("c_24_14");
    }

    public static int getDayNightTextColor() {
        return PbThemeManager.getInstance().getColorById("c_21_2");
    }

    public static int getRuleTextColor() {
        return PbThemeManager.getInstance().getColorById("c_21_9");
    }

    public static int getRuleLineColor() {
        return PbThemeManager.getInstance().getColorById("c_24_15");
    }

    public static int getRuleRectBGColor() {
        // Shares c_24_17 with getTJDCircleColor.
        return PbThemeManager.getInstance().getColorById("c_24_17");
    }

    public static int getLoupeBorderColor() {
        return PbThemeManager.getInstance().getColorById("c_24_10");
    }

    public static int getLoupePriceBGColor() {
        return PbThemeManager.getInstance().getColorById("c_24_21");
    }

    public static int[] getCurveColors() {
        // Order matters: getTitleColors copies these in sequence from index 2. The first entry,
        // c_25_10, is the same id that getBaseKlineColor uses.
        int[] colors = new int[]{
                PbThemeManager.getInstance().getColorById("c_25_10"),
                PbThemeManager.getInstance().getColorById("c_25_11"),
                PbThemeManager.getInstance().getColorById("c_25_12"),
                PbThemeManager.getInstance().getColorById("c_25_13"),
                PbThemeManager.getInstance().getColorById("c_25_14"),
                PbThemeManager.getInstance().getColorById("c_25_15"),
                PbThemeManager.getInstance().getColorById("c_25_16"),
                PbThemeManager.getInstance().getColorById("c_25_17"),
                PbThemeManager.getInstance().getColorById("c_25_36"),
        };
        return colors;
    }

    public static int getIndexTitleColor() {
        return PbThemeManager.getInstance().getColorById("c_21_1");
    }

    public static int getTitleParamsColor() {
        // Delegates, so the parameter color always equals the digest color.
        return getTitleDigestColor();
    }

    public static int getTitleDigestColor() {
        return PbThemeManager.getInstance().getColorById("c_21_1");
    }

    public static int getTitleAreaPadding(Context context) {
        return PbDisplayUtils.dp2px(context, 10);
    }

    public static int getIconWidthDP() {
        return 56;
    }

    public static int getTitleNumInIndexSelectionRect() {
        return 5;
    }

    public static int getTJDFontSize(Context context) {
        // Reads the same resource as getSmallFont, but the cast truncates it to whole pixels.
        int fontSize = (int) context.getResources().getDimension(R.dimen.pb_font_17);
        return fontSize;
    }
}
