/*
 * Holds the current network type as wifi, mobile or none, reading it once on creation and again
 * each time Init is called.
 */
package com.wellebex.servicegmu.rpc.net.networktype;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 当前网络类型(网络变化时由NetworkStateReceiver重新读取)
 */
public class NetworkManager {
    private static NetworkManager mInstance;
    private final Context mContext;
    private String mNetworkType = "none";

    private NetworkManager(Context context) {
        // Keeping the application context avoids holding on to an Activity.
        mContext = context.getApplicationContext();
        Init();
    }

    /**
     * Must be called before getInstance, which otherwise returns null; later calls keep the first
     * instance.
     */
    public static synchronized void CreateInstance(Context context) {
        if (mInstance == null) {
            mInstance = new NetworkManager(context);
        }
    }

    public static NetworkManager getInstance() {
        return mInstance;
    }

    /**
     * 重新读取当前网络类型：wifi、mobile或none
     */
    public void Init() {
        NetworkInfo info = NetworkStateReceiver.getActiveNetwork(mContext);
        // A missing or disconnected network gives "none"; any connected type other than Wi-Fi
        // counts as "mobile".
        if (info == null || !info.isConnected()) {
            mNetworkType = "none";
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            mNetworkType = "wifi";
        } else {
            mNetworkType = "mobile";
        }
    }

    public String getNetworkType() {
        return mNetworkType;
    }
}
