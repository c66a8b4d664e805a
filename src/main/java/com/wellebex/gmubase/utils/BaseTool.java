/*
 * Static helpers for package and device information, version comparison and value conversion.
 * Lookups that can fail catch the exception and return an empty string, null or false instead of
 * throwing.
 */
package com.wellebex.gmubase.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 设备、应用信息与版本比较等通用工具
 */
public class BaseTool {

    /**
     * 按"."分段逐段比较数字版本号：v1大于v2返回1，小于返回-1，相同返回0；非数字段按字符串比较
     */
    public static int compareVersion(String v1, String v2) {
        // Null versions count as empty, so two nulls compare equal.
        if (v1 == null) v1 = "";
        if (v2 == null) v2 = "";
        if (v1.equals(v2)) {
            return 0;
        }
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        int n = Math.max(a.length, b.length);
        for (int i = 0; i < n; i++) {
            // Missing segments count as 0, so 1.0 and 1 compare equal.
            String x = i < a.length ? a[i] : "0";
            String y = i < b.length ? b[i] : "0";
            int c;
            try {
                // Numeric comparison makes 1.10 greater than 1.9, which string order would rank
                // lower.
                c = Long.compare(Long.parseLong(x.trim()), Long.parseLong(y.trim()));
            } catch (NumberFormatException e) {
                // If either side is non-numeric, the comparison falls back to string order; for
                // example, 1.a against 1.b gives -1. An empty segment also lands here.
                c = x.compareTo(y);
            }
            if (c != 0) {
                // Normalised to 1 or -1, whatever the size of the difference.
                return c > 0 ? 1 : -1;
            }
        }
        return 0;
    }

    public static String getAppVersionNumber(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // Uses the integer versionCode field turned into text, and is empty when package info
        // cannot be read.
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 读取Application的meta-data；type为"int"/"boolean"时按该类型读取，否则按字符串；不存在时返回null
     */
    public static String getApplicationMetaData(Context context, String key, String type) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle meta = ai.metaData;
            if (meta == null || !meta.containsKey(key)) {
                return null;
            }
            // Bundle.getInt and getBoolean return 0 or false when the stored value has another
            // type, so a wrong type hint gives that default rather than null.
            if ("int".equals(type)) {
                return String.valueOf(meta.getInt(key));
            } else if ("boolean".equals(type)) {
                return String.valueOf(meta.getBoolean(key));
            }
            Object value = meta.get(key);
            // Without a recognised type hint, the raw value's toString is returned; for example,
            // an integer 5 becomes "5".
            return value == null ? null : value.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static boolean isApkDebugable(Context context) {
        try {
            return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 常见su路径存在即视为root
     */
    public static boolean isDeviceRoot() {
        // Any one of these eight paths existing counts as root.
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/xbin/su", "/data/local/bin/su", "/data/local/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 安装了常见hook框架即视为存在hook风险
     */
    public static boolean isHook(Context context) {
        String[] packages = {"de.robv.android.xposed.installer", "com.saurik.substrate", "org.meowcat.edxposed.manager"};
        PackageManager pm = context.getPackageManager();
        for (String p : packages) {
            try {
                // getPackageInfo throws when the package is absent, so reaching the next line
                // means the package is installed.
                pm.getPackageInfo(p, 0);
                return true;
            } catch (Exception e) {
                // 未安装
            }
        }
        return false;
    }

    public static boolean isPad(Context context) {
        // The large and xlarge size classes both count as a pad.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isRunInEmulator(Context context) {
        String fingerprint = Build.FINGERPRINT == null ? "" : Build.FINGERPRINT;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        // True when any of these fingerprint, model or hardware markers matches.
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || model.contains("Emulator") || model.contains("Android SDK built for")
                || "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE);
    }

    /**
     * Boolean原样返回，字符串"true"/"false"(忽略大小写)和数字(非0为true)可转换，其余返回null
     */
    public static Boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            // Converted through intValue, so 0.5 truncates to 0 and gives false.
            return ((Number) value).intValue() != 0;
        }
        if (value instanceof String) {
            // The text is trimmed first, so " TRUE " gives true; other text such as yes returns
            // null, as does null input.
            String s = ((String) value).trim();
            if ("true".equalsIgnoreCase(s) || "1".equals(s)) {
                return Boolean.TRUE;
            }
            if ("false".equalsIgnoreCase(s) || "0".equals(s)) {
                return Boolean.FALSE;
            }
        }
        return null;
    }

}
