package com.apexsoft.deviceinfo.library;

import android.content.Context;

/**
 * Stand-in for the Apex device-information SDK, which is not served: called members only. It answers
 * as an absent service: code -1 and no information.
 */
public class DeviceInfo {
    private static final DeviceInfo INSTANCE = new DeviceInfo();

    public static DeviceInfo getInstance(Context context) {
        return INSTANCE;
    }

    public DeviceResult getInfo(int type, int flag) {
        return new DeviceResult(-1, "", "");
    }
}
