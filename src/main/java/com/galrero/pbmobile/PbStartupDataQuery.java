/*
 * A lazily made singleton that tracks one round of startup data queries. startDataQuery sends the
 * queries and arms a 15000 ms timeout on the main thread. checkHQQuerying resends timed-out
 * queries and shows a waiting dialog while data is missing. checkHQDataReturn is called on replies
 * and, once all are ready, closes the dialog and runs the callback. awaitingReturn makes that
 * callback fire once per round, and the timeout marks the stalled queries and reports it only if
 * the dialog is still up.
 */
package com.galrero.pbmobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.customui.PbToastUtils;
import com.galrero.uimanager.data.PbHQStartQueryManager;

/**
 * 行情登录后的启动数据查询（期权基础数据、节假日、主力合约配置），
 * 以及界面等待这些数据返回的检查
 */
public class PbStartupDataQuery {
    private static final String TAG = "PbStartupDataQuery";
    /**
     * 等待数据返回的超时时间
     */
    private static final long QUERY_TIMEOUT_MS = 15 * 1000;

    /**
     * 所有启动数据返回后的回调
     */
    public interface AllHQQueryReturnInterface {
        void onAllDataReturned();
    }

    private static PbStartupDataQuery instance;

    /**
     * Uses the main looper so the timeout runs on the UI thread and can close the dialog.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProgressDialog waitingDialog;
    /**
     * A single Runnable instance, so removeCallbacks can cancel a pending timeout before a new one
     * is posted.
     */
    private final Runnable timeoutTask = this::onQueryTimeout;
    /**
     * 已发出的启动数据查询尚未通知界面全部返回
     */
    private boolean awaitingReturn;

    private PbStartupDataQuery() {
    }

    /**
     * Synchronized so two threads cannot each create an instance on first use.
     */
    public static synchronized PbStartupDataQuery getInstance() {
        if (instance == null) {
            instance = new PbStartupDataQuery();
        }
        return instance;
    }

    /**
     * 发起启动数据查询
     *
     * @param pageId 发起查询的页面
     * @return 请求是否全部发出
     */
    public boolean startDataQuery(int pageId) {
        PbHQStartQueryManager manager = PbHQStartQueryManager.getInstance();
        // Uses the Application stored by PbMobileApplication.init.
        manager.setModule(PbMobileApplication.getInstance(), pageId);
        boolean ret = manager.startQuery();
        PbLog.d(TAG, "startDataQuery page:" + pageId + " result:" + ret);
        if (ret) {
            awaitingReturn = true;
            // Removing first keeps a single timer; a second call restarts the full 15000 ms.
            handler.removeCallbacks(timeoutTask);
            handler.postDelayed(timeoutTask, QUERY_TIMEOUT_MS);
        }
        return ret;
    }

    /**
     * 检查启动数据是否还在查询中；未返回时显示等待框（超时的请求重新发出）
     *
     * @param mustDataReturn 等待框是否必须等到数据返回才关闭
     * @return true 数据还在查询中
     */
    public boolean checkHQQuerying(boolean mustDataReturn) {
        PbHQStartQueryManager manager = PbHQStartQueryManager.getInstance();
        // When everything has already returned, there is no dialog and no resend.
        if (manager.isAllStartQueryReady()) {
            return false;
        }
        // Set even when nothing is resent, so a later reply can still close the dialog through
        // checkHQDataReturn.
        awaitingReturn = true;

        // The timer is restarted only when some query was actually sent again.
        if (manager.sendTimeoutQueries()) {
            handler.removeCallbacks(timeoutTask);
            handler.postDelayed(timeoutTask, QUERY_TIMEOUT_MS);
        }

        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity != null && !activity.isFinishing()) {
            // Any earlier waiting dialog is closed, so repeated checks never stack dialogs.
            dismissWaiting();
            waitingDialog = new ProgressDialog(activity);
            waitingDialog.setMessage("期权基础数据加载中，请稍候...");
            // With mustDataReturn true, the back key cannot close it; only all data returning or
            // the timeout closes it.
            waitingDialog.setCancelable(!mustDataReturn);
            waitingDialog.setCanceledOnTouchOutside(false);
            waitingDialog.show();
        }
        return true;
    }

    /**
     * 查询数据返回时调用，全部返回后关闭等待框并通知界面
     */
    public void checkHQDataReturn(AllHQQueryReturnInterface callback) {
        // A reply when no round is pending, or before every query is ready, does nothing.
        if (!awaitingReturn || !PbHQStartQueryManager.getInstance().isAllStartQueryReady()) {
            return;
        }
        // Cleared first, so further replies in the same round do not run the callback again.
        awaitingReturn = false;
        handler.removeCallbacks(timeoutTask);
        dismissWaiting();
        if (callback != null) {
            callback.onAllDataReturned();
        }
    }

    private void onQueryTimeout() {
        PbHQStartQueryManager manager = PbHQStartQueryManager.getInstance();
        if (manager.isAllStartQueryReady()) {
            return;
        }
        // The queries are marked as timed out even when no dialog is showing; the toast appears
        // only if the dialog was still visible.
        manager.setStatusWhenTimeout();
        if (waitingDialog != null && waitingDialog.isShowing()) {
            dismissWaiting();
            PbToastUtils.showToast("期权基础数据请求超时，请稍后重试");
        }
    }

    private void dismissWaiting() {
        if (waitingDialog != null) {
            // dismiss can throw when the dialog's window is already gone; the error is logged and
            // the reference is still cleared.
            try {
                waitingDialog.dismiss();
            } catch (Exception e) {
                PbLog.e(TAG, "dismiss waiting dialog: " + e.getMessage());
            }
            waitingDialog = null;
        }
    }
}
