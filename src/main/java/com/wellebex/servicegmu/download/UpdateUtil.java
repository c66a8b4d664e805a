/*
 * Starts an APK update download through one process-wide instance. download remembers the URL and
 * file name so ProgressDialogActivity can retry with them, and shows a prompt instead when the
 * system download provider is disabled. It then saves the name under apkName for
 * DownloadUtils.installAPK and hands off to DownloadUtils.startDownload.
 */
package com.wellebex.servicegmu.download;

import android.app.DownloadManager;
import android.content.Context;

import com.wellebex.gmubase.utils.SharedPreferencesManager;

public class UpdateUtil {

    public String murl;
    public String mApkName;

    public static class SingHolder {
        private static UpdateUtil INSTANCE = new UpdateUtil();

        private SingHolder() {
        }
    }

    public static UpdateUtil getInstance() {
        return SingHolder.INSTANCE;
    }

    private UpdateUtil() {

    }

    /**
     * 检查之前的下载状态并开始下载
     *
     * @param context
     * @param url
     */
    public void download(final Context context, final String url, final String apkName) {
        // The name and URL are stored before the provider check, so a retry has them even when
        // this call stops at the prompt.
        setmApkName(apkName);
        setMurl(url);
        if (!UpdateHelper.checkDownloadState(context)) {//检查系统下载管理器是否被禁用
            UpdateHelper.showDialog(context);
            return;
        }
        SharedPreferencesManager.setPreferenceValue("apkName", apkName);
        long downloadId = UpdateHelper.getLocalDownloadId(context);
        // A successful earlier download is removed from the manager, which also deletes its file,
        // before a new one is enqueued. Any other status, including -1 for an unknown id, enqueues
        // a new download right away.
        if (downloadId != -1) {
            int status = DownloadUtils.getInstance().getDownloadStatus(context, downloadId);
            switch (status) {
                case DownloadManager.STATUS_SUCCESSFUL://download is finished
                    DownloadUtils.getInstance().getDownloadManager(context).remove(downloadId);
                    startDownload(context, url, apkName);
                    break;
                default:
                    startDownload(context, url, apkName);
                    break;

            }
        } else {
            startDownload(context, url, apkName);
        }
    }

    public String getMurl() {
        return murl;
    }

    public String getmApkName() {
        return mApkName;
    }

    public void setMurl(String murl) {
        this.murl = murl;
    }

    public void setmApkName(String mApkName) {
        this.mApkName = mApkName;
    }

    public void startDownload(Context context, String url, String apkName) {
        DownloadUtils.getInstance().startDownload(context, url, apkName);
    }

}
