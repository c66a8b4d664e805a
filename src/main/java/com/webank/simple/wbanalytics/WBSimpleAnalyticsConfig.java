/*
 * Holds process-wide analytics settings in static fields, so every caller shares one copy: a base
 * URL, a log switch, a service switch, two identifiers (unionId and ecifNo) and twenty numbered
 * slots named field_y_0 to field_y_19. Setters for the identifiers and the slots write the static
 * field and then pass the same value to the matching ConfigStore setter. The slots are written
 * only by name, through setFieldValue, which sends each known name to its private setter. No call
 * order is enforced, and every getter returns null until its value has been set.
 */
package com.webank.simple.wbanalytics;

import android.text.TextUtils;

public class WBSimpleAnalyticsConfig {
    /**
     * Used as the log tag for the warning raised when the service is switched off.
     */
    private static final String TAG = WBSimpleAnalyticsConfig.class.getSimpleName();
    /**
     * Starts as false by the Java default, so logging stays off until setLogEnable(true) is
     * called.
     */
    private static boolean logEnable;

    /**
     * Stays null until setBaseUrl is called, and whatever string is given is stored unchecked.
     */
    private static String baseUrl;

    /**
     * These two fields have no getter in this class, and their setters also hand each value to
     * ConfigStore.
     */
    private static String unionId;
    private static String ecifNo;

    /**
     * The twenty slots are declared in string-sort order (0, 1, 10 to 19, 2 to 9), not numeric
     * order. field_y_0 is the only slot with a public getter.
     */
    private static String field_y_0;
    private static String field_y_1;
    private static String field_y_10;
    private static String field_y_11;
    private static String field_y_12;
    private static String field_y_13;
    private static String field_y_14;
    private static String field_y_15;
    private static String field_y_16;
    private static String field_y_17;
    private static String field_y_18;
    private static String field_y_19;
    private static String field_y_2;
    private static String field_y_3;
    private static String field_y_4;
    private static String field_y_5;
    private static String field_y_6;
    private static String field_y_7;
    private static String field_y_8;
    private static String field_y_9;

    /**
     * 是否开启上报服务
     */
    private static boolean enableWBAService = true;

    /**
     * Returns null if setBaseUrl has not been called.
     */
    public static String getBaseUrl() {
        return baseUrl;
    }

    public static String getField_y_0() {
        return field_y_0;
    }

    private static String getField_y_1() {
        return field_y_1;
    }

    private static String getField_y_10() {
        return field_y_10;
    }

    private static String getField_y_11() {
        return field_y_11;
    }

    private static String getField_y_12() {
        return field_y_12;
    }

    private static String getField_y_13() {
        return field_y_13;
    }

    private static String getField_y_14() {
        return field_y_14;
    }

    private static String getField_y_15() {
        return field_y_15;
    }

    private static String getField_y_16() {
        return field_y_16;
    }

    private static String getField_y_17() {
        return field_y_17;
    }

    private static String getField_y_18() {
        return field_y_18;
    }

    private static String getField_y_19() {
        return field_y_19;
    }

    private static String getField_y_2() {
        return field_y_2;
    }

    private static String getField_y_3() {
        return field_y_3;
    }

    private static String getField_y_4() {
        return field_y_4;
    }

    private static String getField_y_5() {
        return field_y_5;
    }

    private static String getField_y_6() {
        return field_y_6;
    }

    private static String getField_y_7() {
        return field_y_7;
    }

    private static String getField_y_8() {
        return field_y_8;
    }

    private static String getField_y_9() {
        return field_y_9;
    }

    /**
     * Returns true by default, because the field is initialised to true.
     */
    public static boolean isEnableWBAService() {
        return enableWBAService;
    }

    public static boolean isLogEnable() {
        return logEnable;
    }

    /**
     * Stores the value only in memory. Unlike the identifier setters, it does not call
     * ConfigStore.
     */
    public static void setBaseUrl(String baseUrl) {
        WBSimpleAnalyticsConfig.baseUrl = baseUrl;
    }

    /**
     * Writes the static field first and then ConfigStore, so both hold the same value. A null
     * value is passed through unchanged.
     */
    public static void setEcifNo(String ecifNo) {
        WBSimpleAnalyticsConfig.ecifNo = ecifNo;
        ConfigStore.setEcifNo(ecifNo);
    }

    public static void setEnableWBAService(boolean enableWBAService) {
        WBSimpleAnalyticsConfig.enableWBAService = enableWBAService;
        // A warning is logged only when the service is switched off. Switching it back on logs
        // nothing.
        if (!enableWBAService) {
            WBSLogger.w(TAG, "!!!!!!WBAnalyticsService has been disabled!!!!!!", new Object[0]);
        }
    }

