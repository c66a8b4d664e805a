/*
 * Requests a set of runtime permissions as one combined result and reports it through an
 * AfterPermission callback. On denial it also shows the app-settings dialog with the given message
 * before calling onNoGranted. A null callback is allowed.
 */
package com.galrero.pbmobile.utils;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.galrero.pbmobile.utils.rxpermissions2.PbPerimissionsDialogHelper;
import com.galrero.pbmobile.utils.rxpermissions2.RxPermissions;

/**
 * 申请权限：授予后继续操作，被拒时提示去设置中开启
 */
public class PermissionApplyHelper {

    public interface AfterPermission {
        void onGranted();

        void onNoGranted();
    }

    public static void applyPermission(Activity activity, String[] permissions, String deniedMsg, AfterPermission callback) {
        // RxPermissions needs a FragmentActivity for its fragment manager, so any other activity,
        // or null, is treated as denied without asking the system.
        if (!(activity instanceof FragmentActivity)) {
            if (callback != null) {
                callback.onNoGranted();
            }
            return;
        }
        new RxPermissions((FragmentActivity) activity).requestEachCombined(permissions).subscribe(permission -> {
            if (permission.granted) {
                if (callback != null) {
                    callback.onGranted();
                }
            } else {
                PbPerimissionsDialogHelper.showOpenAppSettingDialog(activity, true, deniedMsg);
                if (callback != null) {
                    callback.onNoGranted();
                }
            }
        });
    }
}
