/*
 * Formats numbers as plain decimal strings rounded half up to a given scale, with a fallback
 * string when parsing or rounding fails.
 */
package com.talsaza.femas.estar.util;

import java.math.BigDecimal;

public class EsFormatUtil {

    public static String formatDouble(double value, int scale) {
        String result;
        try {
            // valueOf works from the double's shortest decimal text, so 2.345 at scale 2 gives
            // "2.35". NaN or infinity throw and fall back to value + "", e.g. "NaN".
            BigDecimal bigDecimal = BigDecimal.valueOf(value);
            result = bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (Exception e) {
            result = value + "";
        }
        return result;
    }

    public static String formatString(String value, int scale) {
        String result;
        try {
            BigDecimal bigDecimal = new BigDecimal(value);
            result = bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (Exception e) {
            // Null or non-numeric text such as "abc" ends up here and shows as "-".
            result = "-";
        }
        return result;
    }
}
