/*
 * Relays screen-on, screen-off and user-present broadcasts to a single ScreenStateListener. begin
 * stores the listener, registers the receiver on the given context, and then immediately reports
 * the current on/off state read from PowerManager. unregisterListener needs the same context the
 * receiver was registered on. The stored listener reference is left in place.
 */
package com.galrero.pbmobile.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

public class PbScreenListener {
    private ScreenStateListener screenStateListener;
    private ScreenBroadcastReceiver screenReceiver;

    public PbScreenListener() {
        screenReceiver = new ScreenBroadcastReceiver();
    }

    public static interface ScreenStateListener {
        // 返回给调用者屏幕状态信息
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }

    private ScreenStateListener getScreenStateListener() {
        return screenStateListener;
    }

    /**
     * This is an inner class, so it reads the outer listener at every broadcast, and a listener
     * replaced by a later begin call takes effect at once. Its private constructor limits creation
     * to the enclosing class.
     */
    public class ScreenBroadcastReceiver extends BroadcastReceiver {
        private String lastAction = null;

        private ScreenBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Actions other than the three registered ones are ignored. A null listener simply
            // drops each event.
            lastAction = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(lastAction)) { // 开屏
                if (getScreenStateListener() != null) {
                    getScreenStateListener().onScreenOn();
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(lastAction)) { // 锁屏
                if (getScreenStateListener() != null) {
                    getScreenStateListener().onScreenOff();
                }
            } else if (Intent.ACTION_USER_PRESENT.equals(lastAction)) { // 解锁
                if (getScreenStateListener() != null) {
                    getScreenStateListener().onUserPresent();
                }
            }
        }
    }

    /**
     * 开始监听screen状态
     *
     * @param listener
     */
    public void begin(Context context, ScreenStateListener listener) {
        // The listener is stored before registering and dispatching so the initial state report
        // reaches it.
        screenStateListener = listener;
        registerScreenReceiver(context);
        // This runs after registration. The initial report is only ever on or off, never
        // user-present.
        dispatchCurrentScreenState(context);
    }

    /**
     * 注册广播
     */
    private void registerScreenReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(screenReceiver, filter);
    }

    private void dispatchCurrentScreenState(Context context) {
        PowerManager mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (mPowerManager.isScreenOn()) {
            if (getScreenStateListener() != null) {
                getScreenStateListener().onScreenOn();
            }
        } else {
            if (getScreenStateListener() != null) {
                getScreenStateListener().onScreenOff();
            }
        }
    }

    /**
     * 停止屏幕监听
     */
    public void unregisterListener(Context context) {
        // Context.unregisterReceiver throws IllegalArgumentException if this receiver was not
        // registered with that context.
        context.unregisterReceiver(screenReceiver);
    }
}
