/*
 * Shows a non-cancelable horizontal progress dialog for one DownloadManager download and polls
 * that download every 100 ms until onDestroy removes the callback. onCreate reads the id from the
 * launch intent, shows the dialog and posts QueryRunnable on mHandler; each run calls queryState
 * and then reposts itself. queryState sends the bytes so far and the total size to mHandler as
 * message 1001, which updates the dialog. A null cursor, a missing row or a failed status leads to
 * downloadFail, which offers retry or exit when the stored update type is force, and otherwise
 * shows a toast once and closes. The page registers with HybridCore's page manager and pops itself
 * when it closes.
 */
package com.wellebex.servicegmu.download;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.wellebex.gmubase.Interface.AbstractPushManager;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.gmubase.utils.SharedPreferencesManager;
import com.wellebex.servicegmu.R;

public class ProgressDialogActivity extends AppCompatActivity {

    private DownloadProgressDialog progressDialog;
    /**
     * One shared runnable instance, so removeCallbacks in onDestroy removes exactly what was
     * posted.
     */
    private final QueryRunnable mQueryProgressRunnable = new QueryRunnable();
    /**
     * Makes the non-force branch of downloadFail toast and finish only once, since polling keeps
     * reporting the failure every 100 ms until onDestroy.
     */
    private Boolean flagFail = true;
    /**
     * Non-null once the force-update alert is shown; downloadFail checks it so repeated failed
     * polls do not stack dialogs.
     */
    private AlertDialog mDownloadDialog;

    public class QueryRunnable implements Runnable {
        private QueryRunnable() {
        }

        @Override
        public void run() {
            queryState();
            // Reposts itself every time, failures included; only removeCallbacks in onDestroy ends
            // the loop.
            mHandler.postDelayed(mQueryProgressRunnable, 100);
        }
    }

