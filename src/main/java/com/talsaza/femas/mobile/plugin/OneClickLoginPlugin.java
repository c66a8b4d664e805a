/*
 * Routes one-click login requests from the page to a delegate plugin that is chosen once and kept
 * in targetPlugin for later calls. All three execute overloads funnel into doExecute. doExecute
 * stores the context, actionCode and params in fields and picks the delegate: a supplied plugin
 * first, otherwise one built from the FEMASAPP_AUTH_SUPPLIER meta-data and wrapped in a dynamic
 * proxy. It then switches on actionCode. invokeDelegate reads those stored fields, so it works
 * only after doExecute has set them.
 */
package com.talsaza.femas.mobile.plugin;

import android.app.Activity;
import android.content.Context;

import com.talsaza.femas.common.manager.FmWidgetManager;
import com.talsaza.femas.common.util.FmSystemInfoUtil;
import com.talsaza.femas.mobile.QuickLoginPlugin;
import com.talsaza.femas.mobile.QuickLoginPlugin2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.syvarel.hybridx.plugin.INativePlugin;
import org.syvarel.hybridx.plugin.PluginContext;

/**
 * 一键登录插件实现
 */
public class OneClickLoginPlugin implements INativePlugin {

    /**
     * Set by the first call that passes the throttle check and reused afterwards; a supplyPlugin
     * given on a later call is ignored once this is non-null.
     */
    private INativePlugin targetPlugin;
    private Activity activity;
    private Context appContext;

    @Override
    public void destroy() {
        if (targetPlugin != null) {
            targetPlugin.destroy();
        }
    }

    @Override
    public void execute(PluginContext context, String actionCode, String params) {
        doExecute(context, actionCode, params, null, null);
    }

    public void execute(PluginContext context, String actionCode, String params, PageEventListener pageEventListener) {
        doExecute(context, actionCode, params, null, pageEventListener);
    }

    /**
     * The proxy implements only the interfaces declared by the target's own class, so the
     * INativePlugin cast at the call sites holds only if that class declares INativePlugin or an
     * interface extending it.
     */
    private Object createProxy(Object targetPlugin) {
        return Proxy.newProxyInstance(targetPlugin.getClass().getClassLoader(),
                targetPlugin.getClass().getInterfaces(),
                (proxy, method, args) -> {
                    try {
                        return proxyInvoke(targetPlugin, proxy, method, args);
                    } catch (InvocationTargetException e) {
                        // Rethrows the target's own exception instead of the reflection wrapper,
                        // so callers of the proxy see what a direct call would throw.
                        throw e.getCause();
                    }
                });
    }

    private static Object proxyInvoke(Object targetPlugin, Object proxy, Method method, Object[] args)
            throws IllegalAccessException, InvocationTargetException {
        return method.invoke(targetPlugin, args);
    }

    private void invokeDelegate(PageEventListener pageEventListener) {
        if (targetPlugin != null) {
            FmWidgetManager.showLoading(activity);
            // A proxied delegate passes this test only when its wrapped class itself declares
            // ILoginPlugin; otherwise the listener is dropped.
            if (targetPlugin instanceof ILoginPlugin) {
                ((ILoginPlugin) targetPlugin).execute(context, actionCode, params, pageEventListener);
            } else {
                targetPlugin.execute(context, actionCode, params);
            }
        }
    }

    private PluginContext context;
    private String actionCode;
    private String params;

    public void execute(PluginContext context, String actionCode, String params, INativePlugin supplyPlugin) {
        doExecute(context, actionCode, params, supplyPlugin, null);
    }

    private void doExecute(PluginContext context, String actionCode, String params, INativePlugin supplyPlugin,
                           PageEventListener pageEventListener) {
        // A throttled repeat returns at once, with no callback to the page.
        if (FmSystemInfoUtil.isFastOperate()) {
            return;
        }
        appContext = context.getActivity();
        activity = context.getActivity();
        this.context = context;
        this.actionCode = actionCode;
        this.params = params;
        if (targetPlugin == null) {
            if (supplyPlugin != null) {
                targetPlugin = supplyPlugin;
            } else {
                // Matching ignores case; any other value, an absent one included, fails the call
                // with error code -1 and leaves targetPlugin null, so the next call tries again.
                String authSupplier = FmSystemInfoUtil.getAppMetaStr(appContext, "FEMASAPP_AUTH_SUPPLIER");
                if ("cmcc".equalsIgnoreCase(authSupplier)) {
                    QuickLoginPlugin tempTargetPlugin = new QuickLoginPlugin();
                    targetPlugin = (INativePlugin) createProxy(tempTargetPlugin);
                } else if ("jiguang".equalsIgnoreCase(authSupplier)) {//极光
                    QuickLoginPlugin2 tempTargetPlugin = new QuickLoginPlugin2();
                    targetPlugin = (INativePlugin) createProxy(tempTargetPlugin);
                } else {
                    context.callback(false, "{\"errorCode\": \"-1\"}");
                    return;
                }
            }
        }
        // actionCode must not be null, because a switch on a null String throws
        // NullPointerException; "1002" releases the delegate, while "1001" and every other code
        // run it.
        switch (actionCode) {
            case "1001":
                invokeDelegate(pageEventListener);
                break;
            case "1002":
                destroy();
                break;
            default:
                invokeDelegate(pageEventListener);
                break;
        }
    }
}
