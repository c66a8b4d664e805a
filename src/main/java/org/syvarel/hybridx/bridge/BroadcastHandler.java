/*
 * Relays local broadcasts between the page and the app's LocalBroadcastManager. "send" posts an
 * intent with the given action and an optional "data" string extra. "listen" swaps in a receiver
 * filtered on the listed actions, and every matching broadcast becomes a
 * 'native-receive-broadcast' DOM event on window carrying the action and data. The manager is
 * fetched lazily and shared by sending, registering and unregistering. unregisterListener needs
 * the activity, so after release it does nothing.
 */
package org.syvarel.hybridx.bridge;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.syvarel.hybridx.PageBridge;

public class BroadcastHandler extends BaseHandler {

    /**
     * The one registered receiver, or null while not listening.
     */
    private BroadcastReceiver receiver;
    private LocalBroadcastManager broadcastManager;

    public BroadcastHandler(Activity activity, WebView webView, PageBridge.PageListener callback) {
        super(activity, webView, callback);
    }

    /**
     * The action is JSON-quoted so it becomes a JS string literal, and data goes through toJsValue
     * so JSON payloads arrive as values. Nothing is sent once the web view is released.
     */
    private void dispatchEvent(String action, String data) {
        if (this.webView != null) {
            String js = String.format("javascript:(function(){var e=document.createEvent('HTMLEvents');e.initEvent('native-receive-broadcast',true,true);e.action=%s;e.data=%s;window.dispatchEvent(e);})()", JSONObject.quote(action), toJsValue(data));
            this.webView.evaluateJavascript(js, null);
        }
    }

    /**
     * Turns the extra into a JS literal: text holding exactly one JSON value is emitted as that
     * value, and anything else as a quoted string. Examples: "{\"a\":1}" gives the object, "42"
     * gives 42, "true" gives true, "1 2" gives the quoted string "1 2".
     */
    private static String toJsValue(String data) {
        if (data == null) {
            return "null";
        }
        try {
            JSONTokener tokener = new JSONTokener(data);
            Object value = tokener.nextValue();
            // Any non-space character after the first value means the data is not a single JSON
            // value, so it stays text.
            if (tokener.nextClean() != 0) {
                return JSONObject.quote(data);
            }
            if (value instanceof JSONObject || value instanceof JSONArray || value instanceof Boolean) {
                return value.toString();
            } else if (value == JSONObject.NULL) {
                return "null";
            } else if (value instanceof Number) {
                return JSONObject.numberToString((Number) value);
            } else if (value instanceof String) {
                return JSONObject.quote((String) value);
            }
            return JSONObject.quote(data);
        } catch (JSONException e) {
            return JSONObject.quote(data);
        }
    }

    /**
     * With an absent or empty array the current receiver stays as it is. Otherwise the old
     * receiver is removed before the new one is registered, so "listen" replaces the action set
     * instead of adding to it.
     */
    private void registerListener(JSONArray actions) {
        if (this.activity != null && actions != null && actions.length() != 0) {
            IntentFilter filter = new IntentFilter();
            for (int i = 0; i < actions.length(); i++) {
                String it = actions.optString(i);
                filter.addAction(it);
            }
            if (this.broadcastManager == null) {
                this.broadcastManager = LocalBroadcastManager.getInstance(this.activity);
            }
            if (this.receiver != null) {
                this.broadcastManager.unregisterReceiver(this.receiver);
                this.receiver = null;
            }
            this.receiver = new ActionReceiver();
            this.broadcastManager.registerReceiver(this.receiver, filter);
        }
    }

    /**
     * Static route that lets the inner receiver reach the private dispatch on its owning handler.
     */
    public static void sendToWebView(BroadcastHandler handler, String action, String data) {
        handler.dispatchEvent(action, data);
    }

    /**
     * execute passes optString values, which are "" for missing keys. A missing action therefore
     * sends nothing. Missing or empty data omits the extra, so the receiver reads null and the
     * page gets JS null.
     */
    private void sendBroadcast(String action, String data) {
        if (this.activity != null && action != null && !action.isEmpty()) {
            Intent i = new Intent(action);
            if (data != null && !data.isEmpty()) {
                i.putExtra("data", data);
            }

            if (this.broadcastManager == null) {
                this.broadcastManager = LocalBroadcastManager.getInstance(this.activity);
            }
            this.broadcastManager.sendBroadcast(i);
        }
    }

    @Override
    public void execute(String command, @Nullable JSONObject args) {
        // Null args ignore both commands, including "listen".
        if (args == null) {
            return;
        }
        if ("send".equals(command)) {
            sendBroadcast(args.optString("action"), args.optString("data"));
        } else if("listen".equals(command)) {
            registerListener(args.optJSONArray("actions"));
        }
    }

    /**
     * Has an effect only while the activity is still held, so it must run before release.
     */
    public void unregisterListener() {
        if (activity != null && receiver != null) {
            if (this.broadcastManager == null) {
                this.broadcastManager = LocalBroadcastManager.getInstance(this.activity);
            }
            this.broadcastManager.unregisterReceiver(this.receiver);
            this.receiver = null;
        }
    }

    /**
     * No queries are supported, so every command yields null.
     */
    @Override
    public String query(String command, @Nullable JSONObject args) {
        return null;
    }

    /**
     * Non-static so it can forward to the handler that registered it. Its private constructor
     * means only that handler creates instances.
     */
    public class ActionReceiver extends BroadcastReceiver {

        private ActionReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String data = intent.getStringExtra("data");
            sendToWebView(BroadcastHandler.this, action, data);
        }
    }

}
