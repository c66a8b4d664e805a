/*
 * Reports whether a string parses as a JSON object with fastjson, returning false for null, empty
 * text or any parse exception.
 */
package com.wellebex.hcdrsdk.utils;

import com.alibaba.fastjson.JSON;

public class JsonUtils {
    public static boolean isJson(String content) {
        if (content == null || "".equals(content)) {
            return false;
        }
        try {
            JSON.parseObject(content);
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
