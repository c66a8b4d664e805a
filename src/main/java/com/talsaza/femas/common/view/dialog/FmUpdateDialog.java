/*
 * Shows an app-update prompt on top of the confirm dialog and runs the download and install from
 * it. A static showUpdate call goes through the Builder, which copies the download URL and force
 * flag into a new dialog, and wires the positive button to start the download. onCreate appends a
 * progress bar and a caption to the root view, and keeps them hidden until the first progress
 * callback hides the button row and reveals them. When the download finishes the install is
 * triggered. A forced update then keeps the dialog open with an install button; otherwise the
 * dialog closes.
 */
package com.talsaza.femas.common.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talsaza.femas.common.R;
import com.talsaza.femas.common.interfaces.FmFundCallBack;
import com.talsaza.femas.common.manager.FmWidgetManager;
import com.talsaza.femas.common.util.FmContextUtil;
import com.talsaza.femas.common.util.FmSystemInfoUtil;
import com.talsaza.femas.common.view.FmProgressBar;

import org.jetbrains.annotations.NotNull;

/**
 * app更新提示弹框
 */
public class FmUpdateDialog extends FmConfirmDialog {
    /**
     * 是否强制更新
     */
    private boolean forceUpdate;

    /**
     * 下载地址
     */
    private String apkUrl;
    /**
     * 更新进度条
     */
    private FmProgressBar progressBar;

    /**
     * 提示文字
     */
    private TextView progressText;

    private FmUpdateDialog(@NonNull @NotNull Context context) {
        super(context);
    }

