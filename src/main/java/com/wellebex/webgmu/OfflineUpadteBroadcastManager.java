/*
 * Registers a caller-supplied receiver for the "OFFLINE_PACK_UPDATE" action with the app-local
 * LocalBroadcastManager, and later unregisters it. unregisterReceiver clears the stored receiver,
 * so each instance handles one register-then-unregister cycle.
 */
package com.wellebex.webgmu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * 离线更新广播管理
 */
public class OfflineUpadteBroadcastManager {

    private Context mContext = null;
    private BroadcastReceiver mSyncOfflinePackReceiver = null;

    private LocalBroadcastManager syncOfflinePackBroadcastManager = null;

    public OfflineUpadteBroadcastManager(Context mContext, BroadcastReceiver mSyncOfflinePackReceiver) {
        this.mContext = mContext;
        this.mSyncOfflinePackReceiver = mSyncOfflinePackReceiver;
    }

    public void registerReceiver() {
        syncOfflinePackBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("OFFLINE_PACK_UPDATE");
        syncOfflinePackBroadcastManager.registerReceiver(mSyncOfflinePackReceiver, intentFilter);
    }

    public void unregisterReceiver() {
        // Skipped when registerReceiver was never called, because the manager reference is still
        // null then.
        if(mSyncOfflinePackReceiver != null && syncOfflinePackBroadcastManager != null){
            syncOfflinePackBroadcastManager.unregisterReceiver(mSyncOfflinePackReceiver);
        }

        mSyncOfflinePackReceiver = null;
    }
}
