/*
 * Captures basic device facts from android.os.Build and the default Bluetooth adapter in an
 * immutable object. Builder.build() reads every value at the moment it is called and passes them
 * to the private constructor, so each call returns a fresh snapshot. The getters then return those
 * strings unchanged.
 */
package com.talsaza.femas.common.bean;

import android.bluetooth.BluetoothAdapter;
import android.os.Build;

import java.io.Serializable;

/**
 * 基本的手机设备信息
 */
public class FmDeviceInfo implements Serializable {
    /**
     * 设备的外部软件版本号
     */
    public String getOsVersion() {
        return osVersion;
    }

    /**
     * 设备的外部软件版本名称，在版本号前额外添加了"android "
     */

    public String getOsVersionName() {
        return osVersionName;
    }

    /**
     * 设备的制造商加型号
     */

    public String getOsModel() {
        return osModel;
    }

    /**
     * 设备的制造商
     */

    public String getOsManufacturer() {
        return osManufacturer;
    }

    /**
     * 设备的品牌
     */

    public String getOsBrand() {
        return osBrand;
    }

    /**
     * 设备的名称（即蓝牙名称）
     */

    public String getOsUserName() {
        return osUserName;
    }

    private final String osVersion;
    private final String osVersionName;
    private final String osModel;
    private final String osManufacturer;
    private final String osBrand;
    private final String osUserName;

    /**
     * Private, so Builder.build() is the only way to create an instance.
     */
    private FmDeviceInfo(String osVersion, String osVersionName, String osModel, String osManufacturer, String osBrand, String osUserName) {
        this.osVersion = osVersion;
        this.osVersionName = osVersionName;
        this.osModel = osModel;
        this.osManufacturer = osManufacturer;
        this.osBrand = osBrand;
        this.osUserName = osUserName;
    }

    /**
     * Holds no state. It exists only to run build().
     */
    public static class Builder implements Serializable {
        public FmDeviceInfo build() {
            String manufacturer = Build.MANUFACTURER;
            // Joins manufacturer and model with one space, so manufacturer "M" and model "X1" give
            // "M X1".
            String osModel = manufacturer + " " + Build.MODEL;
            String osBrand = Build.BRAND;
            String osVersion = Build.VERSION.RELEASE;
            // Prefixes the release string, so release "10" becomes "android 10".
            String osVersionName = "android " + osVersion;
            // getDefaultAdapter returns null on devices without Bluetooth, so osUserName falls
            // back to null there instead of throwing.
            BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
            String osUserName = defaultAdapter != null ? defaultAdapter.getName() : null;

            return new FmDeviceInfo(osVersion, osVersionName, osModel, manufacturer, osBrand, osUserName);
        }
    }
}
