/*
 * Wraps two analytics SDK calls, page-view tracking and web view bridging, so that any exception
 * either call throws is logged under this class's tag and goes no further than these methods.
 */
package com.galrero.pbmobile.utils;

import android.webkit.WebView;

import com.galrero.commutils.fileutils.PbLog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONObject;

/**
 * 神策统计：页面浏览与H5打通（未初始化时SDK不上报）
 */
public class PbSensorDataMonitor {
    private static final String TAG = "PbSensorDataMonitor";

    /**
     * Builds the view properties with the page name as the title and the class name as the screen
     * name, then passes the class name again as the first argument to trackViewScreen.
     */
    public static void trackAppScreen(String pageName, String className) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("$title", pageName);
            properties.put("$screen_name", className);
            SensorsDataAPI.sharedInstance().trackViewScreen(className, properties);
        } catch (Exception e) {
            PbLog.e(TAG, "trackAppScreen: " + e.getMessage());
        }
    }

    /**
     * Passes all three flags unchanged to the SDK's web view bridge.
     */
    public static void showUpWebView(WebView webView, boolean isSupportJellyBean, boolean enableVerify) {
        try {
            SensorsDataAPI.sharedInstance().showUpWebView(webView, isSupportJellyBean, enableVerify);
        } catch (Exception e) {
            PbLog.e(TAG, "showUpWebView: " + e.getMessage());
        }
    }
}
