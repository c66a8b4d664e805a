package com.apexsoft.deviceinfo.library;

import android.content.Context;
import android.os.Build;

/**
 * Stand-in for the Apex device-information SDK, which is not served: called members only. It collects
 * what the device itself tells (its system, maker and model) with code 0.
 */
public class DeviceInfo {
    private static final DeviceInfo INSTANCE = new DeviceInfo();

    public static DeviceInfo getInstance(Context context) {
        return INSTANCE;
    }

    public DeviceResult getInfo(int type, int flag) {
        return new DeviceResult(0, "Android " + Build.VERSION.RELEASE + "@" + Build.MANUFACTURER + "@" + Build.MODEL, "1");
    }
}
