/*
 * Keeps string fields in one process-wide static map keyed by field name. Each setter writes under
 * its fixed key: "ecifNo", "unionId", or "field_y_0" to "field_y_19". get reads any key back,
 * named setter or not. Reads and writes lock on the class, so they may be called from any thread.
 */
package com.webank.simple.wbanalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * The common fields every analytics report carries (user ids and the custom slots), as last set.
 */
public final class ConfigStore {
    /**
     * HashMap accepts null values, so a setter given null stores null, and get then returns the
     * same null as for a field never set.
     */
    private static final Map<String, String> VALUES = new HashMap<>();

    private ConfigStore() {
    }

    /** The value of a field, e.g. "ecifNo" or "field_y_0"; null when never set. */
    public static synchronized String get(String name) {
        // Returns the value from the latest set. A second set of the same field replaces the
        // first, so only one value per key is ever held.
        return VALUES.get(name);
    }

    /**
     * Private, so the twenty-two setters are the only way to write. Each setter fixes its key and
     * cannot write an arbitrary name.
     */
    private static synchronized void put(String name, String value) {
        VALUES.put(name, value);
    }

    public static void setEcifNo(String value) {
        put("ecifNo", value);
    }

    public static void setUnionId(String value) {
        put("unionId", value);
    }

    /**
     * The field_y setters differ only in the key, field_y_N for setField_y_N; there are twenty,
     * numbered 0 to 19.
     */
    public static void setField_y_0(String value) {
        put("field_y_0", value);
    }

    public static void setField_y_1(String value) {
        put("field_y_1", value);
    }

    public static void setField_y_2(String value) {
        put("field_y_2", value);
    }

    public static void setField_y_3(String value) {
        put("field_y_3", value);
    }

    public static void setField_y_4(String value) {
        put("field_y_4", value);
    }

    public static void setField_y_5(String value) {
        put("field_y_5", value);
    }

    public static void setField_y_6(String value) {
        put("field_y_6", value);
    }

    public static void setField_y_7(String value) {
        put("field_y_7", value);
    }

    public static void setField_y_8(String value) {
        put("field_y_8", value);
    }

    public static void setField_y_9(String value) {
        put("field_y_9", value);
    }

    public static void setField_y_10(String value) {
        put("field_y_10", value);
    }

    public static void setField_y_11(String value) {
        put("field_y_11", value);
    }

    public static void setField_y_12(String value) {
        put("field_y_12", value);
    }

    public static void setField_y_13(String value) {
        put("field_y_13", value);
    }

    public static void setField_y_14(String value) {
        put("field_y_14", value);
    }

    public static void setField_y_15(String value) {
        put("field_y_15", value);
    }

    public static void setField_y_16(String value) {
        put("field_y_16", value);
    }

    public static void setField_y_17(String value) {
        put("field_y_17", value);
    }

    public static void setField_y_18(String value) {
        put("field_y_18", value);
    }

    public static void setField_y_19(String value) {
        put("field_y_19", value);
    }
}
