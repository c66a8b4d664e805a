package com.dfitc.ftpts.info.collect;

import android.content.Context;

/**
 * Stand-in for the Dfitc device-information SDK, which is not served: called members only. It answers
 * as an absent service: no information.
 */
public class DfitcInfoManger {
    public static byte[] getSystemInfo(Context context) {
        return new byte[0];
    }
}
