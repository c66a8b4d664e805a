package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebView;

/**
 * Stand-in for the app-performance SDK's web monitor, which is not served: called members only; it
 * does nothing.
 */
public class NBSWebChromeClient {
    public static void initJSMonitor(WebView webView, int version) {
    }
}
