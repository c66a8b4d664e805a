/*
 * Native plugin that lets the page set a trade online timer from a minute count with action 1001,
 * and clears that timer when the plugin is destroyed.
 */
package com.talsaza.femas.common.plugin;

import com.talsaza.femas.common.api.FemasBaseApi;
import com.talsaza.femas.common.DebugLog;

import org.syvarel.hybridx.plugin.INativePlugin;
import org.syvarel.hybridx.plugin.PluginContext;

/**
 * 交易插件
 */
public class TradePlugin implements INativePlugin {
    private static final String TAG = TradePlugin.class.getSimpleName();

    @Override
    public void execute(PluginContext context, String actionId, String action) {
        DebugLog.log(TAG, "execute: " + actionId);
        if ("1001".equals(actionId)) {
            setOnlineTimer(action);
        }
    }

    private void setOnlineTimer(String strMinute) {
        try {
            // Converts minutes to milliseconds, e.g. "5" gives 300000; a non-numeric value is
            // caught and setTradeOnlineTimer is not called, and counts above 35791 exceed the int
            // range.
            int minutes = Integer.parseInt(strMinute) * 60 * 1000;
            FemasBaseApi.getInstance().setTradeOnlineTimer(minutes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearOnlineTimer() {
        FemasBaseApi.getInstance().clearTradeOnlineTimer();
    }

    @Override
    public void destroy() {
        clearOnlineTimer();
        DebugLog.log(TAG, "destroy.");
    }
}
