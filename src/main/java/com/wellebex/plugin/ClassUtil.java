/*
 * Resolves a dotted JS API action to a class name by building an ordered list of candidate names
 * and probing each one by reflection. A candidate serves the action when it has a public method
 * named after the action's last segment that takes a single JSONObject; getMethod also finds
 * inherited public methods.
 */
package com.wellebex.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.utils.ResUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * JS API名到实现类的查找。action形如"模块.方法"，候选类依次为：
 * 1. GmuManager.registJSAPI注册的模块类；
 * 2. 字符串资源jsapi_模块_方法、jsapi_模块给出的类；
 * 3. GmuManager.registJSAPIPrefix注册的前缀 + 模块名首字母大写 + "JSAPI"；
 * 4. com.wellebex.JSAPI. + 模块名首字母大写 + "JSAPI"。
 * 返回第一个存在且有该方法的候选类，都没有该方法时返回第一个存在的候选类，都不存在时返回null。
 */
public class ClassUtil {
    private static final String DEFAULT_PACKAGE = "com.wellebex.JSAPI.";

    public static String getClassFromName(String action) {
        if (TextUtils.isEmpty(action) || !action.contains(".")) {
            return null;
        }
        // The module is the text before the first dot and the method the text after the last, so
        // 'trade.order.submit' gives module 'trade' and method 'submit'.
        String module = action.substring(0, action.indexOf('.'));
        String method = action.substring(action.lastIndexOf('.') + 1);
        // A leading dot, as in '.open', gives an empty module, from which no class name can be
        // built.
        if (module.isEmpty()) {
            return null;
        }
        String existing = null;
        for (String name : candidates(action, module)) {
            Class<?> cls;
            try {
                cls = Class.forName(name);
            } catch (ClassNotFoundException | LinkageError e) {
                continue;
            }
            try {
                cls.getMethod(method, JSONObject.class);
                return name;
            } catch (NoSuchMethodException e) {
                if (existing == null) {
                    existing = name;
                }
            }
        }
        return existing;
    }

    private static List<String> candidates(String action, String module) {
        List<String> result = new ArrayList<>();
        Map<?, ?> custom = GmuManager.getInstance().getJSAPIMap();
        // Only String values are used; a registry value of any other type is skipped.
        if (custom != null && custom.get(module) instanceof String) {
            result.add((String) custom.get(module));
        }
        Context context = HybridCore.getInstance() == null ? null : HybridCore.getInstance().getContext();
        if (context != null) {
            // Dots become underscores for the action-level key, so 'trade.order.submit' gives
            // jsapi_trade_order_submit; that key is tried before the module-level one.
            for (String key : new String[]{"jsapi_" + action.replace('.', '_'), "jsapi_" + module}) {
                if (ResUtil.getStringId(context, key) != 0) {
                    result.add(ResUtil.getString(context, key));
                }
            }
        }
        // Only the first letter is raised, so 'trade' gives TradeJSAPI.
        String className = Character.toUpperCase(module.charAt(0)) + module.substring(1) + "JSAPI";
        String prefix = GmuManager.getInstance().getJSAPIPrefix();
        if (!TextUtils.isEmpty(prefix)) {
            // A separating dot is added only when the prefix does not already end with one.
            result.add(prefix.endsWith(".") ? prefix + className : prefix + "." + className);
        }
        result.add(DEFAULT_PACKAGE + className);
        return result;
    }
}
