/*
 * Bound service that starts and cancels package downloads. Clients bind, get the instance through
 * DownloadBinder.getService and call startDownload, which signs a package URL and runs a
 * DownloadTask. Only the latest task is kept, and starting a new one cancels the previous one.
 */
package org.syvarel.hybridx.update.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.File;

import org.syvarel.hybridx.update.c.UpdateConfig;
import org.syvarel.hybridx.utils.FileOpUtil;
import org.syvarel.hybridx.utils.RandomUtil;
import org.syvarel.hybridx.utils.SignatureUtils;

public class DownloadService extends Service {

    /**
     * The latest started task, replaced on each startDownload.
     */
    private DownloadTask downloadTask;

    public DownloadService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new DownloadBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void cancelDownload() {
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
    }

    /**
     * Cancels any running task first, even when the credentials check below then returns early
     * without notifying the listener.
     */
    public void startDownload(int downType, long id, UpdateConfig config, DownloadListener2 downloadListener) {
        cancelDownload();

        String baseUrl = config.getBaseUrl();
        String appKey = config.getAppKey();
        String appSecret = config.getAppSecret();

        if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            return;
        }

        // downType 1 saves under the persistent files directory, and 0 under the cache directory,
        // which is deleted first. Any other value leaves saveDir empty, so the task fails and
        // reports onFailure.
        String saveDir = "";
        if (downType == 1) {
            String path = getFilesDir().getAbsolutePath();
            String dirName = "hybridx";
            saveDir = path + File.separator + dirName;
        } else if (downType == 0) {
            String path = getCacheDir().getAbsolutePath();
            String dirNameCache = "hybridx";
            saveDir = path + File.separator + dirNameCache;
            FileOpUtil.deleteDirectory(new File(saveDir));
        } else {
            String log = "downType error =" + downType;
        }

        String timestamp = "" + System.currentTimeMillis();
        String nonce = RandomUtil.randomString(10);
        String signature = SignatureUtils.generateSignature(appKey, appSecret, timestamp, nonce);
        // The package id is part of the path, and the query carries the same timestamp, nonce and
        // signature scheme as the version check.
        String downURL = baseUrl + "/v1/packages/" + id + "?app_key=" + appKey + "&timestamp=" + timestamp
                + "&nonce=" + nonce + "&signature=" + signature;

        // The config's app secret is passed as the first constructor argument, which the task uses
        // as the key for its signature check.
        downloadTask = new DownloadTask(appSecret, downType, saveDir, downloadListener);
        downloadTask.execute(downURL);
    }

    public class DownloadBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

}
