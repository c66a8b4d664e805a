/*
 * Reports whether any of the given permissions is both classed as dangerous by PermissionsHelper
 * and currently denied to the app, checked against the application context.
 */
package com.wellebex.gmubase.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionsChecker {
    private final Context mContext;

    public PermissionsChecker(Context context) {
        // Only the application context is kept, so the checker does not hold a reference to the
        // Context that was passed in.
        mContext = context.getApplicationContext();
    }

    // 判断权限集合中是否缺少危险权限，有一个危险权限没授权则返回true
    public boolean lacksPermissions(String... permissions) {
        // Returns true at the first permission that is dangerous and denied; an empty argument
        // list returns false.
        for (String permission : permissions) {
            if (PermissionsHelper.isDangerousRight(permission) && lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    // 判断权限是否未授权
    private boolean lacksPermission(String permission) {
        // A permission counts as lacking only when the check returns PERMISSION_DENIED.
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED;
    }
}
