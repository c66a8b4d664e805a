/*
 * Static helpers for the update flow. They check that the system download provider package is
 * enabled and send the user to settings when it is not. They also persist the current download id
 * in shared preferences and compare an APK archive's package name and version code with the
 * installed app.
 */
package com.wellebex.servicegmu.download;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.wellebex.gmubase.utils.SharedPreferencesManager;

public class UpdateHelper {

    private static final String KEY_DOWNLOAD_ID = "downloadId";

    /**
     * 检查系统下载管理器状态
     *
     * @param context
     * @return
     */
    public static boolean checkDownloadState(Context context) {
        // Reads the enabled setting of com.android.providers.downloads; the values 2, 3 and 4 make
        // this return false, and any other value returns true.
        int state = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
        if (state == 2 || state == 3 || state == 4) {
            return false;
        }

        return true;
    }

    /**
     * 比较安装包版本是否高于当前版本
     *
     * @param context
     * @param zipPath
     * @return
     */

    public static boolean compare(Context context, String zipPath) {
        // True only when the archive parses, has this app's package name and a strictly higher
        // versionCode. For example, archive 12 over installed 11 gives true, while 11 over 11
        // gives false.
        PackageInfo apkInfo = getApkInfo(context, zipPath);
        if (apkInfo == null) {
            return false;
        }
        String localPackage = context.getPackageName();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(localPackage, 0);
            if (apkInfo.packageName.equals(localPackage) && apkInfo.versionCode > packageInfo.versionCode) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    private static PackageInfo getApkInfo(Context context, String archiveFilePath) {
        PackageManager pm = context.getPackageManager();
        // getPackageArchiveInfo returns null when the file cannot be parsed as a package.
        PackageInfo info = pm.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            return info;
        }
        return null;
    }

    /**
     * UpdateUtil.download treats -1 from this key as no earlier download.
     */
    public static long getLocalDownloadId(Context context) {
        return SharedPreferencesManager.getLongPreferenceSaveValue(KEY_DOWNLOAD_ID);
    }

    public static void saveDownloadId(Context context, long id) {
        SharedPreferencesManager.setPreferenceValue(KEY_DOWNLOAD_ID, Long.valueOf(id));
    }

    public static void showDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("温馨提示")
                .setMessage("系统下载管理器被禁止，需手动打开")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If the download provider's details screen cannot be opened, the general
                        // application settings list opens instead.
                        dialog.dismiss();
                        try {
                            showDownloadSetting(context);
                        } catch (ActivityNotFoundException e) {
                            showSetting(context);
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * 跳转系统下载管理器页面
     *
     * @param context
     */
    public static void showDownloadSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI selects the details page of the download provider package.
        intent.setData(Uri.parse("package:" + "com.android.providers.downloads"));
        context.startActivity(intent);
    }

    /**
     * 跳转系统应用管理页面
     *
     * @param context
     */
    public static void showSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
        context.startActivity(intent);
    }
}
