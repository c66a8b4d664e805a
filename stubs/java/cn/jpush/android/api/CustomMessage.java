package cn.jpush.android.api;

/*
 * Stand-in for the JPush push SDK (not served): called members only. It answers as an absent push service.
 */
public class CustomMessage {
    public String messageId;
    public String title;
    public String message;
    public String extra;
}
