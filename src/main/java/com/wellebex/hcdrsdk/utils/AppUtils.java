/*
 * Static helpers that return the host app's package name from the Context, and the device's brand,
 * model and Android release string from android.os.Build.
 */
package com.wellebex.hcdrsdk.utils;

import android.content.Context;
import android.os.Build;

public class AppUtils {
    public static String getAppPacakgeName(Context context) {
        return context.getPackageName();
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getOperatingSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
