/*
 * Immutable login payload. The constructor copies twelve values into final fields, and no getters
 * are declared, so nothing shown reads them back.
 */
package com.talsaza.femas.common.bean.trade;

import com.talsaza.femas.common.bean.IFmBeanData;

public class FmTradeLogin extends IFmBeanData {
    private final String UserID;
    private final String Password;
    private final int CounterID;
    private final String ClientToken;
    private final String BrokerID;
    private final String IP;
    private final String MAC;
    private final String AppID;
    private final String SystemInfo;
    private final String Platform;
    private final String AppVersion;
    private final int VersionNum;

    /**
     * Arguments are positional, and most are adjacent Strings, so swapping two compiles silently.
     * The order is user, password, counter, token, broker, IP, MAC, app id, system info, platform,
     * version text, version number.
     */
    public FmTradeLogin(String userID, String password, int counterID, String clientToken, String brokerID, String IP, String MAC, String appID, String systemInfo, String platform, String appVersion, int versionNum) {
        this.UserID = userID;
        this.Password = password;
        this.CounterID = counterID;
        this.ClientToken = clientToken;
        this.BrokerID = brokerID;
        this.IP = IP;
        this.MAC = MAC;
        this.AppID = appID;
        this.SystemInfo = systemInfo;
        this.Platform = platform;
        this.AppVersion = appVersion;
        this.VersionNum = versionNum;
    }
}
