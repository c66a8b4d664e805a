/*
 * Time-based throttle: after setStart(delay), isDoorOpen is true only once more than delay ms have
 * passed since the last start or opening, and it then restarts the clock. lastGap keeps the
 * elapsed ms of each check.
 */
package com.galrero.pbmobile.utils;

public class PbDelayDoor {
    public long startTime;
    public long delay;
    public long lastGap;

    public long getLastGap() {
        return lastGap;
    }

    public boolean isDoorOpen(){
        lastGap = System.currentTimeMillis() - startTime;
        if (lastGap > delay) {
            startTime = System.currentTimeMillis();
            return true;
        }else {
            return false;
        }
    }

    public void setStart(long delay) {
        this.startTime = System.currentTimeMillis();
        this.delay = delay;
    }
}
