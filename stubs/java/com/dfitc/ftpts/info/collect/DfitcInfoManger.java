package com.dfitc.ftpts.info.collect;

import android.content.Context;
import android.os.Build;

/**
 * Stand-in for the Dfitc device-information SDK, which is not served: called members only. It collects
 * what the device itself tells: its system, maker and model.
 */
public class DfitcInfoManger {
    public static byte[] getSystemInfo(Context context) {
        return ("Android " + Build.VERSION.RELEASE + "@" + Build.MANUFACTURER + "@" + Build.MODEL).getBytes();
    }
}
