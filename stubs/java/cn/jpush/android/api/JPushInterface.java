package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the push SDK's entry point, which is not served: called members only. It answers as an
 * absent push service: there is no registration id.
 */
public class JPushInterface {
    public static String getRegistrationID(Context context) {
        return "";
    }
}
