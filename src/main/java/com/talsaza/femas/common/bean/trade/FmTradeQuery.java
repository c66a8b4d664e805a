/*
 * Base identity shared by the query and order beans: broker id, user id, counter id and client
 * token. These are set once through the constructor into final fields and exposed by getters.
 * Subclasses add their own request fields on top.
 */
package com.talsaza.femas.common.bean.trade;

import com.talsaza.femas.common.bean.IFmBeanData;

public class FmTradeQuery extends IFmBeanData {
    private final String BrokerID;
    private final String UserID;
    private final int CounterID;
    private final String ClientToken;

    /**
     * Argument order is broker, user, counter, token, and each subclass constructor passes them
     * straight through.
     */
    public FmTradeQuery(String brokerID, String userID, int counterID, String clientToken) {
        this.BrokerID = brokerID;
        this.UserID = userID;
        this.CounterID = counterID;
        this.ClientToken = clientToken;
    }

    public String getBrokerID() {
        return BrokerID;
    }

    public String getClientToken() {
        return ClientToken;
    }

    public int getCounterID() {
        return CounterID;
    }

    public String getUserID() {
        return UserID;
    }
}
