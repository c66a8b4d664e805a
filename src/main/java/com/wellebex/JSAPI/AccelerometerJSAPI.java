/*
 * Streams accelerometer readings to JavaScript callbacks. start gets the sensor service and the
 * default accelerometer, then registers one shared listener at a rate chosen from "interval".
 * onSensorChanged scales each axis and pushes the result to every callback stored in the map.
 * onChange starts the sensor if it is not running and files the current callback under a new id,
 * and offChange removes one id or all of them. All state is static and shared by every instance,
 * and each reply goes to whichever callback was last set through setPluginCallback.
 */
package com.wellebex.JSAPI;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.wellebex.gmubase.manager.HybridCore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description AccelerometerJSAPI
 */
public class AccelerometerJSAPI {

    private static IPluginCallback mPluginCallback;
    /**
     * Callbacks that receive sensor readings, keyed by the generated "cbId…" strings; values may
     * be null when onChange ran with no callback set.
     */
    private static Map<String, IPluginCallback> mPluginCallbackMap = new HashMap<String, IPluginCallback>();
    private static SensorManager sensorManager = null;
    private static Sensor sensor = null;

    /**
     * A single static listener, so registering and unregistering always refer to the same object,
     * whichever instance called start or stop.
     */
    private static SensorEventListener sensorEventListener = new SensorEventListener() {

        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        public void onSensorChanged(SensorEvent event) {
            Sensor sensor = event.sensor;
            if (sensor == null)
                return;

            if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];

                JSONObject data = new JSONObject();

                try {
                    // Each axis is negated and scaled by a tenth; for example a raw x of 9.81 is
                    // sent as -0.981.
                    data.put("x", x * -0.1);
                    data.put("y", y * -0.1);
                    data.put("z", z * -0.1);

                    // Every stored callback gets the same data object, and null entries are
                    // skipped.
                    for (IPluginCallback pluginCallback : mPluginCallbackMap.values()) {
                        if (pluginCallback != null) {
                            pluginCallback.sendSuccessInfoJavascript(data, true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    };

    public static void setPluginCallback(IPluginCallback pluginCallback) {
        mPluginCallback = pluginCallback;
    }

    public void offChange(JSONObject param) {
        boolean requestParam = param.has("callbackId");
        Object obj = param.opt("callbackId");
        // callbackId counts as absent when it is missing, JSON null or not a string, so
        // {"callbackId":5} clears every listener. Clearing does not unregister the sensor; only
        // stop does that.
        if (requestParam == false || obj == null
                || obj == JSONObject.NULL || !(obj instanceof String)) {
            //无callbackId，清空所有监听
            mPluginCallbackMap.clear();
            if (mPluginCallback != null) {
                mPluginCallback.sendSuccessInfoJavascript(new JSONObject());
            }
        } else {
            //有callbackId，清除指定的监听
            String callbackId = param.optString("callbackId");

            // An id that was never issued or was already removed gets failure 10003 and changes
            // nothing.
            if (mPluginCallbackMap.containsKey(callbackId)) {
                mPluginCallbackMap.remove(callbackId);

                if (mPluginCallback != null) {
                    mPluginCallback.sendSuccessInfoJavascript(new JSONObject());
                }
            } else {
                if (mPluginCallback != null) {
                    mPluginCallback.sendFailInfoJavascript(null, "10003", "未找到指定[callbackId]的回调事件");
                }
            }
        }
    }

    public void onChange(JSONObject param) {
        // mPluginCallback is nulled while start runs so that start's own success or failure reply
        // is suppressed, and the caller only sees the callbackId reply. If start fails, an id is
        // still issued.
        if (sensorManager == null) {
            IPluginCallback callback = mPluginCallback;
            mPluginCallback = null;
            start(new JSONObject());
            mPluginCallback = callback;
        }

        JSONObject data = new JSONObject();
        try {
            //创建callbackId
            long id = System.currentTimeMillis();
            // The id begins at the current millisecond and is bumped until it is unused; two calls
            // at millisecond 1000 yield cbId1000 and cbId1001.
            while (mPluginCallbackMap.containsKey("cbId" + id)) {
                id++;
            }
            String callbackId = "cbId" + id;
            data.put("callbackId", callbackId);
            mPluginCallbackMap.put(callbackId, mPluginCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mPluginCallback != null) {
            mPluginCallback.sendSuccessInfoJavascript(data, true);
        }
    }

    public void start(JSONObject param) {
        Context context = HybridCore.getInstance().getContext();
        String interval = "normal";

        if (param != null) {
            Object obj = param.opt("interval");
            // Only a non-null string is used, and any other string, such as "fast", falls through
            // to the normal rate.
            if ((param.has("interval") && !param.isNull("interval") && (obj instanceof String))) {
                interval = param.optString("interval");
            }
        }

        int sensorRate;
        if ("game".equals(interval)) {
            sensorRate = SensorManager.SENSOR_DELAY_GAME;
        } else if ("ui".equals(interval)) {
            sensorRate = SensorManager.SENSOR_DELAY_UI;
        } else {
            sensorRate = SensorManager.SENSOR_DELAY_NORMAL;
        }

        // The old registration is removed first, so calling start twice leaves a single
        // registration at the new rate.
        if (sensorManager != null) {
            //解注册之前的监听
            sensorManager.unregisterListener(sensorEventListener, sensor);
            sensorManager = null;
        }

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

            // getDefaultSensor may return null on a device without an accelerometer; that also
            // produces the 10004 failure.
            if (sensor == null) {
                // Resetting the manager makes a later onChange try start again and makes stop skip
                // unregistering.
                sensorManager = null;
                if (mPluginCallback != null) {
                    mPluginCallback.sendFailInfoJavascript(null, "10004", "设备不支持加速度功能");
                }
                return;
            }
            sensorManager.registerListener(sensorEventListener, sensor, sensorRate);

            if (mPluginCallback != null) {
                mPluginCallback.sendSuccessInfoJavascript(new JSONObject(), true);
            }
        } else {
            if (mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null, "10004", "设备不支持加速度功能");
            }
        }
    }

    /**
     * Only the sensor registration is removed and the callback map is kept, so a later onChange
     * restarts the sensor and those callbacks receive readings again.
     */
    public void stop(JSONObject param) {
        if (sensorManager != null) {
            //解注册之前的监听
            sensorManager.unregisterListener(sensorEventListener, sensor);
            sensorManager = null;
        }

        if (mPluginCallback != null) {
            mPluginCallback.sendSuccessInfoJavascript(new JSONObject());
        }
    }
}
