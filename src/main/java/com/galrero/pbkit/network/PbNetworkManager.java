/*
 * Checks for a live connection through one process-wide instance. It reads the context stored in
 * PbGlobalData, asks ConnectivityManager for the active network, and reports false whenever any
 * link in that chain is missing.
 */
package com.galrero.pbkit.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galrero.uimanager.data.PbGlobalData;

/**
 * Tells whether the device has a network connection now (ConnectivityManager's active network).
 */
public class PbNetworkManager {
    private static PbNetworkManager instance;

    private PbNetworkManager() {
    }

    /**
     * Creates the instance lazily on first call; the method is synchronized so two threads calling
     * at once cannot create two instances.
     */
    public static synchronized PbNetworkManager getInstance() {
        if (instance == null) {
            instance = new PbNetworkManager();
        }
        return instance;
    }

    @SuppressWarnings("deprecation")
    public boolean getNetWorkStatus() {
        // The context comes from PbGlobalData. Until it has been set, the check reports no network
        // instead of throwing.
        Context context = PbGlobalData.getInstance().getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network getActiveNetworkInfo returns null. A network that exists but is
        // only connecting also gives false.
        return info != null && info.isConnected();
    }
}
