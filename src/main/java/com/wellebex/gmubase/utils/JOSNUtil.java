/*
 * Reads a JSON string field, mapping a missing key or a JSON null to null or to "".
 */
package com.wellebex.gmubase.utils;

import org.json.JSONObject;

public class JOSNUtil {

    /**
     * key不存在或值为null时返回null
     */
    public static String toString(JSONObject json, String key) {
        // isNull is checked first because optString would render a JSON null as text instead of
        // returning null.
        if (json == null || key == null || !json.has(key) || json.isNull(key)) {
            return null;
        }
        return json.optString(key);
    }

    /**
     * key不存在或值为null时返回""
     */
    public static String optString(JSONObject json, String key) {
        String value = toString(json, key);
        return value == null ? "" : value;
    }
}
