/*
 * Tests whether a non-empty string consists only of ASCII digits 0 to 9. Signs, decimal points and
 * spaces make it false.
 */
package org.syvarel.hybridx.utils;

import java.util.regex.Pattern;

/**
 * 数字格式转换帮助类
 */
public class NumberUtil {

    /**
     * 检查字符串是否全为整数数字
     */
    public static boolean isNumeric(String str) {
        if (str == null || str.isEmpty()) {
            return false;
        } else {
            // "[0-9]*" also matches the empty string, which is why empty input is rejected first.
            // The pattern is compiled again on every call.
            Pattern pattern = Pattern.compile("[0-9]*");
            return pattern.matcher(str).matches();
        }
    }
}
