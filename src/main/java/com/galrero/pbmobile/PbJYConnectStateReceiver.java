/*
 * Takes one trade-connection broadcast, reads its status and extended status extras (each -1 when
 * missing), and calls one method on the single registered listener. A 1705 status is replaced by
 * the extended status before the switch. Without a listener the status is only logged.
 */
package com.galrero.pbmobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galrero.commutils.fileutils.PbLog;

/**
 * 交易连接状态广播（jyConnectStatusChange）转给监听者：
 * 1705 网络恢复（实际状态在扩展状态中）1706 无网络 1707 交易断开 1708 重连中 1709 已连接 1710 等待重连
 */
public class PbJYConnectStateReceiver extends BroadcastReceiver {
    private static final String TAG = "PbJYConnectStateReceiver";

    public interface JYConnectListener {
        void onJYConnecting();

        void onJYDisConnected(boolean isNetOff);

        void onJYConnected();

        void onJyReconnectWait();
    }

    /**
     * One listener at a time; each call to the setter replaces the last, and null turns forwarding
     * off.
     */
    private JYConnectListener connectListener;

    public void setJYConnectListener(JYConnectListener listener) {
        connectListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int status = intent.getIntExtra("jyConnectStatus", -1);
        int extStatus = intent.getIntExtra("jyConnectExtStatus", -1);
        PbLog.d(TAG, "jy status:" + status + " ext:" + extStatus);
        // Example: status 1705 with extended status 1709 calls onJYConnected. If the extended
        // extra is missing, the status becomes -1 and no method is called.
        if (status == 1705) {
            // 网络恢复时带着当前的连接状态
            status = extStatus;
        }
        if (connectListener == null) {
            return;
        }
        switch (status) {
            case 1706:
                connectListener.onJYDisConnected(true);
                break;
            case 1707:
                connectListener.onJYDisConnected(false);
                break;
            case 1708:
                connectListener.onJYConnecting();
                break;
            case 1709:
                connectListener.onJYConnected();
                break;
            case 1710:
                connectListener.onJyReconnectWait();
                break;
            // Any other code, -1 included, is ignored.
            default:
                break;
        }
    }
}
