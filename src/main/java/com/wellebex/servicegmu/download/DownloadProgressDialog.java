package com.wellebex.servicegmu.download;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 安装包下载进度框：进度以KB显示
 */
public class DownloadProgressDialog extends ProgressDialog {

    public DownloadProgressDialog(Context context) {
        super(context);
        setProgressNumberFormat("%1d/%2d KB");
    }

    @Override
    public void setProgress(int value) {
        super.setProgress(value / 1024);
    }

    @Override
    public void setMax(int max) {
        super.setMax(Math.max(1, max / 1024));
    }
}
