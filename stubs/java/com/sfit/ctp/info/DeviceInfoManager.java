package com.sfit.ctp.info;

import android.content.Context;
import android.os.Build;

/**
 * Stand-in for the CTP device-information SDK, which is not served: called members only, under the
 * names the app calls (p collects the device information). It collects what the device itself tells:
 * its system, maker and model.
 */
public class DeviceInfoManager {
    public static byte[] p(Context context) {
        return ("Android " + Build.VERSION.RELEASE + "@" + Build.MANUFACTURER + "@" + Build.MODEL).getBytes();
    }
}
