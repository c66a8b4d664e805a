/*
 * Callback for a runtime permission request; a Bundle is passed to the success or the failure
 * method.
 */
package com.wellebex.hcdrsdk.utils.permissions;

import android.os.Bundle;

/**
 * 权限申请结果
 */
public interface PermissionCallBack {
    void onSucessed(Bundle bundle);

    void onFailed(Bundle bundle);
}
