/*
 * Singleton that answers connectivity questions from the active NetworkInfo and manages a single
 * broadcast receiver for connectivity changes. The receiver is registered on the HybridCore
 * context the first time a watcher callback is set. closeNetWorkStatWatcher unregisters it, after
 * which the next set registers a new one.
 */
package com.wellebex.gmubase.network;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.wellebex.gmubase.manager.HybridCore;

/**
 * 网络状态查询与监听(通过NetworkWatcherReceiver分发)
 */
public class NetworkManager {
    private static NetworkManager mInstance;
    private NetworkWatcherReceiver mReceiver;

    public static synchronized NetworkManager getInstance() {
        if (mInstance == null) {
            mInstance = new NetworkManager();
        }
        return mInstance;
    }

    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager gives null, which the callers treat as not connected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public boolean isNetworkConnected() {
        NetworkInfo info = activeInfo(HybridCore.getInstance().getContext());
        return info != null && info.isConnected();
    }

    public boolean isWifi(Context context) {
        NetworkInfo info = activeInfo(context);
        // Requires a connected active network of WIFI type, so a connected mobile network returns
        // false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 注册网络变化监听，首次调用时注册广播接收器
     */
    public synchronized void setNetWorkStatWatcher(NetWorlStateCallBack callback) {
        if (mReceiver == null) {
            mReceiver = new NetworkWatcherReceiver();
            HybridCore.getInstance().getContext().registerReceiver(mReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        // Runs on every call, including the first, so the callback is handed to the receiver
        // whether or not it was just registered.
        mReceiver.setNetworlStateCallBack(callback);
    }

    /**
     * 注销广播接收器及其全部回调
     */
    public synchronized void closeNetWorkStatWatcher() {
        if (mReceiver != null) {
            try {
                HybridCore.getInstance().getContext().unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException e) {
                // 已注销
            }
            // Cleared even when unregistering failed, so a later setNetWorkStatWatcher registers
            // afresh.
            mReceiver = null;
        }
    }
}