    /**
     * Builds the dialog once and reuses it; show is skipped while the dialog is already visible.
     */
    private void displayProgressDialog(Context context) {
        LogUtils.d("HJR", "context 33333=" + context);
        if (progressDialog == null) {
            progressDialog = new DownloadProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage("当前下载进度:");
            progressDialog.setIndeterminate(false);
            // Not cancelable, so Back does not dismiss the progress dialog.
            progressDialog.setCancelable(false);
            progressDialog.setProgressDrawable(context.getResources().getDrawable(R.drawable.hlsc_progressdrawable));
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void downloadFail() {
        // Only the exact string force under updateType takes the retry-or-exit path. Any other
        // value, null included, takes the toast path.
        if ("force".equals(SharedPreferencesManager.getStringPreferenceSaveValue("updateType"))) {
            if (mDownloadDialog == null) {
                // The progress dialog is dismissed and nulled first; the 1001 handler then skips
                // updates because it checks for null.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("版本更新失败，是否重试");
                builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Finishes this page, then retries through UpdateUtil.download with the
                        // URL and name remembered from the last call. The retry is skipped if
                        // either value is empty.
                        mDownloadDialog.dismiss();
                        finish();
                        //重试流程
                        String apkName = UpdateUtil.getInstance().getmApkName();
                        String murl = UpdateUtil.getInstance().getMurl();
                        if (!TextUtils.isEmpty(apkName) && !TextUtils.isEmpty(murl)) {
                            UpdateUtil.getInstance().download(HybridCore.getInstance().getCurrentActivity(), murl, apkName);
                        }
                    }
                });
                builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDownloadDialog.dismiss();
                        // If a push manager exists and is not stopped, it is told to stop and
                        // mCheckPushStatusHandler waits for it before exiting. Otherwise the page
                        // finishes and the process exits at once.
                        if (AbstractPushManager.getInstance() != null && !AbstractPushManager.getInstance().isStop()) {
                            AbstractPushManager.getInstance().stopPushService();
                            mCheckPushStatusHandler.sendEmptyMessage(1);
                        } else {
                            //退出流程 EXIT
                            finish();
                            HybridCore.getInstance().clearAllPages();
                            System.exit(0);
                        }
                    }
                });
                builder.setCancelable(false);
                // show is skipped while the activity is finishing, which leaves mDownloadDialog
                // null.
                if (!isFinishing()) {
                    mDownloadDialog = builder.show();
                }
                if (mDownloadDialog != null) {
                    mDownloadDialog.setCanceledOnTouchOutside(false);
                }
            }
        } else {
            if (flagFail) {
                flagFail = false;
                Toast.makeText(getApplicationContext(), "下载失败", Toast.LENGTH_SHORT).show();
                // finish leads to onDestroy, which stops the polling loop.
                finish();
            }
        }
    }

    /**
     * After the first message, it checks every 200 ms until the push manager is absent or reports
     * stopped, then clears all pages and exits. Because dispatchMessage is overridden, the check
     * runs for any message sent to this handler.
     */
    public Handler mCheckPushStatusHandler = new Handler() {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            if (AbstractPushManager.getInstance() != null && !AbstractPushManager.getInstance().isStop()) {
                sendEmptyMessageDelayed(1, 200);
            } else {
                //退出流程 EXIT
                HybridCore.getInstance().getPageManager().clearAllPages();
                System.exit(0);
            }
        }
    };

    /**
     * Bound to the looper of the thread that creates the activity. Messages with what 1001 carry
     * the bytes downloaded in arg1 and the total bytes in arg2.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {
                if (progressDialog != null) {
                    progressDialog.setProgress(msg.arg1);
                    progressDialog.setMax(msg.arg2);
                }
            }
        }
    };

    /**
     * The id travels as the long extra downloadId; FLAG_ACTIVITY_NEW_TASK lets callers start the
     * page from the application context.
     */
    public static void openDialogPage(Context context, long downloadId) {
        Intent intent = new Intent(context, ProgressDialogActivity.class);
        intent.putExtra("downloadId", downloadId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 0 means no id was passed, and then polling never starts.
     */
    private long mDownloadId;

    private void queryState() {
        // Queries through the manager cached in DownloadUtils.
        Cursor c = DownloadUtils.getInstance().getDownloadManager(this).query(new DownloadManager.Query().setFilterById(mDownloadId));
        if (c == null) {
            downloadFail();
        } else {
            //移动到第一条数据的位置
            if (c.moveToFirst()) {
                // A failed status closes the cursor and reports the failure without posting
                // progress.
                if (c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                    c.close();
                    downloadFail();
                    return;
                }
                int bytesDL = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                int bytesTotal = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                Message msg = Message.obtain();
                msg.what = 1001;
                msg.arg1 = bytesDL;
                msg.arg2 = bytesTotal;
                mHandler.sendMessage(msg);
            } else {
                // A query with no row, for example after the download was removed from the
                // manager, is treated as a failure.
                if (!c.isClosed()) {
                    c.close();
                }
                downloadFail();
                return;
            }
            if (!c.isClosed()) {
                c.close();
            }
        }

    }

    /**
     * Turns off the exit animation and pops the page from the page manager; onDestroy also calls
     * popPage.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
        HybridCore.getInstance().getPageManager().popPage(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Animation is turned off before super.onCreate so the page opens without a transition.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        Intent it = getIntent();
        mDownloadId = it.getLongExtra("downloadId", 0);
        // With no id, no dialog is shown and nothing is polled, but the window setup and page
        // registration below still run.
        if (mDownloadId != 0) {
            displayProgressDialog(this);
            mHandler.post(mQueryProgressRunnable);
        }
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        Display display = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is 90% of the display width, for example 972 px on a 1080 px wide screen; height
        // wraps the content.
        lp.width = (int) (display.getWidth() * 0.9);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        HybridCore.getInstance().getPageManager().pushPage(this, "ProgressDialogActivity", false);
    }

    @Override
    public void onDestroy() {
        // Removes the pending poll so the query loop ends with the activity.
        mHandler.removeCallbacks(mQueryProgressRunnable);
        super.onDestroy();
        HybridCore.getInstance().getPageManager().popPage(this);
    }
}
