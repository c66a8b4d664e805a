/*
 * Static helpers around LocalBroadcastManager, so broadcasts stay inside this app's process. send
 * builds an Intent for one action with an optional "data" string extra, listen registers one
 * receiver for a set of actions, and unregisterReceiver removes it. All three resolve the manager
 * from the application context, so a receiver registered through one Activity's context can be
 * unregistered through another's.
 */
package com.talsaza.femas.common.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talsaza.femas.common.util.FmStringUtil;

/**
 * 广播收发管理类
 */
public class FmBroadcastManager {

    /**
     * 发送广播
     *
     * @param context 上下文(必传)
     * @param action  action(必传)
     * @param data    数据(可空)
     */
    public static void send(Context context, String action, String data) {
        // A missing context or empty action sends nothing and reports no error.
        if (context == null || FmStringUtil.isNullOrEmpty(action)) {
            return;
        }
        Intent broadIntent = new Intent(action);
        // A null data adds no extra at all, while a non-null value that FmStringUtil.isNullOrEmpty
        // reports as empty is sent as "{}", so receivers reading "data" get an empty JSON object.
        if (data != null) {
            String value = data;
            if (FmStringUtil.isNullOrEmpty(value)) {
                value = "{}";
            }
            broadIntent.putExtra("data", value);
        }
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(broadIntent);
    }


    /**
     * 监听广播
     *
     * @param context         上下文(必传)
     * @param actions         action集合(必传)
     * @param broadcastReceiver 广播接收
     */
    public static void listen(Context context, String[] actions, BroadcastReceiver broadcastReceiver) {
        // Any missing argument returns without registering, so the receiver never hears these
        // actions and the caller is not told.
        if (actions == null || actions.length == 0 || broadcastReceiver == null || context == null) {
            return;
        }

        IntentFilter intentFilter = new IntentFilter();
        // One filter holds every action, so a single registration covers the whole array.
        for (String action : actions) {
            intentFilter.addAction(action);
        }
        LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(broadcastReceiver, intentFilter);
    }


    /**
     * 注销广播监听
     *
     * @param context             上下文(必传)
     * @param broadcastReceiver 广播接收
     */
    public static void unregisterReceiver(Context context, BroadcastReceiver broadcastReceiver) {
        // Missing arguments are ignored, which leaves any earlier registration in place.
        if (broadcastReceiver == null || context == null) {
            return;
        }
        LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(broadcastReceiver);
    }

}
