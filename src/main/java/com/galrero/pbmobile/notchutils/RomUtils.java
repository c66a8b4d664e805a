/*
 * getLightStatusBarAvailableRomType checks MIUI first, then Flyme, then API 23 or later. This
 * order means a MIUI device on Android 6 still reports ROM_MIUI. The MIUI version code comes from
 * the hidden SystemProperties class via reflection. A missing, unreadable or non-numeric value
 * becomes -1, so the device is treated as not MIUI.
 */
package com.galrero.pbmobile.notchutils;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 系统ROM类型：决定状态栏深色图标用哪种方式设置
 */
public class RomUtils {
    public static final int ROM_MIUI = 1;
    public static final int ROM_FLYME = 2;
    public static final int ROM_ANDROID_M = 3;
    public static final int ROM_OTHER = 4;

    /**
     * @return 1 MIUI 2 Flyme 3 Android 6.0及以上原生 4 不支持
     */
    public static int getLightStatusBarAvailableRomType() {
        if (isMiUIV6OrAbove()) {
            return ROM_MIUI;
        }
        if (isFlyme()) {
            return ROM_FLYME;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ROM_ANDROID_M;
        }
        return ROM_OTHER;
    }

    public static boolean isMiUIV6OrAbove() {
        // True for a version code of at least 4; isMiUIV7OrAbove uses 5 instead.
        return miuiVersionCode() >= 4;
    }

    public static boolean isMiUIV7OrAbove() {
        return miuiVersionCode() >= 5;
    }

    private static boolean isFlyme() {
        // Flyme is detected by "flyme" appearing anywhere in the build display string, ignoring
        // case.
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }

    private static int miuiVersionCode() {
        String code = getSystemProperty("ro.miui.ui.version.code");
        if (TextUtils.isEmpty(code)) {
            return -1;
        }
        try {
            return Integer.parseInt(code.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class);
            // get is static, so invoke gets null as its target; any reflection failure is caught
            // below and returns null.
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
