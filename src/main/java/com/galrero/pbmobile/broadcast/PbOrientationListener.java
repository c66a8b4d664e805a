/*
 * Turns accelerometer readings into one of four screen orientations and reports them to a callback
 * when the device moves. onSensorChanged first classifies x and y against ±4.5 thresholds. It then
 * asks isOrientationChange whether any axis moved by more than 2 since the previous reading, which
 * also stores the new reading. The first such movement is swallowed through skipFirstChange.
 * currentOrientation holds the last reported value, and isNewOrientation compares against it.
 */
package com.galrero.pbmobile.broadcast;

import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.galrero.commutils.fileutils.PbLog;

public class PbOrientationListener implements SensorEventListener {

    private int currentOrientation = 1;//当前orientation，默认竖屏
    private OnOrientationChangeListener listener;
    public float lastX;
    public float lastY;
    public float lastZ;
    /**
     * lastX, lastY and lastZ start at 0, so the first reading with gravity on any axis nearly
     * always counts as a change. This flag discards that one report; setting it back to true
     * discards the next one.
     */
    public boolean skipFirstChange = true;

    public PbOrientationListener(OnOrientationChangeListener listener) {
        this.listener = listener;
    }

    public boolean isNewOrientation(int orientation) {
        boolean isNew = currentOrientation != orientation;
        if (isNew) {
            PbLog.d("PbOrientation", "new orientation changed:");
        }
        return isNew;
    }

    /**
     * Drift is measured against the previous reading only, not a running baseline. For example,
     * lastX 0.5 and x 3.0 give a difference of 2.5, which returns true. A slow tilt of under 2 per
     * event never triggers. A second call with the same values returns false.
     */
    public boolean isOrientationChange(float x, float y, float z) {
        float AXIS_DRIFT = 2.0f;
        boolean isXchange = Math.abs(lastX - x) > AXIS_DRIFT;
        boolean isYchange = Math.abs(lastY - y) > AXIS_DRIFT;
        boolean isZchange = Math.abs(lastZ - z) > AXIS_DRIFT;

        lastX = x;
        lastY = y;
        lastZ = z;

        return isXchange || isYchange || isZchange;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        int orientation = 1; //默认竖屏

        //values[0]:X轴，values[1]：Y轴，values[2]：Z轴
        float[] values = event.values;

        switch (sensorType) {

            case Sensor.TYPE_ACCELEROMETER:
                //detect the device state
                float x = values[0];
                float y = values[1];
                float z = values[2];

                // For example, (0.3, 9.6) gives portrait, (9.7, 0.2) gives landscape and (-9.7,
                // 0.2) gives reverse landscape. Anything else falls to reverse portrait, including
                // a device lying flat near (0, 0) and diagonals like (5, 5).
                if (x < 4.5 && x >= -4.5 && y >= 4.5) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;//竖屏
                } else if (x >= 4.5 && y < 4.5 && y >= -4.5) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;//横屏
                } else if (x <= -4.5 && y < 4.5 && y >= -4.5) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;//横屏
                } else {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;//反向竖屏
                }

                // The report follows a large movement, not a differing orientation, so the
                // listener can receive the same orientation repeatedly.
                if (isOrientationChange(x, y, z)) {
                    PbLog.d("PbOrientation", " orientation changed:");

                    if (skipFirstChange) {
                        skipFirstChange = false;
                        // 第一次变化丢弃
                        return;
                    }

                    if (listener != null) {
                        listener.orientationChanged(orientation);
                    }

                    // This is updated after the callback, so isNewOrientation called inside
                    // orientationChanged still compares against the previously reported value.
                    currentOrientation = orientation;
                }
                break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public interface OnOrientationChangeListener {
        void orientationChanged(int orientation);
    }

}
