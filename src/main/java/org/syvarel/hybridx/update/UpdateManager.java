/*
 * Process-wide singleton that runs version checks and decides whether to open the update screen.
 * init stores the context, app id and versions, loads the config, and can schedule a silent check
 * 2 s later; checkUpdate reloads the config and passes the checker's result to handleCheckResult,
 * which records the status and version info, reports to the caller and may open the screen. The
 * hasUpdate and downloading flags control showUpdateDialog, and UpdateActivity changes them
 * through the setters. checkUpdate depends on init having stored the context and identifiers
 * first.
 */
package org.syvarel.hybridx.update;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

import org.syvarel.hybridx.update.b.UpdateChecker;
import org.syvarel.hybridx.update.c.UpdateConfig;
import org.syvarel.hybridx.update.c.VersionInfo2;
import org.syvarel.hybridx.update.d.UpdateHelper;

/**
 * App hot update manager
 */
public class UpdateManager {
    private boolean hasUpdate = false;
    private boolean downloading = false;
    private Context context;
    private String appId;
    private String mainVersion;
    private String subVersion;

    private UpdateConfig updateParams;
    private VersionInfo2 mainInfo;
    private VersionInfo2 subInfo;
    private int checkStatus;

    /**
     * Holder idiom: the instance is created when the nested class is first initialized, and the
     * JVM makes that initialization thread-safe.
     */
    public static class UpdateManagerHolder {
        @SuppressLint("StaticFieldLeak")
        private static final UpdateManager INSTANCE = new UpdateManager();

        public static UpdateManager getInstance() {
            return INSTANCE;
        }
    }

    public static UpdateManager getInstance() {
        return UpdateManagerHolder.getInstance();
    }

    //===================================================

    private void handleCheckResult(
            CheckCallback callback, int status, VersionInfo2 main, VersionInfo2 sub) {
        boolean showDialog = false;

        checkStatus = status;
        mainInfo = main;
        subInfo = sub;

        // Statuses 1 to 3 mean an update exists; downloading is reset so the screen can open again
        // after an earlier cancel or confirm.
        if (status == 1
                || status == 2
                || status == 3) {
            hasUpdate = true;
            downloading = false;
            showDialog = true;
        } else {
            hasUpdate = false;
        }

        if (callback != null) {
            // -1 reports a failed check, 0 a successful check with no update, and any other status
            // success together with both version infos.
            if (status == -1) {
                //检测出错
                callback.onResult(false, null, null);
            } else if (status == 0) {
                //无更新
                callback.onResult(true, null, null);
            } else {
                //有更新
                callback.onResult(true, main, sub);
            }
        }

        // 弹窗提示
        if (showDialog) {
            // Uses the context stored by init, not one given by the caller.
            showUpdateDialog(context);
        }
    }

    private void checkUpdateSilently() {
        checkUpdate(null);
    }

    /**
     * start a new Activity
     */
    public void showUpdateDialog(Context context) {
        // Example: after the user cancels, UpdateActivity sets downloading to true, so this does
        // nothing until the next check that finds an update.
        if (hasUpdate && !downloading) {
            UpdateHelper.startUpdateActivity(context, updateParams,
                    checkStatus, mainInfo, subInfo);
        }
    }

    /**
     * 初始化检测更新
     * @param context context
     * @param appId appId
     * @param mainVersion main version
     * @param subVersion sub version
     * @param isCheckImmediately 延迟2000毫秒检测
     */
    public synchronized void init(Context context, String appId, String mainVersion, String subVersion, boolean isCheckImmediately) {
        this.context = context;
        this.appId = appId;
        this.mainVersion = mainVersion;
        this.subVersion = subVersion;

        updateParams = UpdateHelper.loadConfig(context, appId, mainVersion, subVersion);

        if (isCheckImmediately) {
            // The no-argument Handler uses the calling thread's Looper, so init must be called on
            // a thread that has one, such as the main thread.
            new Handler().postDelayed(this::checkUpdateSilently, 2000);
        }
    }

    /**
     * check update
     * @param callback callback
     */
    public void checkUpdate(CheckCallback callback) {
        // The config is rebuilt from the stored identifiers on each check, so init must have run
        // first.
        updateParams = UpdateHelper.loadConfig(context, appId, mainVersion, subVersion);

        UpdateChecker checker = new UpdateChecker();
        checker.checkUpdate(updateParams, (status, main, sub) -> handleCheckResult(callback, status, main, sub));
    }

    //===================================================

    /**
     * retrieve update result from back
     */
    public interface CheckCallback {
        void onResult(boolean success, VersionInfo2 mainVersion, VersionInfo2 subVersion);
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public void setHasUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }
}
