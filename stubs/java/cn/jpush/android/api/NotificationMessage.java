package cn.jpush.android.api;

/*
 * Stand-in for the JPush push SDK (not served): called members only. It answers as an absent push service.
 */
public class NotificationMessage {
    public int notificationId;
    public String msgId;
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;
}
