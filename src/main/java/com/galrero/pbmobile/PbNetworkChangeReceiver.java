/*
 * Runs on each network-change broadcast: it checks live connectivity through PbNetworkUtils and
 * tells PbTradeReconnectManager either that the network is connected or that it is lost.
 */
package com.galrero.pbmobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.utils.PbNetworkUtils;

/**
 * 系统网络变化：通知交易重连管理更新各账户的网络状态，恢复时重连
 */
public class PbNetworkChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "PbNetworkChangeReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's contents are not read; each broadcast re-checks the network, so repeated
        // broadcasts repeat the call.
        boolean connected = PbNetworkUtils.isNetworkConnected(context);
        PbLog.d(TAG, "network connected:" + connected);
        if (connected) {
            PbTradeReconnectManager.getInstance().jyOnNetworkConnected();
        } else {
            PbTradeReconnectManager.getInstance().jyOnNetworkDisconnectd();
        }
    }
}
