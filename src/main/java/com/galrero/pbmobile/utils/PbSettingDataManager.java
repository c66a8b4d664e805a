/*
 * Reads and writes display and trade settings in one preference store named MySettingConfig
 * through the shared preference engine. Each index setting is paired with a label array, and both
 * its getter and its saver pass the index through validIndex, so an index outside that array is
 * stored and returned as 0. The string and boolean settings are stored as given, with defaults of
 * CANDLE and true.
 */
package com.galrero.pbmobile.utils;

import com.galrero.commutils.fileutils.PbPreferenceEngine;

/**
 * 行情/交易显示设置的读写（MySettingConfig）
 */
public class PbSettingDataManager {
    private static final String PREF_NAME = "MySettingConfig";
    private static final String KEY_KLINE_FORM = "PREF_KEY_KLINE_FORM_TYPE";
    private static final String KEY_RIGHT_CJ_DETAIL = "PREF_KEY_RIGHT_CJ_DETAIL_INDEX";
    private static final String KEY_QH_KMKM_PRICE = "DefaultKMKMMode_QH";
    private static final String KEY_GPQQ_KMKM_PRICE = "DefaultKMKMMode_QQ";
    private static final String KEY_QH_TRADE_TAB_AUTO = "PREF_KEY_QH_TRADE_TAB_AUTO";

    /**
     * 分时右侧成交明细的排列：0 最新在上，1 最新在下
     */
    public static final String[] sRightCjDetail = {"最新在上", "最新在下"};
    /**
     * 期货可买可卖数量按哪种价格计算
     */
    public static final String[] sKmkmPriceTypesQH = {"对手价", "最新价", "排队价"};
    /**
     * 股票期权可买可卖数量按哪种价格计算
     */
    public static final String[] sKmkmPriceTypesGPQQ = {"对手价", "最新价", "排队价"};

    /**
     * K线样式：CANDLE 蜡烛线，TOWER 宝塔线，CLOSE 收盘线，BAR 美国线
     */
    public static String getKlineFormType() {
        return PbPreferenceEngine.getInstance().getString(PREF_NAME, KEY_KLINE_FORM, "CANDLE");
    }

    /**
     * Saves the type without checking it, so any string is accepted and the getter returns it
     * exactly as stored.
     */
    public static void saveKlineFormType(String type) {
        PbPreferenceEngine.getInstance().saveString(PREF_NAME, KEY_KLINE_FORM, type);
    }

    /**
     * Reads the stored index, or 0 when nothing is stored, and clamps it on read as well, so a
     * stored value outside the array still gives a valid label index.
     */
    public static int getRightCjDetailIndex() {
        return validIndex(PbPreferenceEngine.getInstance().getInt(PREF_NAME, KEY_RIGHT_CJ_DETAIL, 0), sRightCjDetail);
    }

    public static void saveRightCjDetailIndex(int index) {
        PbPreferenceEngine.getInstance().saveInt(PREF_NAME, KEY_RIGHT_CJ_DETAIL, validIndex(index, sRightCjDetail));
    }

    public static int getQhKmkmPriceIndex() {
        return validIndex(PbPreferenceEngine.getInstance().getInt(PREF_NAME, KEY_QH_KMKM_PRICE, 0), sKmkmPriceTypesQH);
    }

    public static void saveQhKmkmPrice(int index) {
        PbPreferenceEngine.getInstance().saveInt(PREF_NAME, KEY_QH_KMKM_PRICE, validIndex(index, sKmkmPriceTypesQH));
    }

    public static int getGPQQKmkmPriceIndex() {
        return validIndex(PbPreferenceEngine.getInstance().getInt(PREF_NAME, KEY_GPQQ_KMKM_PRICE, 0), sKmkmPriceTypesGPQQ);
    }

    public static void saveGPQQKmkmPrice(int index) {
        PbPreferenceEngine.getInstance().saveInt(PREF_NAME, KEY_GPQQ_KMKM_PRICE, validIndex(index, sKmkmPriceTypesGPQQ));
    }

    /**
     * 期货交易：切换合约时下单页签自动联动
     */
    public static boolean isQhTradeTabAuto() {
        return PbPreferenceEngine.getInstance().getBoolean(PREF_NAME, KEY_QH_TRADE_TAB_AUTO, true);
    }

    public static void setQhTradeTabAuto(boolean auto) {
        PbPreferenceEngine.getInstance().saveBoolean(PREF_NAME, KEY_QH_TRADE_TAB_AUTO, auto);
    }

    /**
     * Returns index when it lies in 0..values.length-1 and 0 otherwise. For example, with the
     * two-entry sRightCjDetail, both 2 and -1 become 0, so a caller that indexes the label array
     * never goes out of range.
     */
    private static int validIndex(int index, String[] values) {
        return index >= 0 && index < values.length ? index : 0;
    }
}
