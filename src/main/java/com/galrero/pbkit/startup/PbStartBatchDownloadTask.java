/*
 * Startup step that asks PbConfigCenterUtils to batch-download native page data. It finishes when
 * that download reports ready or when a timeout passes, whichever comes first. runAsynchronous
 * stores the task listener, reports START_UPGRADE_BATCH at progress 15, then starts the download
 * and a one-shot Timer. batNativeCallback reports the finish to both the startup listener and the
 * task listener, and the timer calls it itself if PbConfigCenterUtils.isNativeDone is still false.
 */
package com.galrero.pbkit.startup;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbkit.startup.task.PbTask;
import com.galrero.pbkit.upgrade.PbConfigCenterUtils;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.Timer;
import java.util.TimerTask;

public class PbStartBatchDownloadTask extends PbTask {
    private PbIStartupTaskListener startupListener;

    /**
     * Uses taskListener, so it must not run before runAsynchronous has set that field.
     */
    private PbConfigCenterUtils.OnBatNativeCallback batNativeCallback = new PbConfigCenterUtils.OnBatNativeCallback() {
        @Override
        public void onBatNativeReady() {
            //回调，批量更新页面媒资完成
            startupListener.onFinish(PbStartupController.STARTUP_ACTION.PB_BATCH_DOWNLOAD);
            taskListener.onTaskFinish(PbStartupController.PB_TASK_BATCH_DOWNLOAD,"finish");
        }
    };

    public PbStartBatchDownloadTask(String name, PbIStartupTaskListener listener) {
        super(name,true,true,0);
        startupListener = listener;
    }

    private OnTaskAnsyListener taskListener;

    @Override
    public void runAsynchronous(PbTask.OnTaskAnsyListener listener) {
        this.taskListener = listener;
        startupListener.onProcess(PbStartupController.STARTUP_ACTION.PB_BATCH_DOWNLOAD, PbStartupController.STARTUP_STATE.START_UPGRADE_BATCH, 15);
        startBatchDownload();
    }

    private void startBatchDownload() {
        //兜底逻辑，下载批量媒资，重新拉取全部原生页面配置文件
        PbConfigCenterUtils.getInstance(PbGlobalData.getInstance().getContext()).batDownloadNativeData(batNativeCallback);

        // Timeout in milliseconds: 5000 by default, 2000 when isAPPPoboZSCF returns true.
        long loadingTime = 5000;

        if (PbGlobalData.getInstance().isAPPPoboZSCF()) {
            loadingTime = 2000;
        }
        //loadingTime延时，如果超时，执行回调，打开界面
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling inside the single run lets the Timer thread end.
                timer.cancel();
                // If the download finished first, nothing more happens here. Otherwise the finish
                // is signalled from the Timer thread and the callback is detached from
                // PbConfigCenterUtils.
                if (!PbConfigCenterUtils.isNativeDone) {
                    PbLog.d("ConfigCenter", "native timeout");
                    batNativeCallback.onBatNativeReady();
                    PbConfigCenterUtils.getInstance(PbGlobalData.getInstance().getContext()).clearBatNativeCallback();
                }
            }
        }, loadingTime);
    }

    /**
     * Empty: all work happens in runAsynchronous.
     */
    @Override
    public void run() {

    }
}
