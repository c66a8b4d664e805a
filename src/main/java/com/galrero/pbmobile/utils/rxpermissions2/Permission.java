/*
 * Immutable value holding one permission request outcome. RxPermissions builds it with the joined
 * permission names, whether all were granted, and whether any denied permission may still show a
 * rationale.
 */
package com.galrero.pbmobile.utils.rxpermissions2;

/**
 * 权限请求结果；合并请求时name为各权限名以", "连接
 */
public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    @Override
    public String toString() {
        return "Permission{name='" + name + "', granted=" + granted
                + ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale + '}';
    }
}
