/*
 * Startup step that requests the config center through PbConfigCenterUtils. It finishes when the
 * reply callback fires or after a fixed 2000 ms timeout. runAsynchronous stores the task listener,
 * reports START_UPGRADE_CONFIGCENTER at progress 8, then sends the request and schedules a
 * one-shot Timer. On timeout, if PbConfigCenterUtils.isWorkDone is still false, the timer runs
 * configCenterCallback itself to end the task, then detaches the callback.
 */
package com.galrero.pbkit.startup;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbkit.startup.task.PbTask;
import com.galrero.pbkit.upgrade.PbConfigCenterUtils;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.Timer;
import java.util.TimerTask;

public class PbStartConfigCenterTask extends PbTask {
    private PbIStartupTaskListener startupListener;
    /**
     * Uses taskListener, so it depends on runAsynchronous having set that field first.
     */
    private PbConfigCenterUtils.OnConfigCenterCallback configCenterCallback = new PbConfigCenterUtils.OnConfigCenterCallback() {
        @Override
        public void onConfigCenterReady() {
            //配置中心请求完成的回调，结束当前任务
            startupListener.onFinish(PbStartupController.STARTUP_ACTION.PB_CONFIG_CENTER);
            taskListener.onTaskFinish(PbStartupController.PB_TASK_CONFIGCENTER,"finish");
        }
    };

    public PbStartConfigCenterTask(String name, PbIStartupTaskListener listener) {
        super(name,true,true,0);
        startupListener = listener;
    }

    private OnTaskAnsyListener taskListener;

    @Override
    public void runAsynchronous(PbTask.OnTaskAnsyListener listener) {
        this.taskListener = listener;
        startupListener.onProcess(PbStartupController.STARTUP_ACTION.PB_CONFIG_CENTER, PbStartupController.STARTUP_STATE.START_UPGRADE_CONFIGCENTER, 8);
        startConfigCenter();
    }

    /**
     * Empty: the work is started from runAsynchronous.
     */
    @Override
    public void run() {

    }

    private void startConfigCenter() {

        //请求配置中心
        PbConfigCenterUtils.getInstance(PbGlobalData.getInstance().getContext()).requestConfigCenter(configCenterCallback);

        //延时，如果超时两秒，执行回调，打开界面
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling inside the single run lets the Timer thread end.
                timer.cancel();
                if (!PbConfigCenterUtils.isWorkDone) {
                    PbLog.d("ConfigCenter", "cfg timeout");
                    configCenterCallback.onConfigCenterReady();
                    PbConfigCenterUtils.getInstance(PbGlobalData.getInstance().getContext()).clearConfigCenterCallback();
                }
            }
        }, 2000);//2s
    }
}
