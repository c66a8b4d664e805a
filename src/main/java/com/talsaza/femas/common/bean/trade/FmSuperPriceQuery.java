/*
 * Extends the base query identity with an exchange id that is null until setExchangeID is called.
 * FmMaxOrderNumQuery and FmSuperPriceResp build on it.
 */
package com.talsaza.femas.common.bean.trade;

public class FmSuperPriceQuery extends FmTradeQuery {

    private String ExchangeID;

    public FmSuperPriceQuery(String brokerId, String userId, int counterId, String clientToken) {
        super(brokerId, userId, counterId, clientToken);
    }

    public String getExchangeID() {
        return ExchangeID;
    }

    public void setExchangeID(String exchangeID) {
        ExchangeID = exchangeID;
    }

}
