/*
 * Base for page-bridge command handlers. execute runs commands that return nothing, and query
 * answers commands with a string. release nulls the held activity, web view and listener, so
 * subclasses check these for null before using them.
 */
package org.syvarel.hybridx.bridge;

import android.app.Activity;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import org.json.JSONObject;
import org.syvarel.hybridx.PageBridge;

public abstract class BaseHandler {
    public Activity activity;
    public WebView webView;
    public PageBridge.PageListener listener;

    public BaseHandler(Activity activity, WebView webView, PageBridge.PageListener listener) {
        this.activity = activity;
        this.webView = webView;
        this.listener = listener;
    }

    public void release() {
        this.activity = null;
        this.webView = null;
        this.listener = null;
    }

    /**
     * args may be null, and each subclass decides whether that means ignoring the command.
     */
    public abstract void execute(String command, @Nullable JSONObject args);
    public abstract String query(String command, @Nullable JSONObject args);
}
