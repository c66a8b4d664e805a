/*
 * Progress dialog that takes byte counts and shows them as whole kilobytes.
 */
package com.wellebex.servicegmu.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

/**
 * 安装包下载进度框：进度以KB显示
 */
public class DownloadProgressDialog extends ProgressDialog {

    private boolean mRestoring;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // While super.onCreate re-applies stored values, the flag lets them through unscaled so
        // they are not divided by 1024 a second time.
        mRestoring = true;
        super.onCreate(savedInstanceState);
        mRestoring = false;
    }

    public DownloadProgressDialog(Context context) {
        super(context);
        setProgressNumberFormat("%1d/%2d KB");
    }

    @Override
    public void setProgress(int value) {
        super.setProgress(mRestoring ? value : value / 1024);
    }

    @Override
    public void setMax(int max) {
        // 2048000 bytes becomes a max of 2000; anything under 1024 bytes gives 0, which is raised
        // to 1.
        super.setMax(Math.max(1, mRestoring ? max : max / 1024));
    }
}
