package cn.jpush.android.api;

import android.os.Bundle;

/*
 * Stand-in for the JPush push SDK (not served): called members only. It answers as an absent push service.
 */
public class CmdMessage {
    public int cmd;
    public int errorCode;
    public String msg;
    public Bundle extra;
}
