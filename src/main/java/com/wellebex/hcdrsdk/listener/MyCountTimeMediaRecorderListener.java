/*
 * Callbacks for a media recorder countdown: periodic ticks and timeout.
 */
package com.wellebex.hcdrsdk.listener;

public interface MyCountTimeMediaRecorderListener {
    void onTimeOutFinish();
    void onCountTimePeriod(long milliSeconds);
}
