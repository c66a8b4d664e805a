/*
 * Callback pair that receives a Bundle when a permission request succeeds or fails.
 */
package com.wellebex.gmubase.utils;

import android.os.Bundle;

/**
 * 权限申请结果回调
 */
public interface PermissionCallBack {
    void onSucessed(Bundle bundle);

    void onFailed(Bundle bundle);
}
