package com.sina.weibo.sdk.utils;

import java.util.UUID;

/*
 * Stand-in for the old Weibo share SDK (not served): called members only. It answers as an absent Weibo client:
 * the environment check fails and requests are not sent.
 */
public class Utility {
    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
