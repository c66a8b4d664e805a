/*
 * Bundles the app id and key, the device token and a one-character device type that the price
 * monitor needs to push to this device. It is a plain holder: each value stays null, or the zero
 * char for the type, until set.
 */
package com.zenbenia.data.bean.base;

/**
 * What the price monitor needs to push to this device.
 */
public class PushClientInfo {
    private String appId;
    private String appKey;
    /**
     * Token that identifies this device when pushing.
     */
    private String deviceToken;
    private char deviceType;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public char getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(char deviceType) {
        this.deviceType = deviceType;
    }
}
