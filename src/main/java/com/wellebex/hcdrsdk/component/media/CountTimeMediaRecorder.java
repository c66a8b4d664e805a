/*
 * A MediaRecorder with a countdown that reports elapsed time each second and signals when the time
 * limit is reached. onCreate starts only the timer, so the recorder itself still needs the usual
 * prepare and start calls. stop and release both cancel the timer.
 */
package com.wellebex.hcdrsdk.component.media;

import android.media.MediaRecorder;
import android.os.CountDownTimer;

import com.wellebex.hcdrsdk.listener.MyCountTimeMediaRecorderListener;

/**
 * 限时录音：onCreate后开始计时，每秒回调已录时长，到时回调onTimeOutFinish
 */
public class CountTimeMediaRecorder extends MediaRecorder {
    /**
     * The limit is in milliseconds; the default is 60 seconds.
     */
    private long timeOut = 60_000;
    private CountDownTimer timer;
    private MyCountTimeMediaRecorderListener listener;

    public void setTimeOut(long timeOut) {
        this.timeOut = timeOut;
    }

    public void setMyCountTimeMediaRecorderListener(MyCountTimeMediaRecorderListener listener) {
        this.listener = listener;
    }

    public void onCreate() {
        // Drops any running timer, so a second onCreate restarts the limit from zero.
        cancelTimer();
        timer = new CountDownTimer(timeOut, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    // Reports elapsed milliseconds: with a 60000 ms limit and 59000 ms left, it
                    // reports 1000.
                    listener.onCountTimePeriod(timeOut - millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onTimeOutFinish();
                }
            }
        };
        timer.start();
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        // The timer is cancelled before super.stop(), so no tick or timeout callback follows a
        // stop, even if stop throws.
        cancelTimer();
        super.stop();
    }

    @Override
    public void release() {
        cancelTimer();
        super.release();
    }
}
