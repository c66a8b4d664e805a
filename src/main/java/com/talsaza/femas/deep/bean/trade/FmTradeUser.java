/*
 * Mutable user and broker pairing with user id, counter id, broker id, broker name and value,
 * remark, platform type and device id. It has an empty constructor and two filling constructors,
 * and every field has a getter and setter.
 */
package com.talsaza.femas.deep.bean.trade;

import java.io.Serializable;

public class FmTradeUser implements Serializable {

    private String UserID;
    private int CounterID;
    private String BrokerID;
    /**
     * BrokeName and BrokeValue start equal when either filling constructor is used. Afterwards
     * they are independent fields.
     */
    private String BrokeName;
    private String BrokeValue;
    private String Remark;
    private String PlatformType;

    /**
     * deviceID is set by no constructor, only by setDeviceID, so it is null until that call.
     */
    private String deviceID;

    /**
     * The empty constructor leaves every field null, or 0 for CounterID, for setters or
     * field-based filling.
     */
    public FmTradeUser() {
    }

    /**
     * brokeName is copied into both BrokeName and BrokeValue, and PlatformType stays null. For
     * example, calling new FmTradeUser("u", 1, "b", "N", "r") gives BrokeName "N", BrokeValue "N",
     * and null PlatformType and deviceID.
     */
    public FmTradeUser(String userID, int counterID, String brokerID, String brokeName, String remark) {
        UserID = userID;
        CounterID = counterID;
        BrokerID = brokerID;
        BrokeName = brokeName;
        BrokeValue = brokeName;
        Remark = remark;
    }

    /**
     * This constructor works like the five-argument one and also sets PlatformType.
     */
    public FmTradeUser(String userID, int counterID, String brokerID, String brokeName, String remark, String platformType) {
        UserID = userID;
        CounterID = counterID;
        BrokerID = brokerID;
        BrokeName = brokeName;
        BrokeValue = brokeName;
        Remark = remark;
        PlatformType = platformType;
    }

    public String getBrokeName() {
        return BrokeName;
    }

    public String getBrokeValue() {
        return BrokeValue;
    }

    public String getBrokerID() {
        return BrokerID;
    }

    public int getCounterID() {
        return CounterID;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getPlatformType() {
        return PlatformType;
    }

    public String getRemark() {
        return Remark;
    }

    public String getUserID() {
        return UserID;
    }

    /**
     * Changing BrokeName later does not update BrokeValue.
     */
    public void setBrokeName(String brokeName) {
        BrokeName = brokeName;
    }

    public void setBrokeValue(String brokeValue) {
        BrokeValue = brokeValue;
    }

    public void setBrokerID(String brokerID) {
        BrokerID = brokerID;
    }

    public void setCounterID(int counterID) {
        CounterID = counterID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setPlatformType(String platformType) {
        PlatformType = platformType;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }
}
