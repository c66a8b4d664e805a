/*
 * Downloads an APK update into the public Downloads folder through the system DownloadManager, and
 * later installs it. A single instance, reached through getInstance, caches the manager and
 * remembers the current download id and file name. startDownload enqueues the request, opens
 * ProgressDialogActivity with the new id, and saves that id through UpdateHelper so a later
 * UpdateUtil.download can check it. installAPK reads the file name back from the apkName
 * preference, launches the package installer and ends the process. The status, reason and URI
 * helpers each query one download by id against the same manager.
 */
package com.wellebex.servicegmu.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.utils.SharedPreferencesManager;

import java.io.File;
import java.util.List;

public class DownloadUtils {

    /**
     * Holder idiom: the JVM creates INSTANCE only when getInstance first touches this class. Class
     * initialisation is thread-safe, so no locking is needed.
     */
    public static class SingleHolder {
        private static DownloadUtils INSTANCE = new DownloadUtils();

        private SingleHolder() {
        }
    }

    public static DownloadUtils getInstance() {
        return SingleHolder.INSTANCE;
    }

    private DownloadUtils() {
    }

    /**
     * Created on first use from the application context, so the cached reference does not keep an
     * Activity alive.
     */
    private DownloadManager mDownloadManager;
    /**
     * Id returned by the latest enqueue in startDownload; startQueryActivity passes it to the
     * progress page.
     */
    private long downloadId;
    /**
     * Set by startDownload and overwritten by installAPK, which reloads it from the apkName
     * preference.
     */
    private String apkName;

    /**
     * 跳转进度展示页面
     *
     * @param context
     */
    private void startQueryActivity(Context context) {
        // Starts from the application context; openDialogPage adds FLAG_ACTIVITY_NEW_TASK, which a
        // non-Activity context needs in order to start an Activity.
        ProgressDialogActivity.openDialogPage(context.getApplicationContext(), downloadId);
    }

    /**
     * 获取下载管理器
     *
     * @param context
     * @return
     */
    public DownloadManager getDownloadManager(Context context) {
        if (mDownloadManager == null) {
            mDownloadManager = (DownloadManager) context.getApplicationContext()
                    .getSystemService(Context.DOWNLOAD_SERVICE);
        }
        return mDownloadManager;
    }

    /**
     * 获取下载错误原因
     *
     * @param context
     * @return 错误码
     */
    public int getDownloadReason(Context context, long downloadId) {
        final DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = getDownloadManager(context).query(query);
        // -1 is returned when the cursor is null, when there is no row for this id, or when
        // reading the column throws, because the exception is caught and ignored.
        int reason = -1;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    //下载失败原因
                    reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
                }
            } catch (Exception e) {

            } finally {
                // Closed in finally so the cursor is released even when reading the column throws.
                cursor.close();
            }
        }
        return reason;
    }


    /**
     * 获取下载状态
     *
     * @param context
     * @return 状态码
     */
    public int getDownloadStatus(Context context, long downloadId) {
        final DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = getDownloadManager(context).query(query);
        // -1 stands for no row or a read error; UpdateUtil.download sends this value to its
        // default branch and starts a fresh download.
        int status = -1;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    //下载状态
                    status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                }
            } catch (Exception e) {

            } finally {
                cursor.close();
            }
        }
        return status;
    }

    /**
     * 获取下载Uri
     *
     * @param context
     * @return Uri
     */
    public Uri getDownloadUri(Context context, long downloadId) {
        // DownloadManager returns null here while the download has not completed successfully.
        return getDownloadManager(context).getUriForDownloadedFile(downloadId);
    }

    /**
     * 安装应用
     *
     * @param context
     */
    public void installAPK(Context context) {
        // Reads the name that UpdateUtil.download saved, not the field, so the value survives even
        // if this singleton was recreated.
        apkName = SharedPreferencesManager.getStringPreferenceSaveValue("apkName");
        if (null != apkName) {
            // Must match the destination set in startDownload: the public Downloads directory plus
            // the same file name.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), apkName);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                // Grants access to the content URI to every activity that can handle the install
                // intent.
                List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    context.grantUriPermission(resolveInfo.activityInfo.packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                }
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            context.startActivity(intent);
            // After handing off to the installer, all hybrid pages are cleared and the process
            // exits with status 0, so nothing the caller does after this call runs.
            HybridCore.getInstance().getPageManager().clearAllPages();
            System.exit(0);
        }
    }

    /**
     * 查询新安装包的uri
     *
     * @param context
     * @param downloadApkId
     * @return
     */
    public Uri queryDownloadedApk(Context context, long downloadApkId) {
        // Unlike the other helpers, this gets the manager straight from the given context. It
        // returns null for id -1, when no successful row has this id, or when the local URI is
        // empty.
        Uri uri = null;
        DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadApkId != -1) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadApkId);
            // Only a finished download matches, so a running or failed one yields null.
            query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
            Cursor cur = dManager.query(query);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    String uriString = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (!TextUtils.isEmpty(uriString)) {
                        uri = Uri.fromFile(new File(Uri.parse(uriString).getPath()));
                    }
                }
                cur.close();
            }
        }
        return uri;
    }

    /**
     * 开始下载
     *
     * @param context
     * @param url
     */
    public void startDownload(Context context, String url, String apkName) {
        // The file name doubles as the notification title and the destination file name.
        this.apkName = apkName;
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setAllowedOverRoaming(false);
        request.setMimeType("application/vnd.android.package-archive");
        //显示系统的notification
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle(apkName);
        request.setDescription("正在下载中...");
        request.setVisibleInDownloadsUi(true);
        //设置文件存储的路径
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);
        mDownloadManager = getDownloadManager(context);
        // enqueue returns at once with the id while the system downloader does the transfer. The
        // id must be assigned before startQueryActivity and saveDownloadId read it below.
        downloadId = mDownloadManager.enqueue(request);
        //跳转进度展示页面
        startQueryActivity(context);
        //保存下载id
        UpdateHelper.saveDownloadId(context, downloadId);
    }
}
