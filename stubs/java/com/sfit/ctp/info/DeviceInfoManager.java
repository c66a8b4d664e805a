package com.sfit.ctp.info;

import android.content.Context;

/**
 * Stand-in for the CTP device-information SDK, which is not served: called members only, under the
 * names the app calls (p collects the device information). It answers as on a device without the
 * SDK: no information.
 */
public class DeviceInfoManager {
    public static byte[] p(Context context) {
        return new byte[0];
    }
}
