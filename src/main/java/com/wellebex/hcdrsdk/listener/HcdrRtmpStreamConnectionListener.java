/*
 * Relays RTMP connection events from the streaming library to a HcdrRecordVideoActivity. An open
 * result of 0 starts recording at once, 1 posts a network-failure dialog to the UI thread, and any
 * other value does nothing. A write error always ends in a stop dialog whose text depends on
 * whether the network is reachable. Close results are ignored.
 */
package com.wellebex.hcdrsdk.listener;

import com.wellebex.hcdrsdk.activity.HcdrRecordVideoActivity;
import com.wellebex.hcdrsdk.utils.network.NetworkUtils;

import me.lake.librestreaming.core.listener.RESConnectionListener;

/**
 * 类描述：Rtmp流连接状态监听，主要是判断直播流是否能上传到服务器域
 */
public class HcdrRtmpStreamConnectionListener implements RESConnectionListener {
    private HcdrRecordVideoActivity activity;
    private String rtmpUrl = "";

    public HcdrRtmpStreamConnectionListener(HcdrRecordVideoActivity activity, String url){
        this.activity = activity;
        this.rtmpUrl = url;
    }
    @Override
    public void onOpenConnectionResult(int result) {
        if (0 == result) {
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
                    // Reachability is checked when the runnable runs, not when the error arrives.
                    // With no network, the network message is shown and the generic restart
                    // message is skipped.
                    if (!NetworkUtils.checkNetworkAvailable(activity)) {
                        activity.alert_dialog_rtmp_stop_failure("非常抱歉，网络发生错误导致双录服务中止，请检查你的网络。");
                        return;
                    }
                    activity.alert_dialog_rtmp_stop_failure("非常抱歉，双录服务已经中断，为了保证双录内容的连续有效性请重新开始录制。");
                }
            }
        });
    }

    /**
     * A close result of any value triggers nothing here.
     */
    @Override
    public void onCloseConnectionResult(int result) {

    }
}
