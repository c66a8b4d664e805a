/*
 * Watches connectivity changes with one process-wide receiver registered on the application
 * context, and passes each change to a static list of observers. registerReceiver and
 * unRegisterReceiver are reference counted: the receiver is registered on the first call and
 * removed only when the count returns to zero. Observers are added and removed separately from
 * registration, and they hear events only while the receiver is registered.
 */
package com.wellebex.hcdrsdk.utils.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络变化广播：注册的观察者收到wifi/移动网络连接或断开通知
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    public interface NetStateChangeObserver {
        void onDisconnect();

        void onMobileConnect();

        void onWifiConnect();
    }

    private static final List<NetStateChangeObserver> sObservers = new ArrayList<>();
    private static NetworkChangeReceiver sReceiver;
    /**
     * Counts outstanding registerReceiver calls; the receiver is unregistered when this drops to
     * zero.
     */
    private static int sRegistered;

    public static synchronized void registerReceiver(Context context) {
        if (sReceiver == null) {
            sReceiver = new NetworkChangeReceiver();
            context.getApplicationContext().registerReceiver(sReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        sRegistered++;
    }

    public static synchronized void unRegisterReceiver(Context context) {
        // Example: two register calls and then one unregister leave the count at 1 and the
        // receiver in place; the second unregister removes it. Further unregister calls do nothing
        // once sReceiver is null.
        if (sReceiver != null && --sRegistered <= 0) {
            context.getApplicationContext().unregisterReceiver(sReceiver);
            sReceiver = null;
            sRegistered = 0;
        }
    }

    public static synchronized void registerObserver(NetStateChangeObserver observer) {
        // Null and duplicate observers are ignored, so each observer is notified once per event.
        if (observer != null && !sObservers.contains(observer)) {
            sObservers.add(observer);
        }
    }

    public static synchronized void unRegisterObserver(NetStateChangeObserver observer) {
        sObservers.remove(observer);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        List<NetStateChangeObserver> observers;
        // The list is copied under the class lock, so an observer can register or unregister
        // inside its callback without disturbing this loop.
        synchronized (NetworkChangeReceiver.class) {
            observers = new ArrayList<>(sObservers);
        }
        for (NetStateChangeObserver observer : observers) {
            // No active network, or one that is not connected, counts as a disconnect. Any
            // connected type other than Wi-Fi, such as Ethernet, is reported as a mobile
            // connection.
            if (info == null || !info.isConnected()) {
                observer.onDisconnect();
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                observer.onWifiConnect();
            } else {
                observer.onMobileConnect();
            }
        }
    }
}
