/*
 * Callbacks for a text-view countdown: timing ticks, a warning and timeout.
 */
package com.wellebex.hcdrsdk.listener;

public interface MyCountTimeTextViewListener {
    void onTimeOutWarning();
    void onTimeOutFinish();
    void onTiming(long milliSeconds);
}
