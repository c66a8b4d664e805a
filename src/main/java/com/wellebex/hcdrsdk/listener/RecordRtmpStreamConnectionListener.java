/*
 * Relays RTMP connection events from the streaming library to a RecordAnswerActivity. An open
 * result of 0 starts recording, 1 shows a network-failure dialog on the UI thread, and other codes
 * are ignored. A write error shows a stop dialog chosen by network reachability. Unlike the
 * HcdrRecordVideoActivity listener, a close result of any value stops recording through the
 * activity.
 */
package com.wellebex.hcdrsdk.listener;

import com.wellebex.hcdrsdk.activity.RecordAnswerActivity;
import com.wellebex.hcdrsdk.utils.network.NetworkUtils;

import me.lake.librestreaming.core.listener.RESConnectionListener;

public class RecordRtmpStreamConnectionListener implements RESConnectionListener {

    private RecordAnswerActivity activity;
    private String rtmpUrl = "";

    public RecordRtmpStreamConnectionListener(RecordAnswerActivity activity, String url){
        this.activity = activity;
        this.rtmpUrl = url;
    }


    @Override
    public void onOpenConnectionResult(int result) {
        if (0 == result) {
            // start_hcdr is called directly on the thread that delivers the callback, not through
            // runOnUiThread.
            activity.start_hcdr();

        }else {
            if (1 == result) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != activity){
                            activity.alert_dialog_rtmp_stop_failure("非常抱歉，网络发生错误导致双录服务中止，请检查你的网络。");
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onWriteError(int errorCode) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != activity) {
                    if (!NetworkUtils.checkNetworkAvailable(activity)) {
                        activity.alert_dialog_rtmp_stop_failure("非常抱歉，网络发生错误导致双录服务中止，请检查你的网络。");
                        return;
                    }
                    activity.alert_dialog_rtmp_stop_failure("非常抱歉，双录服务已经中断，为了保证双录内容的连续有效性请重新开始录制。");
                }
            }
        });

    }

    @Override
    public void onCloseConnectionResult(int result) {
        // The close result code is not inspected, so success and failure both call stop_hcdr.
        activity.stop_hcdr();
    }


}
