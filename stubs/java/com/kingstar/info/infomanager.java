package com.kingstar.info;

import android.content.Context;

/**
 * Stand-in for the Kingstar device-information SDK, which is not served: called members only. It
 * answers as an absent service: no information.
 */
public class infomanager {
    public static byte[] KingStar_GetSystemInfo(Context context) {
        return new byte[0];
    }
}
