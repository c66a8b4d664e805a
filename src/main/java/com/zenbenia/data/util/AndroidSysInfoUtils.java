package com.zenbenia.data.util;

import android.os.Build;

/**
 * Device facts for the behaviour log.
 */
public class AndroidSysInfoUtils {
    public static String getHost() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getOsInfo() {
        return "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }
}
