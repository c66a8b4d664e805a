/*
 * Mutable record of a trade user: user id, counter and broker ids, a broker display name and
 * value, remark, platform type and device id. It can be built empty and filled by setters, or
 * through either of two constructors. Both constructors copy brokeName into BrokeValue as well.
 * Neither sets deviceID, which stays null until setDeviceID.
 */
package com.talsaza.femas.common.bean.trade;

import com.talsaza.femas.common.bean.IFmBeanData;

public class FmTradeUser extends IFmBeanData {

    private String BrokeName;
    private String BrokeValue;
    private String BrokerID;
    private int CounterID;
    private String PlatformType;
    private String Remark;
    private String UserID;
    private String deviceID;

    /**
     * Leaves every String null and CounterID 0, ready for setter-based filling.
     */
    public FmTradeUser() {
    }

    public FmTradeUser(String userId, int counterId, String brokerId, String brokeName, String remark) {
        this.UserID = userId;
        this.CounterID = counterId;
        this.BrokerID = brokerId;
        this.BrokeName = brokeName;
        // BrokeValue starts as a copy of the name: brokeName "A" makes getBrokeValue() return "A"
        // until setBrokeValue replaces it.
        this.BrokeValue = brokeName;
        this.Remark = remark;
    }

    /**
     * Same as the five-argument form plus PlatformType, which the shorter form leaves null.
     */
    public FmTradeUser(String userId, int counterId, String brokerId, String brokeName, String remark, String platformType) {
        this.UserID = userId;
        this.CounterID = counterId;
        this.BrokerID = brokerId;
        this.BrokeName = brokeName;
        this.BrokeValue = brokeName;
        this.Remark = remark;
        this.PlatformType = platformType;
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
