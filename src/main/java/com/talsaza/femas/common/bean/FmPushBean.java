/*
 * A mutable message holder with one getter and setter per field and no checks. Every field is null
 * until set, so the sender decides which keys to fill before the message goes out.
 */
package com.talsaza.femas.common.bean;

/**
 * The login-push socket's registration message: who this device is and who is logged in on it.
 * Field names are the JSON keys.
 */
public class FmPushBean {
    /**
     * Renaming any field here changes the key sent in the registration message, so the names must
     * stay as they are.
     */
    private String deviceId;
    private String telephone;
    private String account;
    private String token;
    private String version;
    private String osType;
    private String action;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
