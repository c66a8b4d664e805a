/*
 * Maps each JS API error code string to its message in a static map filled once at class load; it
 * holds six codes, 10000 to 10005.
 */
package com.wellebex.JSAPI;

import java.util.HashMap;

/**
 * JS API错误码及说明
 */
public class JSErrors {
    public static final HashMap<String, String> ERROR_MAP = new HashMap<>();

    static {
        ERROR_MAP.put("10000", "不支持或未集成的API");
        ERROR_MAP.put("10001", "缺少必要的参数");
        ERROR_MAP.put("10002", "参数格式不正确");
        ERROR_MAP.put("10003", "用户取消或拒绝");
        ERROR_MAP.put("10004", "API内部错误");
        ERROR_MAP.put("10005", "无权限的API");
    }
}
