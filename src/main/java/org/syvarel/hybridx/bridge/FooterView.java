/*
 * Reports network connectivity to the page. The "getStatus" query returns the current level as a
 * decimal string. "listen" registers one system receiver for connectivity broadcasts, and each
 * broadcast dispatches a 'native-network-statuschange' event on window with the level. The
 * receiver lives on the activity, so unregisterReceiver has to run before release nulls it.
 */
package org.syvarel.hybridx.bridge;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import java.util.Locale;

import org.json.JSONObject;
import org.syvarel.hybridx.PageBridge;

public class FooterView extends BaseHandler {
    private BroadcastReceiver receiver;

    public FooterView(Activity activity, WebView webView, PageBridge.PageListener callback) {
        super(activity, webView, callback);
    }

    // 0 = no network, 1 = connected, 2 = wifi
    private int getNetworkType() {
        // Wi-Fi is the only type that yields 2, so mobile or any other available network gives 1.
        // An active network that is not available gives 0.
        if (this.activity == null) {
            return 0;
        }
        ConnectivityManager connectivity = (ConnectivityManager) this.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        int type = 0;
        if (connectivity != null) {
            NetworkInfo work = connectivity.getActiveNetworkInfo();
            if (work != null && work.isAvailable()) {
                type = 1;
                if (ConnectivityManager.TYPE_MOBILE != work.getType() && ConnectivityManager.TYPE_WIFI == work.getType()) {
                    type = 2;
                }
            }

        }
        return type;
    }

    /**
     * Static route the inner receiver uses to reach the private dispatch.
     */
    public static void notifyStatus(FooterView footer) {
        footer.dispatchStatus();
    }

    /**
     * Registers only once. Later "listen" calls find the field set and keep the first receiver.
     */
    private void registerReceiver() {
        if (this.activity != null && this.receiver == null) {
            this.receiver = new NetworkReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            this.activity.registerReceiver(this.receiver, filter);
        }
    }

    /**
     * Status is read again at dispatch time rather than from the intent. Locale.US keeps the %d
     * output in ASCII digits.
     */
    private void dispatchStatus() {
        int status = this.getNetworkType();
        if (this.webView != null) {
            String js = String.format(Locale.US, "javascript:(function(){var e=document.createEvent('HTMLEvents');e.initEvent('native-network-statuschange',true,true);e.status=%d;window.dispatchEvent(e);})()", status);
            this.webView.evaluateJavascript(js, null);
        }
    }

    @Override
    public void execute(String command, @Nullable JSONObject args) {
        if ("listen".equals(command)) {
            this.registerReceiver();
        }
    }

    @Override
    public String query(String command, @Nullable JSONObject args) {
        if ("getStatus".equals(command)) {
            // Concatenating with "" yields "0", "1" or "2". Other commands get null.
            return "" + this.getNetworkType();
        }
        return null;
    }

    /**
     * unregister the receiver
     */
    public void unregisterReceiver() {
        if (this.activity != null && this.receiver != null) {
            this.activity.unregisterReceiver(this.receiver);
            this.receiver = null;
        }
    }

    /**
     * Inner so it can notify the FooterView that registered it.
     */
    public class NetworkReceiver extends BroadcastReceiver {
        private NetworkReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            notifyStatus(FooterView.this);
        }
    }
}
