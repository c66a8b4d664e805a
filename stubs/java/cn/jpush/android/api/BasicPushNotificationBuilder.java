package cn.jpush.android.api;

import android.content.Context;

/*
 * Stand-in for the JPush push SDK (not served): called members only. It answers as an absent push service.
 */
public class BasicPushNotificationBuilder {
    public int statusBarDrawable;
    public int notificationFlags;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
