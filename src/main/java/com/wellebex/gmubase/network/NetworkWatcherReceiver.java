/*
 * Broadcast receiver that reacts to connectivity changes in two ways. When Wi-Fi becomes connected
 * and an offline_url preference is saved, it asks the GmuManager offline update manager to apply
 * the full package from that URL. On every connectivity broadcast that carries network info, it
 * also tells each registered callback whether that network is connected, passing the network type
 * name.
 */
package com.wellebex.gmubase.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcelable;
import android.text.TextUtils;

import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.gmubase.utils.SharedPreferencesManager;

import java.util.ArrayList;

/**
 * 监听网络状态的变化
 */

public class NetworkWatcherReceiver extends BroadcastReceiver {
    private String TAG = "NetworkWatcher";

    /**
     * Created lazily by the first registration, so it is null until then, and onReceive skips
     * notification while it is null or empty.
     */
    private ArrayList<NetWorlStateCallBack> mCallbacks;

    public NetworkWatcherReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            Parcelable parcelableExtra = intent
                    .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (null != parcelableExtra) {
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                NetworkInfo.State state = networkInfo.getState();
                String type = networkInfo.getTypeName();
                boolean isConnected = state == NetworkInfo.State.CONNECTED; // 当然，这边可以更精确的确定状态
                LogUtils.d(TAG, "type:" + type + " isConnected:" + isConnected);
                // toUpperCase makes the Wi-Fi check case-insensitive. The update is requested on
                // every connected Wi-Fi broadcast while the preference holds a URL, not only on
                // the first one.
                if (!TextUtils.isEmpty(type) && "WIFI".equals(type.toUpperCase()) && isConnected) {
                    String downloadUrl = SharedPreferencesManager.getStringPreferenceSaveValue("offline_url");
                    if (!TextUtils.isEmpty(downloadUrl) && GmuManager.getInstance().getOfflineUpdateManager() != null) {
                        GmuManager.getInstance().getOfflineUpdateManager().applyFullPack(downloadUrl);
                    }
                }

                if (mCallbacks != null && mCallbacks.size() > 0) {
                    int cbSize = mCallbacks.size();
                    // Only the CONNECTED state counts as connected; CONNECTING, SUSPENDED,
                    // DISCONNECTED and the rest all go to onDisConnect.
                    if (isConnected) {
                        for (int i = 0; i < cbSize; i++) {
                            mCallbacks.get(i).onConnect(type);
                        }

                    } else {
                        for (int i = 0; i < cbSize; i++) {
                            mCallbacks.get(i).onDisConnect(type);
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds a callback only if the list does not already contain an equal one, so registering the
     * same callback twice still gives a single notification per broadcast.
     */
    public void setNetworlStateCallBack(NetWorlStateCallBack callback) {
        if (mCallbacks == null) {
            mCallbacks = new ArrayList<NetWorlStateCallBack>();
        }
        if(!mCallbacks.contains(callback)){
            mCallbacks.add(callback);
        }
    }


}
