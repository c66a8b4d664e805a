/*
 * Reuses the super-price query's identity and exchange fields and adds a SuperList string with a
 * getter only.
 */
package com.talsaza.femas.common.bean.trade;

public class FmSuperPriceResp extends FmSuperPriceQuery {

    private String SuperList;

    public FmSuperPriceResp(String brokerId, String userId, int counterId, String clientToken) {
        super(brokerId, userId, counterId, clientToken);
    }

    public String getSuperList() {
        return SuperList;
    }

}
