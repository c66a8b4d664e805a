/*
 * Lets script in a WebView call native methods by name and run plugin classes loaded by name.
 * postAsyncMessage and postSyncMessage reflectively invoke a public one-String method of this
 * object on the main thread, and the sync form blocks the caller until it returns. execute parses
 * a JSON command, loads and caches an INativePlugin per class name, and runs the action, reporting
 * errors to the script callback through a PluginContext. destroy drops the activity and WebView
 * and destroys every cached plugin, after which execute and postAsyncMessage do nothing.
 */
package com.talsaza.femas.common.api.impl;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.talsaza.femas.common.api.FmHybridBridge;
import com.talsaza.femas.common.manager.FmPageManager;
import com.talsaza.femas.common.util.FmGsonUtil;
import com.talsaza.femas.common.util.FmSystemInfoUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.syvarel.hybridx.plugin.INativePlugin;
import org.syvarel.hybridx.plugin.PluginContext;

/**
 * 与Js交互的类
 */
public class CXHybridJsBridge implements FmHybridBridge {

    private Activity activity;
    private WebView webView;
    /**
     * Plugin instances keyed by class name, so each plugin class is created once per bridge and
     * keeps its state across calls.
     */
    private final HashMap<String, INativePlugin> plugins;

    public CXHybridJsBridge(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
        this.plugins = new HashMap<>();
    }

    private void unloadPlugin(String className) {

        if (plugins.containsKey(className)) {

            INativePlugin plugin = plugins.get(className);

            if (null != plugin) {
                plugin.destroy();
            }

            plugins.remove(className);
        }
    }

    /**
     * getMethod finds only public methods, inherited ones included, that take one String. Lookup
     * failures and exceptions from the target are printed and swallowed, so the caller sees no
     * error.
     */
    private void invokeMethod(String methodName, String parameter) {
        try {
            Method method = getClass().getMethod(methodName, String.class);

            method.invoke(this, parameter);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    public void closePage(String jsonStr) {
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 销毁
     */
    public void destroy() {
        activity = null;
        webView = null;

        // Iterates over a copy of the keys because unloadPlugin removes entries from the map.
        for (String s : new ArrayList<>(plugins.keySet())) {

            unloadPlugin(s);
        }
    }

    @Override
    public void execute(String jsonStr) {

        JSONObject jsonObj = FmGsonUtil.fromJson(jsonStr);

        String className = jsonObj.optString("className");//执行插件的类名
        String action = jsonObj.optString("action");//执行插件的方法的名称
        String params = jsonObj.optString("params");//执行插件的方法的参数
        String callback = jsonObj.optString("callback");//返回结果给js的时候的callback

        if (null == activity || null == webView) {
            return;
        }

        PluginContext ctx = new PluginContext(activity, webView, callback);

        INativePlugin plugin = null;

        if (plugins.containsKey(className)) {
            // 如果已经加载过,而不做重复加载

            plugin = plugins.get(className);
        } else {

            try {

                // Classes not implementing INativePlugin are neither created nor cached and end in
                // the not-found callback below.
                Class<?> pluginClass = Class.forName(className, false, CXHybridJsBridge.class.getClassLoader());

                if (INativePlugin.class.isAssignableFrom(pluginClass)) {


                    plugin = (INativePlugin) pluginClass.newInstance();

                    plugins.put(className, plugin);
                }
            } catch (Exception e) {

                e.printStackTrace();
            }

        }

        if (null != plugin) {
            try {

                plugin.execute(ctx, action, params);
            } catch (Exception e) {

                ctx.callback(false, String.format("Plugin: %s execute error: %s", className, e.getMessage()));
            }

        } else {

            ctx.callback(false, String.format("Plugin: %s not found", className));
        }
    }

    @Override
    public void goAppStore(String jsonStr) {
        FmSystemInfoUtil.goAppShop(activity, activity.getPackageName(), null);
    }

    @Override
    public void openAppPageUrl(String jsonStr) {
        FmPageManager.openH5(activity, jsonStr, null, null);
    }

    /**
     * 通过异步方式的来执行native的方法
     *
     * @param methodName methodName
     * @param parameter parameter
     */
    @JavascriptInterface
    public void postAsyncMessage(final String methodName, final String parameter) {

        if (null == webView) {
            return;
        }

        webView.post(() -> invokeMethod(methodName, parameter));
    }

    /**
     * 通过同步的方式来执行native的方法
     *
     * @param methodName methodName
     * @param parameter parameter
     */
    @JavascriptInterface
    public void postSyncMessage(String methodName, String parameter) {

        // On the main thread the method runs directly, since posting and then waiting would
        // deadlock. Otherwise the latch holds the calling thread until the main-thread run ends,
        // even if it throws.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invokeMethod(methodName, parameter);
            return;
        }

        final CountDownLatch latch = new CountDownLatch(1);

        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                invokeMethod(methodName, parameter);
            } finally {
                latch.countDown();
            }
        });

        try {

            latch.await();

        } catch (InterruptedException e) {

            Thread.currentThread().interrupt();
        }

    }

    /**
     * 设置微信分享
     */
    @Override
    public void setWeChatShare(String jsonStr) {}
}
