/*
 * Reports debug mode from the app's debuggable flag. Each sub-switch also needs a "true" value
 * read from HybridCore's memory config.
 */
package com.wellebex.gmubase.utils;

import android.content.pm.ApplicationInfo;

import com.wellebex.gmubase.manager.HybridCore;

/**
 * 调试开关：应用为debug包时打开，两个细分开关可在hybrid-config中单独设置
 */
public class DebugTool {

    public static boolean isDebug() {
        HybridCore core = HybridCore.getInstance();
        // Before HybridCore or its context exists, debug mode is reported as off.
        if (core == null || core.getContext() == null) {
            return false;
        }
        return (core.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebugGlobalJSAPIPermissionSwitch() {
        return isDebug() && "true".equals(readSwitch("debug_jsapi_permission_switch"));
    }

    public static boolean isDebugUpdateLightSandboxResource() {
        return isDebug() && "true".equals(readSwitch("debug_update_sandbox_resource"));
    }

    private static String readSwitch(String key) {
        HybridCore core = HybridCore.getInstance();
        // Without a HybridCore instance the key reads as null, which both switches treat as off.
        return core == null ? null : core.readMemoryConfig(key);
    }
}
