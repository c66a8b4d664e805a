/*
 * Describes one trade counter: broker id and name, counter id, environment and platform types, the
 * market, query and trade front addresses, a remark and an app id. Only AppID has a setter. No
 * shown method assigns the other fields, so they read null or 0 unless populated elsewhere.
 */
package com.talsaza.femas.common.bean.trade;

import com.talsaza.femas.common.bean.IFmBeanData;

import androidx.annotation.Keep;

public class FmCounter extends IFmBeanData {

    private String BrokerID;
    private String BrokerName;
    private int CounterID;
    private String EnvironmentType;
    private String MarketFront;
    private String PlatformType;
    private String QueryFront;
    private String Remark;
    private String TradeFront;
    /**
     * This is the only field a caller can change through a method here.
     */
    private String AppID;

    
    public String getAppID() {
        return AppID;
    }

    
    public void setAppID(String appID) {
        AppID = appID;
    }

    public String getBrokerID() {
        return BrokerID;
    }

    public String getBrokerName() {
        return BrokerName;
    }

    public int getCounterID() {
        return CounterID;
    }

    public String getEnvironmentType() {
        return EnvironmentType;
    }

    public String getMarketFront() {
        return MarketFront;
    }

    public String getPlatformType() {
        return PlatformType;
    }

    public String getQueryFront() {
        return QueryFront;
    }

    public String getRemark() {
        return Remark;
    }

    public String getTradeFront() {
        return TradeFront;
    }

    @Keep
    @Override
    public String toString() {
        return "FmCounter{" +
                "BrokerID='" + BrokerID + '\'' +
                ", BrokerName='" + BrokerName + '\'' +
                ", CounterID=" + CounterID +
                ", EnvironmentType='" + EnvironmentType + '\'' +
                ", MarketFront='" + MarketFront + '\'' +
                ", PlatformType='" + PlatformType + '\'' +
                ", QueryFront='" + QueryFront + '\'' +
                ", Remark='" + Remark + '\'' +
                ", TradeFront='" + TradeFront + '\'' +
                ", AppID='" + AppID + '\'' +
                '}';
    }

}