    /**
     * Writes one named slot and reports whether the name was recognised. For example,
     * ("field_y_7", "abc") reaches setField_y_7 and returns true, while ("field_y_20", "abc")
     * passes the prefix check but falls to default and returns false with nothing written.
     */
    public static boolean setFieldValue(String field, String value) {
        // This guard must run before the switch, because switching on a null String throws
        // NullPointerException. TextUtils.isEmpty returns true for null, so a null name returns
        // false here. Names without the exact, case-sensitive prefix, such as "Field_y_1", are
        // also rejected early.
        if (TextUtils.isEmpty(field) || !field.startsWith("field_y_")) {
            return false;
        }
        switch (field) {
            case "field_y_0":
                setField_y_0(value);
                break;
            case "field_y_1":
                setField_y_1(value);
                break;
            case "field_y_2":
                setField_y_2(value);
                break;
            case "field_y_3":
                setField_y_3(value);
                break;
            case "field_y_4":
                setField_y_4(value);
                break;
            case "field_y_5":
                setField_y_5(value);
                break;
            case "field_y_6":
                setField_y_6(value);
                break;
            case "field_y_7":
                setField_y_7(value);
                break;
            case "field_y_8":
                setField_y_8(value);
                break;
            case "field_y_9":
                setField_y_9(value);
                break;
            case "field_y_10":
                setField_y_10(value);
                break;
            case "field_y_11":
                setField_y_11(value);
                break;
            case "field_y_12":
                setField_y_12(value);
                break;
            case "field_y_13":
                setField_y_13(value);
                break;
            case "field_y_14":
                setField_y_14(value);
                break;
            case "field_y_15":
                setField_y_15(value);
                break;
            case "field_y_16":
                setField_y_16(value);
                break;
            case "field_y_17":
                setField_y_17(value);
                break;
            case "field_y_18":
                setField_y_18(value);
                break;
            case "field_y_19":
                setField_y_19(value);
                break;
            // An unknown suffix leaves every slot and ConfigStore untouched.
            default:
                return false;
        }
        // True means only that the name matched a slot. The value itself is not checked, so null
        // or an empty string is stored as given.
        return true;
    }

    /**
     * Each private slot setter follows the same two steps: it assigns the static field, then calls
     * the ConfigStore setter of the same name. This keeps the in-memory value and the ConfigStore
     * value in step for each slot.
     */
    private static void setField_y_0(String field_y_0) {
        WBSimpleAnalyticsConfig.field_y_0 = field_y_0;
        ConfigStore.setField_y_0(field_y_0);
    }

    private static void setField_y_1(String field_y_1) {
        WBSimpleAnalyticsConfig.field_y_1 = field_y_1;
        ConfigStore.setField_y_1(field_y_1);
    }

    private static void setField_y_10(String field_y_10) {
        WBSimpleAnalyticsConfig.field_y_10 = field_y_10;
        ConfigStore.setField_y_10(field_y_10);
    }

    private static void setField_y_11(String field_y_11) {
        WBSimpleAnalyticsConfig.field_y_11 = field_y_11;
        ConfigStore.setField_y_11(field_y_11);
    }

    private static void setField_y_12(String field_y_12) {
        WBSimpleAnalyticsConfig.field_y_12 = field_y_12;
        ConfigStore.setField_y_12(field_y_12);
    }

    private static void setField_y_13(String field_y_13) {
        WBSimpleAnalyticsConfig.field_y_13 = field_y_13;
        ConfigStore.setField_y_13(field_y_13);
    }

    private static void setField_y_14(String field_y_14) {
        WBSimpleAnalyticsConfig.field_y_14 = field_y_14;
        ConfigStore.setField_y_14(field_y_14);
    }

    private static void setField_y_15(String field_y_15) {
        WBSimpleAnalyticsConfig.field_y_15 = field_y_15;
        ConfigStore.setField_y_15(field_y_15);
    }

    private static void setField_y_16(String field_y_16) {
        WBSimpleAnalyticsConfig.field_y_16 = field_y_16;
        ConfigStore.setField_y_16(field_y_16);
    }

    private static void setField_y_17(String field_y_17) {
        WBSimpleAnalyticsConfig.field_y_17 = field_y_17;
        ConfigStore.setField_y_17(field_y_17);
    }

    private static void setField_y_18(String field_y_18) {
        WBSimpleAnalyticsConfig.field_y_18 = field_y_18;
        ConfigStore.setField_y_18(field_y_18);
    }

    private static void setField_y_19(String field_y_19) {
        WBSimpleAnalyticsConfig.field_y_19 = field_y_19;
        ConfigStore.setField_y_19(field_y_19);
    }

    private static void setField_y_2(String field_y_2) {
        WBSimpleAnalyticsConfig.field_y_2 = field_y_2;
        ConfigStore.setField_y_2(field_y_2);
    }

    private static void setField_y_3(String field_y_3) {
        WBSimpleAnalyticsConfig.field_y_3 = field_y_3;
        ConfigStore.setField_y_3(field_y_3);
    }

    private static void setField_y_4(String field_y_4) {
        WBSimpleAnalyticsConfig.field_y_4 = field_y_4;
        ConfigStore.setField_y_4(field_y_4);
    }

    private static void setField_y_5(String field_y_5) {
        WBSimpleAnalyticsConfig.field_y_5 = field_y_5;
        ConfigStore.setField_y_5(field_y_5);
    }

    private static void setField_y_6(String field_y_6) {
        WBSimpleAnalyticsConfig.field_y_6 = field_y_6;
        ConfigStore.setField_y_6(field_y_6);
    }

    private static void setField_y_7(String field_y_7) {
        WBSimpleAnalyticsConfig.field_y_7 = field_y_7;
        ConfigStore.setField_y_7(field_y_7);
    }

    private static void setField_y_8(String field_y_8) {
        WBSimpleAnalyticsConfig.field_y_8 = field_y_8;
        ConfigStore.setField_y_8(field_y_8);
    }

    private static void setField_y_9(String field_y_9) {
        WBSimpleAnalyticsConfig.field_y_9 = field_y_9;
        ConfigStore.setField_y_9(field_y_9);
    }

    /**
     * Only the in-memory flag read by isLogEnable changes here, and nothing is passed to
     * ConfigStore.
     */
    public static void setLogEnable(boolean logEnable) {
        WBSimpleAnalyticsConfig.logEnable = logEnable;
    }

    /**
     * Like setEcifNo, this stores the value in the static field and then in ConfigStore, and it
     * accepts null.
     */
    public static void setUnionId(String unionId) {
        WBSimpleAnalyticsConfig.unionId = unionId;
        ConfigStore.setUnionId(unionId);
    }
}
