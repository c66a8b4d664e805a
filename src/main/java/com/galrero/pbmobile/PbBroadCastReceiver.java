/*
 * Turns HQ connection status broadcasts into calls on one NetworkConnectListener. Each status
 * comes from the "hqConnectStatus" extra, or from the current hqStatus replayed when a listener is
 * set. It maps to at most one event plus a final getNewConnectState: 2 means connecting, 1
 * disconnected, 20 connected. Any other value, including the missing-extra default, counts as
 * connected.
 */
package com.galrero.pbmobile;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbkit.hq.PbHQConnectManager;
import com.galrero.pbmobile.utils.PbNetworkUtils;

public class PbBroadCastReceiver extends BroadcastReceiver {
    /**
     * Default used when the intent lacks the status extra; it hits the default branch and reports
     * connected.
     */
    public final static int NOT_HQ_VALUE = -200;
    public NetworkConnectListener connectListener;

    public void setNetworkConnectListener(NetworkConnectListener l){
        connectListener = l;
        // Replays the current status at once with isBroadcast false, so a new listener gets its
        // state without onConnected firing.
        handleConnectStatus(PbHQConnectManager.getInstance().hqStatus, false);
    }

    private void handleConnectStatus(int status, boolean isBroadcast) {
        boolean isConnected = true;
        Activity currentPage = PbActivityStack.getInstance().currentActivity();
        // With no activity on the stack nothing is reported, not even getNewConnectState.
        if (currentPage == null) {
            return ;
        }
        boolean netExist = PbNetworkUtils.isNetworkConnected(currentPage);
        switch (status) {
            // 正在连接
            case 2:
                // onConnecting is skipped when the device has no network, though isConnected still
                // becomes false.
                if(netExist && connectListener != null) {
                    // Cases 2 and 1 check the listener for null, like case 20 and the final call,
                    // so a status broadcast before a listener is set is not relayed.
                    connectListener.onConnecting();
                }
                isConnected = false;
                break;
            // 已连接
            case 20:
                // Only a real broadcast fires onConnected; status 20 keeps isConnected true either
                // way.
                if (isBroadcast) {
                    if (connectListener != null) {
                        connectListener.onConnected();
                        PbLog.d("HQCONNECT"," hqs_com_serready when reconnected. listener:" + connectListener);
                    }
                }
                break;
            // 已断开
            case 1:
                if (connectListener != null) {
                    connectListener.onDisConnected();
                }
                isConnected = false;
                break;
            default:
                break;
        }
        if (connectListener != null) {
            connectListener.getNewConnectState(isConnected);
            PbLog.d("HQCONNECT","isHqConnected: " + isConnected);
        }
    }



    @Override
    public void onReceive(Context context, Intent intent) {
        int status = intent.getIntExtra("hqConnectStatus", NOT_HQ_VALUE);
        handleConnectStatus(status, true);
    }

    public interface NetworkConnectListener {
        void getNewConnectState(boolean isConnected);
        void onConnecting();
        void onDisConnected();
        void onConnected();
    }
}