    /**
     * 开始下载
     */
    private synchronized void startDownload() {
        // When FmSystemInfoUtil.isFastOperate() reports true, the call returns without starting
        // another download.
        if (FmSystemInfoUtil.isFastOperate()) {
            return;
        }
        FmContextUtil.downloadApk(getContext(), apkUrl, new FmFundCallBack.FmDownloadFileListener() {
            /**
             * 进度更新
             * @param progress 下载进度
             * @param totalSize 文件总大小
             * @param currentSize 当前文件大小
             */
            @Override
            public void onProgress(int progress, long totalSize, long currentSize) {
                // View.post runs updateProgress on the thread that owns the view, so the listener
                // may report progress from any thread.
                progressBar.post(() -> updateProgress(progress));
            }

            /**
             * 下载完成
             * @param filePath 文件路径
             */
            @Override
            public void onFinished(String filePath) {
                // The filePath argument is not passed on; installApk works only from the context.
                installApk();
            }

            @Override
            public void onFailure(Throwable ex) {
                // The toast and dismiss are posted like the progress updates, so they also run on
                // the view's thread.
                progressBar.post(() -> showDownloadFailed());
            }

            /**
             * 显示失败信息
             */
            private void showDownloadFailed() {
                FmWidgetManager.toast(getContext(), getContext().getString(R.string.fm_download_failed));
                dismiss();
            }

            /**
             * 更新进度
             *
             * @param progress 进度
             */
            private void updateProgress(int progress) {
                // The first progress update hides the confirm buttons, so the user cannot start a
                // second download while one is running.
                progressBar.setProgress(progress);
                //控制进度时隐藏控制按钮
                if (confirmGroups.getVisibility() != View.GONE) {
                    confirmGroups.setVisibility(View.GONE);
                }
                // This is called on every update, but setDownloadViewsVisibility only changes
                // views whose visibility differs.
                setDownloadViewsVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 设置文件下载view的显示隐藏
     *
     * @param visibility 是否显示
     */
    private void setDownloadViewsVisibility(int visibility) {
        // Each view is checked on its own, so a mismatch in one does not re-apply visibility to
        // the other.
        if (progressBar.getVisibility() != visibility) {
            progressBar.setVisibility(visibility);
        }
        if (progressText.getVisibility() != visibility) {
            progressText.setVisibility(visibility);
        }
    }

    /**
     * 安装apk
     */
    private void installApk() {
        // With a forced update, the dialog cannot be closed by the user, so the install button is
        // restored; tapping it calls installApk again and retries the install.
        FmContextUtil.installApk(getContext());
        if (forceUpdate) {
            tvPositive.setText(getContext().getString(R.string.femas_install));
            // Replacing the listener means the positive button no longer restarts the download.
            tvPositive.setOnClickListener(this::onInstallClick);
            confirmGroups.setVisibility(View.VISIBLE);
            setDownloadViewsVisibility(View.GONE);
        } else {
            dismiss();
        }
    }


    /**
     * Non-forced shortcut, so the dialog stays cancelable and keeps its negative button.
     */
    public static void showUpdate(Context context, String content, String down) {
        showUpdate(context, content, down, false);
    }

    /**
     * Nothing is shown until build().show(); the title comes from resources while the content text
     * is the caller's.
     */
    public static void showUpdate(Context context, String content, String down, boolean isForceUpdate) {
        new FmUpdateDialog.Builder(context)
                .isForce(isForceUpdate)
                .downLoadUrl(down)
                .setContent(content)
                .setTitle(context.getString(R.string.femas_update_tips))
                .setPositiveButton(context.getString(R.string.femas_download), FmUpdateDialog::onDownloadClick).build().show();
    }

    /**
     * 下载点击
     */
    private static void onDownloadClick(DialogInterface dialog, int which) {
        // This cast holds because onDownloadClick is only attached, in showUpdate, to a dialog
        // built by FmUpdateDialog.Builder.
        FmUpdateDialog fmUpdateDialog = (FmUpdateDialog) dialog;
        fmUpdateDialog.startDownload();
    }

    private void onInstallClick(View v) {
        installApk();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A forced update turns off cancel and hides the negative button. The user can then leave
        // only through a failed download or a non-forced install.
        setCancelable(!forceUpdate);
        tvNegative.setVisibility(forceUpdate ? View.GONE : View.VISIBLE);
        progressBar = new FmProgressBar.Builder(getContext()).build();
        // The bar is 15dp tall. Layout params that the progress bar builder already set are reused
        // with only their height changed; otherwise new ones span the full width.
        int downloadHeight = FmContextUtil.dip2px(15f);
        ViewGroup.LayoutParams downloadParams = progressBar.getLayoutParams();
        if (downloadParams == null) {
            downloadParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, downloadHeight);
        } else {
            downloadParams.height = downloadHeight;
        }
        progressBar.setLayoutParams(downloadParams);
        progressText = new TextView(getContext());
        progressText.setText(getContext().getString(R.string.fm_update_downloading));
        progressText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        progressText.setGravity(Gravity.CENTER);
        tvHeader.setGravity(Gravity.CENTER);
        // Both views start hidden, so the dialog first shows only its text and buttons.
        setDownloadViewsVisibility(View.GONE);
        // They are added after the views already in rootView, so they sit below them.
        rootView.addView(progressBar);
        rootView.addView(progressText);
    }


    /**
     * Collects the URL and force flag. newDialog writes them into the private fields, because the
     * dialog's constructor is private.
     */
    public static class Builder extends FmConfirmDialog.Builder<FmUpdateDialog> {
        private String downloadUrl;
        private boolean forceUpdate;

        public Builder(Context context) {
            super(context);
        }

        public Builder downLoadUrl(String url) {
            downloadUrl = url;
            return this;
        }

        public Builder isForce(boolean isForce) {
            forceUpdate = isForce;
            return this;
        }

        @Override
        public FmUpdateDialog newDialog() {
            FmUpdateDialog dialog = new FmUpdateDialog(context);
            dialog.apkUrl = downloadUrl;
            // onCreate reads this flag to set cancelability and the negative button.
            dialog.forceUpdate = forceUpdate;
            return dialog;
        }
    }
}
