/*
 * Immutable login payload. The credentials, counter and broker ids, client token, network
 * identifiers, app and system details and a version number are all fixed by the one constructor.
 * The class has no getters, so the values leave the object only through something that reads its
 * fields directly, such as serialization.
 */
package com.talsaza.femas.deep.bean.trade;

import java.io.Serializable;

public class FmTradeLogin implements Serializable {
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
     * All arguments are positional, and most are Strings. For example, swapping clientToken and
     * brokerID still compiles but sends each value in the other's field.
     */
    public FmTradeLogin(String userID, String password, int counterID, String clientToken, String brokerID, String IP,
                        String MAC,
                        String appID,
                        String systemInfo,
                        String platform,
                        String appVersion,
                        int versionNum
                         ) {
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
