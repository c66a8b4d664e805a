package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the push SDK's entry point, which is not served: called members only. It answers as an absent
 * push service: there is no registration id, and init, debug mode and notification styles change nothing.
 */
public class JPushInterface {
    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void init(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
    }
}
