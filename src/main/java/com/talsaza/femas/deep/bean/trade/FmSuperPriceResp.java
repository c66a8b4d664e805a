/*
 * Extends FmSuperPriceQuery with a SuperList String. It passes the four identity values straight
 * to the parent constructor and adds only a getter for SuperList.
 */
package com.talsaza.femas.deep.bean.trade;

import com.talsaza.femas.common.bean.trade.FmSuperPriceQuery;

public class FmSuperPriceResp extends FmSuperPriceQuery {
    /**
     * SuperList is stored as a single String with no setter, so any list structure inside it must
     * be parsed by the caller.
     */
    private String SuperList;

    public FmSuperPriceResp(String userID, String brokerID, int counterID, String clientToken) {
        super(userID, brokerID, counterID, clientToken);
    }

    public String getSuperList() {
        return SuperList;
    }

}
