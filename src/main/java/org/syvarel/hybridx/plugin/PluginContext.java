/*
 * Holds the activity, web view and JavaScript callback name for one plugin call, and reports
 * results by running script in that web view. callback calls the named global function with a
 * success flag and an escaped string, and release sets that global to undefined so later reports
 * find nothing to call; both do nothing without a web view or a non-empty callback name.
 */
package org.syvarel.hybridx.plugin;

import android.app.Activity;
import android.webkit.WebView;

public class PluginContext {
    private Activity activity;
    private WebView webView;
    /**
     * Inserted unquoted into the script templates, so it must be a valid JavaScript expression
     * such as a global name.
     */
    private String callbackId;

    public PluginContext(Activity activity, WebView webView, String callbackId) {
        this.activity = activity;
        this.webView = webView;
        this.callbackId = callbackId;
    }

    private void resetCallback() {
        String format = "javascript:(function(){if(%s){%s=undefined;}})();";
        String js = String.format(format, callbackId, callbackId);
        webView.evaluateJavascript(js, null);
    }

    /**
     * 执行回调
     */
    private void invokeCallback(boolean result, String data) {
        // 转义数据，避免其中的引号、反斜杠或换行破坏脚本
        String safeData = data == null ? null : data.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        // 通过 webview 触发回调函数
        String format = "javascript:(function(){if(typeof %s ==='function'){%s(%b,'%s');}})();";
        // Example: result true, data "a'b" becomes cb(true,'a\'b') for callback name cb; null data
        // is formatted as the text null, so the page receives the string 'null'.
        String js = String.format(format, callbackId, callbackId, result, safeData);
        webView.evaluateJavascript(js, null);
    }

    /**
     * 当插件方法有返回值时调用
     *
     * @param result 成功/失败
     * @param data 数据内容
     */
    public void callback(boolean result, String data) {
        if (webView != null && callbackId != null && !callbackId.isEmpty()) {
            // Posting moves evaluateJavascript onto the web view's UI thread, since plugins may
            // report from any thread.
            webView.post(() -> invokeCallback(result, data));
        }
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * 释放资源
     */
    public void release() {
        if (webView != null && callbackId != null && !callbackId.isEmpty()) {
            webView.post(this::resetCallback);
        }
    }
}
