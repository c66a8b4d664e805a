/*
 * Records which account logged in to trade, by company, user and address numbers, and which trade
 * api was used for the login. Like the account in TradeEvent, the login is identified by those
 * three numbers. All values are null until set.
 */
package com.zenbenia.data.bean.trade;

/**
 * A trade login: the account and the trade api it used.
 */
public class TradeLogin {
    private String companyNo;
    private String userNo;
    private String addrNo;
    private String tradeApi;

    public String getCompanyNo() {
        return companyNo;
    }

    public void setCompanyNo(String companyNo) {
        this.companyNo = companyNo;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getAddrNo() {
        return addrNo;
    }

    public void setAddrNo(String addrNo) {
        this.addrNo = addrNo;
    }

    public String getTradeApi() {
        return tradeApi;
    }

    public void setTradeApi(String tradeApi) {
        this.tradeApi = tradeApi;
    }
}
