/*
 * Static checks on the running device: whether the platform level is at least Honeycomb, and
 * whether the model name is one of a given set.
 */
package com.galrero.pbmobile.home.singlevideo;

import android.os.Build;

/**
 * 录像页用到的设备判断
 */
public class DeviceUtils {

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * 当前机型是否是给出的型号之一
     */
    public static boolean isDevice(String... models) {
        // Compares case-insensitively against Build.MODEL; called with no arguments it returns
        // false.
        for (String model : models) {
            if (model.equalsIgnoreCase(Build.MODEL)) {
                return true;
            }
        }
        return false;
    }
}
