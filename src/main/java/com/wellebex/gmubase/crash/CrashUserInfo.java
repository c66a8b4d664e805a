/*
 * Plain holder for the user and device fields sent with crash reports: channel, firmware version,
 * tag, device id, user id and user name. HLCrashServiceImpl.setUserInfo copies each field into a
 * map and replaces the channel with a sanitized value. Every field stays null until it is set.
 */
package com.wellebex.gmubase.crash;

public class CrashUserInfo {
    private String channel;

    private String FWVersion;

    private String tag;

    private String UDID;

    private String userId;

    private String userName;

    /**
     * Returns the raw channel as set; sanitizing happens only in HLCrashServiceImpl.
     */
    public String getChannel() {
        return this.channel;
    }

    public String getFWVersion() {
        return this.FWVersion;
    }

    public String getTag() {
        return this.tag;
    }

    public String getUDID() {
        return this.UDID;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setFWVersion(String fwVersion) {
        this.FWVersion = fwVersion;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setUDID(String udid) {
        this.UDID = udid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
