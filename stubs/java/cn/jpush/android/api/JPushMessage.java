package cn.jpush.android.api;

/*
 * Stand-in for the JPush push SDK (not served): called members only. It answers as an absent push service.
 */
public class JPushMessage {
    public int sequence;
    public int errorCode;
    public String alias;
}
