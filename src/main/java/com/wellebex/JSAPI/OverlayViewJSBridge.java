/*
 * Exposes two methods to page script via @JavascriptInterface and forwards each to the overlay
 * given at construction. WebView invokes such methods on its own background thread, so every call
 * is posted to the main looper before touching the overlay.
 */
package com.wellebex.JSAPI;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * 浮层页面中以gmuOverlay注入的JS入口：回传结果或关闭浮层
 */
public class OverlayViewJSBridge {
    private final OverlayJSAPI mOverlay;
    /**
     * Bound to the main looper explicitly, so it works even when the bridge is built off the main
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public OverlayViewJSBridge(OverlayJSAPI overlay) {
        mOverlay = overlay;
    }

    /**
     * 回传结果给打开浮层的页面并关闭浮层
     */
    @JavascriptInterface
    public void sendResult(final String data) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mOverlay.sendResult(data);
            }
        });
    }

    @JavascriptInterface
    public void dismiss() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mOverlay.dismiss();
            }
        });
    }
}
