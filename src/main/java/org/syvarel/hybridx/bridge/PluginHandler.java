/*
 * Lets the page call native plugin classes by name. A class is loaded by reflection on first use,
 * cached and reused for later calls, and released by an explicit "destroy" request. An "execute"
 * request is posted to the WebView's thread, where executePlugin builds a PluginContext tied to
 * that request's callback id. Load and execution failures are reported as a false callback through
 * that context.
 */
package org.syvarel.hybridx.bridge;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import java.util.HashMap;

import org.json.JSONObject;
import org.syvarel.hybridx.PageBridge;
import org.syvarel.hybridx.plugin.INativePlugin;
import org.syvarel.hybridx.plugin.PluginContext;

public class PluginHandler extends BaseHandler {
    //cache for REUSE 复用实例
    private final HashMap<String, INativePlugin> plugins = new HashMap<>();

    public PluginHandler(Activity activity, WebView webView, PageBridge.PageListener listener) {
        super(activity, webView, listener);
    }

    private void executePlugin(String callbackId, String className, String action, String params) {
        if (this.activity == null || this.webView == null) {
            return;
        }

        PluginContext pluginContext = new PluginContext(this.activity, this.webView, callbackId);

        INativePlugin plugin = null;
        if (plugins.containsKey(className)) {
            plugin = plugins.get(className);
        }
        else {
            try {
                // initialize is false, so static setup waits until newInstance. A class that
                // cannot be found, is not an INativePlugin or lacks an accessible no-argument
                // constructor leaves plugin null and is not cached.
                final Class<?> clz = Class.forName(className, false, PluginHandler.class.getClassLoader());
                if (INativePlugin.class.isAssignableFrom(clz)) {
                    plugin = clz.asSubclass(INativePlugin.class).newInstance();
                    plugins.put(className, plugin);
                }
            } catch (Exception exception) {
                Log.getStackTraceString(exception);
            }
        }
        if (plugin == null) {
            // Example: className "a.b.Missing" reports false with "Plugin: a.b.Missing not found".
            pluginContext.callback(false, String.format("Plugin: %s not found", className));
            return;
        }
        try {
            plugin.execute(pluginContext, action, params);
        } catch (Exception exception) {
            pluginContext.callback(false, String.format("Plugin: %s execute error: %s", className, exception.getMessage()));
        }
    }

    private void postExecute(String className, String action, String params, String callback) {
        if (this.webView == null) {
            return;
        }

        // The callback id comes first in executePlugin's parameters but last in this method's.
        this.webView.post(() -> executePlugin(callback, className, action, params));
    }

    private void destroyPlugin(String className) {
        // Calls destroy on the cached instance and drops it, so a later execute creates a new one;
        // an unknown name does nothing.
        if (plugins.containsKey(className)) {
            INativePlugin plugin = plugins.get(className);
            if (plugin != null) {
                plugin.destroy();
            }
            plugins.remove(className);
        }
    }

    @Override
    public void execute(String action, @Nullable JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        if ("execute".equals(action)) {
            postExecute(jsonObject.optString("className"), jsonObject.optString("action"), jsonObject.optString("params"), jsonObject.optString("callback"));
        }
        else if ("destroy".equals(action)) {
            destroyPlugin(jsonObject.optString("className"));
        }
    }

    @Override
    public String query(String action, @Nullable JSONObject jsonObject) {
        return null;
    }

}
