/*
 * Listens for connectivity-change broadcasts. When an active network exists, it reinitialises
 * NetworkManager and then passes that network's info to DnsManager.
 */
package com.wellebex.servicegmu.rpc.net.networktype;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.wellebex.servicegmu.rpc.dns.DnsManager;

/**
 * 监听网络变化.网络可用时重新初始化NetworkManager，并通知DnsManager网络状态已改变.
 */

public class NetworkStateReceiver extends BroadcastReceiver {

    public String TAG = "RpcSDK";

    /**
     * Returns null when the context or the connectivity service is missing, or when no network is
     * active.
     */
    public static NetworkInfo getActiveNetwork(Context context) {
        if (context == null) {
            return null;
        }

        ConnectivityManager connectivityMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityMgr == null) {
            return null;
        }

        return connectivityMgr.getActiveNetworkInfo();

    }


    public static void register(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Each call registers a fresh receiver, so calling this twice makes every broadcast be
        // handled twice.
        context.registerReceiver(new NetworkStateReceiver(), intentFilter);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {

        if (TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION )) {
            NetworkInfo networkInfo = getActiveNetwork(context);
            // With no active network, as when disconnected, nothing is reinitialised and
            // DnsManager is not told.
            if (networkInfo != null) {
                if (NetworkManager.getInstance() != null) {
                    // NetworkManager is reinitialised before DnsManager is notified, and that
                    // notification is only reached when a NetworkManager instance exists.
                    NetworkManager.getInstance().Init();
                    if (DnsManager.getInstance() != null) {
                        DnsManager.getInstance().onNetworkStatusChanged(networkInfo);
                    }
                }
            }
        }
    }
}
