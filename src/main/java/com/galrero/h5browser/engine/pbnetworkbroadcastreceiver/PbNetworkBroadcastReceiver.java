/*
 * Reloads the web view when the connection returns after a drop, judging each connectivity
 * broadcast by the active network's connected state.
 */
package com.galrero.h5browser.engine.pbnetworkbroadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galrero.h5browser.view.PbWebView;

/**
 * Watches the connection for a web screen: when the network comes back after it was lost, the page is
 * loaded again.
 */
public class PbNetworkBroadcastReceiver extends BroadcastReceiver {
    private final PbWebView webView;
    /**
     * Set by a disconnected broadcast and cleared by the next connected one; it starts false, so a
     * connected broadcast with no drop before it reloads nothing.
     */
    private boolean lost;

    public PbNetworkBroadcastReceiver(PbWebView webView) {
        this.webView = webView;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        if (!connected) {
            lost = true;
        } else if (lost) {
            lost = false;
            if (webView != null) {
                webView.reload();
            }
        }
    }
}
