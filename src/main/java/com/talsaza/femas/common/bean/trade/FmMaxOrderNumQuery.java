/*
 * Query for a maximum order count. It takes broker, user, counter and token identity from
 * FmTradeQuery and the exchange id from FmSuperPriceQuery. It then adds instrument, investor,
 * direction, hedge and offset fields, which are write-only through setters.
 */
package com.talsaza.femas.common.bean.trade;

public class FmMaxOrderNumQuery extends FmSuperPriceQuery {

    private String Direction;
    private String HedgeFlag;
    private String InstrumentID;
    private String InvestorID;
    /**
     * MaxVolume is an int that stays 0 unless setMaxVolume is called.
     */
    private int MaxVolume;
    private String OffsetFlag;

    public FmMaxOrderNumQuery(String brokerId, String userId, int counterId, String clientToken) {
        super(brokerId, userId, counterId, clientToken);
    }

    public void setDirection(String direction) {
        Direction = direction;
    }

    public void setHedgeFlag(String hedgeFlag) {
        HedgeFlag = hedgeFlag;
    }

    public void setInstrumentID(String instrumentID) {
        InstrumentID = instrumentID;
    }

    public void setInvestorID(String investorID) {
        InvestorID = investorID;
    }

    public void setMaxVolume(int maxVolume) {
        MaxVolume = maxVolume;
    }

    public void setOffsetFlag(String offsetFlag) {
        OffsetFlag = offsetFlag;
    }

}
