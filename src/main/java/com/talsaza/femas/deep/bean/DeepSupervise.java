/*
 * Holds one collected-information record: the ip, mac and collectInfo values passed in at
 * construction, plus code, keyVersion and type, which are filled in later through setters. Every
 * field has a plain getter and setter, and the class implements Serializable.
 */
package com.talsaza.femas.deep.bean;

import java.io.Serializable;

public class DeepSupervise implements Serializable {
 
    private int code;
    private String keyVersion;
    private String type;
    private String ip;
    private String mac;
    private String collectInfo;

    /**
     * Only ip, mac and collectInfo are set here. Until their setters run, code stays 0 and
     * keyVersion and type stay null.
     */
    public DeepSupervise(String ip, String mac, String collectInfo) {
        this.ip = ip;
        this.mac = mac;
        this.collectInfo = collectInfo;
    }

    public int getCode() {
        return code;
    }

    public String getCollectInfo() {
        return collectInfo;
    }

    public String getIp() {
        return ip;
    }

    public String getKeyVersion() {
        return keyVersion;
    }

    public String getMac() {
        return mac;
    }

    public String getType() {
        return type;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCollectInfo(String collectInfo) {
        this.collectInfo = collectInfo;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setKeyVersion(String keyVersion) {
        this.keyVersion = keyVersion;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setType(String type) {
        this.type = type;
    }
    
}
