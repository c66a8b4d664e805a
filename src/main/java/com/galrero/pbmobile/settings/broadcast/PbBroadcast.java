/*
 * Wraps LocalBroadcastManager for in-process setting notifications. register builds a receiver for
 * one action that forwards each matching intent to a SettingReceiver callback, then returns that
 * receiver. send posts either a bare action or a full intent, and unRegisterBroadcast removes a
 * receiver. Callers must keep the receiver returned by register, because it is the handle
 * unRegisterBroadcast needs.
 */
package com.galrero.pbmobile.settings.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrero.commutils.fileutils.PbLog;

/**
 * 设置相关的广播通信类
 */
public class PbBroadcast {

    public interface PB_SETTING {
        /** 划线/形状的线设置- 线形、线型的变更  */
        String PB_DRAW_LINE_SHAPE_SETTING_ACTION = "pb_draw_line_shape_setting_action";

        /** 期货交易下单界面，买卖价卖卖量部分拖动的广播 */
        String QH_TRADE_BOTTOM_DRAG_ACTION = "pb_setting_qh_trade_bottom_drag_action";
    }

    public static PbBroadcast instance;

    private PbBroadcast(){

    }

    /**
     * Creates the single instance on the first call and returns that same object afterwards.
     */
    public static PbBroadcast getInstance() {
        if (null == instance) {
            instance = new PbBroadcast();
        }
        return instance;
    }

    public BroadcastReceiver register(Context context, final String action, final SettingReceiver listener) {

        LocalBroadcastManager local = LocalBroadcastManager.getInstance(context);

        // The anonymous receiver captures action and listener; for every received intent it logs
        // the action, then passes the context and intent to listener.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PbLog.d("PbBroadcast", "receiver broadcast. action:" + action);
                listener.onReceiver(context, intent);
            }
        };

        // The filter holds exactly one action, so this receiver only sees broadcasts carrying that
        // action.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(action);
        local.registerReceiver(receiver, intentFilter);
        PbLog.d("PbBroadcast", "register  broadcast. action:" + action);
        return receiver;
    }

    /**
     * Builds an intent carrying only the action, with no extras; use the Intent overload below to
     * pass data.
     */
    public void send(Context context, String action) {
        LocalBroadcastManager local = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent();
        intent.setAction(action);
        local.sendBroadcast(intent);
        PbLog.d("PbBroadcast", "send broadcast. action:" + action);
    }

    public interface SettingReceiver{
        /**
         * 接收设置广播的回调
         * @param intent 广播对象，带额外字段
         */
        public void onReceiver(Context context, Intent intent);
    }

    public void unRegisterBroadcast(Context context, BroadcastReceiver receiver) {
        // A null receiver is ignored, so callers can pass a receiver they never got from register.
        if (null == receiver) {
            return;
        }
        PbLog.d("PbBroadcast", "unregister  broadcast. action");
        LocalBroadcastManager local = LocalBroadcastManager.getInstance(context);
        local.unregisterReceiver(receiver);
    }


    public void send(Context context, Intent intent) {
        LocalBroadcastManager local = LocalBroadcastManager.getInstance(context);
        local.sendBroadcast(intent);
        PbLog.d("PbBroadcast", "send broadcast. action:" + intent.getAction());
    }
}
