/*
 * Immutable logout payload that repeats four of the FmTradeLogin identity fields. These are set
 * once in the constructor, and the class has no accessors.
 */
package com.talsaza.femas.deep.bean.trade;

import java.io.Serializable;

public class FmTradeLogout implements Serializable {
    private final String UserID;
    private final int CounterID;
    private final String ClientToken;
    private final String BrokerID;

    /**
     * The parameter order here (userID, counterID, clientToken, brokerID) differs from
     * FmTradeLogin, which puts password second.
     */
    public FmTradeLogout(String userID, int counterID, String clientToken, String brokerID ) {
        this.UserID = userID;
        this.CounterID = counterID;
        this.ClientToken = clientToken;
        this.BrokerID = brokerID;

    }

}
