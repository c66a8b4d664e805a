/*
 * Shows a non-cancellable dialog that explains a denied permission; its confirm button opens this
 * app's system settings page. The settings launch uses the application instance rather than an
 * activity, which is why it adds FLAG_ACTIVITY_NEW_TASK.
 */
package com.galrero.pbmobile.utils.rxpermissions2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.customui.PbAlertDialog;

/**
 * 权限被拒后提示用户去系统设置中开启
 */
public class PbPerimissionsDialogHelper {

    /**
     * @param isMessage true 时contents[0]是完整提示语；false 时contents是权限名称
     */
    public static void showOpenAppSettingDialog(Activity activity, boolean isMessage, String... contents) {
        if (activity == null || activity.isFinishing() || contents == null) {
            return;
        }
        String msg;
        if (isMessage) {
            // When isMessage is true and no contents are given, the dialog shows an empty message.
            msg = contents.length > 0 ? contents[0] : "";
        } else {
            // Joins the names with 、 inside 【】, so two names A and B produce a single sentence
            // containing 【A、B】.
            msg = "请在设置-应用-权限中开启【" + TextUtils.join("、", contents) + "】权限，以正常使用该功能";
        }
        new PbAlertDialog(activity).builder()
                .setTitle("权限申请")
                .setMsg(msg)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setNegativeButton("取消", v -> {
                })
                .setPositiveButton("去设置", v -> launchAppDetailsSettings())
                .show();
    }

    /**
     * 打开本应用的系统设置详情页
     */
    public static void launchAppDetailsSettings() {
        Context context = PbMobileApplication.getInstance();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no activity can handle this settings action, startActivity throws; the exception is
        // printed and nothing else happens.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
