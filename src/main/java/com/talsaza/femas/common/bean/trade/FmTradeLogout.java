/*
 * Immutable logout payload: user id, counter id, client token and broker id are set once by the
 * constructor, with no getters. Unlike FmTradeQuery, the constructor takes the broker id last.
 */
package com.talsaza.femas.common.bean.trade;

import com.talsaza.femas.common.bean.IFmBeanData;

public class FmTradeLogout extends IFmBeanData {
    private final String UserID;
    private final int CounterID;
    private final String ClientToken;
    private final String BrokerID;

    public FmTradeLogout(String userID, int counterID, String clientToken, String brokerID) {
        UserID = userID;
        CounterID = counterID;
        ClientToken = clientToken;
        BrokerID = brokerID;
    }
}
