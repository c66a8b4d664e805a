/*
 * Read-mostly record of one counter entry: broker identity, platform and environment type, the
 * trade, query and market front values, and an app id. There is no constructor, so the values come
 * from outside the class's code. AppID is the only field with a setter.
 */
package com.talsaza.femas.deep.bean.trade;

import java.io.Serializable;

public class FmCounter implements Serializable {

    private String BrokerID;
    private String BrokerName;
    private String PlatformType;
    private int CounterID;
    private String Remark;
    private String EnvironmentType;
    private String TradeFront;
    private String QueryFront;
    private String MarketFront;
    /**
     * AppID is the only field that code using this class can change after the object exists. Every
     * other field has a getter only.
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
}
