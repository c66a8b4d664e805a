/*
 * Fills two public lookup maps once at class load: one from code to error name and one from name
 * to description. A description is found in two steps; for example, 1001 gives ERR_NETWORK, which
 * then gives its text.
 */
package com.wellebex.gmubase.error;

import java.util.HashMap;

/**
 * 错误码到错误名、错误名到错误说明的对照表
 */
public class ErrorDefs {
    public static final HashMap<String, String> errorcodeMap = new HashMap<>();
    public static final HashMap<String, String> errorinfoMap = new HashMap<>();

    static {
        add("1000", "ERR_PARAM", "参数错误");
        add("1001", "ERR_NETWORK", "网络异常");
        add("1002", "ERR_PERMISSION", "权限不足");
        add("1003", "ERR_NOT_SUPPORT", "不支持的操作");
        add("1004", "ERR_CANCEL", "用户取消");
        add("1005", "ERR_UNKNOWN", "未知错误");
    }

    private static void add(String code, String name, String info) {
        errorcodeMap.put(code, name);
        errorinfoMap.put(name, info);
    }
}
