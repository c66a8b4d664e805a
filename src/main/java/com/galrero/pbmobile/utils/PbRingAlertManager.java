/*
 * Keeps the pop-up alerts started through PbRingUtils cancellable as a group. addPopWindowAlerts
 * has PbRingUtils play an alert, stores the returned id, and with the first pending alert starts
 * an accelerometer listener and a screen-state listener. An orientation callback, or a screen
 * change away from the state seen at registration, calls clearAllPopWindowAlerts. That method
 * cancels every stored id in PbRingUtils, empties the list and removes the listeners. The alert
 * list, both listeners and sensorRegistered are shared state on one lazily created instance.
 */
package com.galrero.pbmobile.utils;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.PowerManager;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.broadcast.PbOrientationListener;
import com.galrero.pbmobile.broadcast.PbScreenListener;

import java.util.ArrayList;

public class PbRingAlertManager {
    private static PbRingAlertManager instance;
    private SensorManager sensorManager;
    /**
     * Holds one entry per alert added through addPopWindowAlerts; it is emptied only by
     * clearAllPopWindowAlerts, after each id has been cancelled in PbRingUtils.
     */
    private ArrayList<AlertIncome> alertIncomes;
    private PbOrientationListener orientationListener;
    private PbScreenListener screenListener;
    /**
     * Set at the end of registerSensors and reset by unregisterSensors; while it is true, further
     * alerts do not add the listeners a second time.
     */
    public boolean sensorRegistered = false;

    private PbRingAlertManager() {
        sensorManager = (SensorManager) PbMobileApplication.getInstance().getSystemService(Context.SENSOR_SERVICE);
        alertIncomes = new ArrayList<>();
    }

    public class AlertIncome {
        public int alertType;
        public int alertId;

        public AlertIncome(int alertId, int alertType) {
            this.alertId = alertId;
            this.alertType = alertType;
        }
    }

    private void registerSensors() {
        if (sensorRegistered) {
            PbLog.d("PbOrientation", " sensor is already added ");
            return;
        }
        if (orientationListener == null) {
            orientationListener = createOrientationListener();
        }
        // Sensor type 1 and rate 3 are the platform constants for the accelerometer and the normal
        // delay; changes reach onOrientationChanged through the callback built in
        // createOrientationListener.
        this.sensorManager.registerListener(this.orientationListener,
                this.sensorManager.getDefaultSensor(1),
                3);
        PbLog.d("NORMALALERT", "add sensor register listener");
        if (screenListener == null) {
            screenListener = new PbScreenListener();
        }
        // 记录注册时屏幕是否打开
        final boolean screenOn = isScreenOn2() ? true : false;
        screenListener.begin(PbMobileApplication.getInstance(), new PbScreenListener.ScreenStateListener() {
            @Override
            public void onScreenOn() {
                PbLog.d("PbOrientation", " screen on");
                if (!screenOn) {  // 关闭后打开，取消所有提示
                    clearAllPopWindowAlerts();
                }
            }

            @Override
            public void onScreenOff() {
                PbLog.d("PbOrientation", " screen off ");
                if (screenOn) { // 打开后关闭，取消所有提示
                    clearAllPopWindowAlerts();
                }
            }

            @Override
            public void onUserPresent() {
                PbLog.d("PbOrientation", " use present");
            }
        });
        // 更新开关标记
        sensorRegistered = true;
        PbLog.d("PbOrientation", " add sensor ");
        PbLog.d("PbOrientation", " add screen monitor ");
    }

    /**
     * 当手机方向改变的时候，取消所有提示
     */
    private void onOrientationChanged(int orientation) {
        PbLog.d("PbOrientation", " create default orientation listener");
        PbLog.d("NORMALALERT", " on orientation changed");
        clearAllPopWindowAlerts();
    }

    /**
     * The list is recreated if null before the entry is added; repeated calls stop at the
     * sensorRegistered guard, so only the first pending alert starts monitoring.
     */
    private void addAlertIncome(int alertId, int alertType) {
        if (alertIncomes == null) {
            alertIncomes = new ArrayList<>();
        }
        alertIncomes.add(new AlertIncome(alertId, alertType));
        registerSensors();
    }

    private boolean isScreenOn2() {
        PowerManager pm = (PowerManager) PbMobileApplication.getInstance().getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }

    private PbOrientationListener createOrientationListener() {
        return new PbOrientationListener(orientation -> onOrientationChanged(orientation));
    }

    /**
     * Both early returns leave sensorRegistered unchanged; nulling orientationListener makes the
     * next registerSensors build a new one, while screenListener is kept and begun again.
     */
    private void unregisterSensors() {
        if (sensorManager == null) {
            return;
        }
        if (orientationListener == null) {
            return;
        }
        sensorManager.unregisterListener(orientationListener);
        orientationListener = null;

        if (screenListener != null) {
            screenListener.unregisterListener(PbMobileApplication.getInstance());
            PbLog.d("PbOrientation", " remove screen monitor ");
        }
        // 更新开关标记
        sensorRegistered = false;
        PbLog.d("PbOrientation", " remove sensor");
    }

    /**
     * Synchronized lazy creation, so concurrent first callers share one instance.
     */
    public static synchronized PbRingAlertManager getInstance() {
        if (instance == null) {
            instance = new PbRingAlertManager();
        }
        return instance;
    }

    /**
     * 增加普通提示(传统普通提示，如委托成功，成交等)
     *
     * @param context   调用者的Activity上下文
     * @param alertType 消息类型，由方法PbRingUtils.ALERT定义
     */
    public void addNormalAlert(Context context, int alertType) {
        // 消息提示统一处理为弹窗提示
        addPopWindowAlerts(context, alertType);
    }

    /**
     * 增加弹窗提示
     */
    public void addPopWindowAlerts(Context context, int alertType) {
        // PbRingUtils starts the sound and vibration and returns the id later needed to cancel
        // them.
        int id = PbRingUtils.getInstance().alert(context, alertType);
        addAlertIncome(id, alertType);

        PbLog.d("PbOrientation", " add new pop window alert, type:" + alertType);
    }

    /**
     * 取消最后一条消息提示
     */
    public void cancelLastAlert() {
        // 取消所有消息提示
        clearAllPopWindowAlerts();
    }

    /**
     * 取消所有弹窗提示，并重置状态
     */
    public void clearAllPopWindowAlerts() {
        // 清空弹窗
        if (alertIncomes != null && alertIncomes.size() > 0) {
            // Each cancel stops sound, vibration and any repeat task for that id; the list is
            // cleared only after the loop, so it is not modified during iteration.
            for (AlertIncome alertIncome : alertIncomes) {
                PbRingUtils.getInstance().cancelAlert(alertIncome.alertId);
            }
            // Listeners are removed only when there was something to clear; with no pending alerts
            // this method leaves monitoring as it is.
            alertIncomes.clear();
            PbLog.d("PbOrientation", " clear all alert window");

            // 清空传感器监听事件
            unregisterSensors();
        }
    }
}
