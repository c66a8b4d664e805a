/*
 * Hands a runtime permission request to gmubase's PermissionsHelper and adapts its callback to
 * this package's PermissionCallBack, passing each Bundle straight through.
 */
package com.wellebex.hcdrsdk.utils.permissions;

import android.app.Activity;
import android.os.Bundle;

/**
 * 申请运行时权限：由框架的权限申请页完成，结果转给双录的回调
 */
public class PermissionsHelper {

    public static void checkPermission(Activity activity, String[] permissions, final PermissionCallBack callBack) {
        com.wellebex.gmubase.utils.PermissionsHelper.checkPermission(activity, permissions,
                new com.wellebex.gmubase.utils.PermissionCallBack() {
                    @Override
                    public void onSucessed(Bundle bundle) {
                        callBack.onSucessed(bundle);
                    }

                    @Override
                    public void onFailed(Bundle bundle) {
                        callBack.onFailed(bundle);
                    }
                });
    }
}
