/*
 * Holds one trading company together with one of its address types: the company number and name,
 * the address type number and name, the trade api to use, and a one-character simulated-trade
 * flag. Every value stays null, or the zero char for the flag, until set.
 */
package com.zenbenia.data.bean.trade;

/**
 * A trading company and one of its trade addresses.
 */
public class CloudTradeCompany {
    private String companyNo;
    private String companyName;
    private String addrTypeNo;
    private String addrTypeName;
    /**
     * Name of the trade interface for this address, stored as a string.
     */
    private String tradeApi;
    /**
     * Stored as a char rather than a boolean; it holds the zero char until set, and its value is
     * not checked here.
     */
    private char simulateTrade;

    public String getCompanyNo() {
        return companyNo;
    }

    public void setCompanyNo(String companyNo) {
        this.companyNo = companyNo;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getAddrTypeNo() {
        return addrTypeNo;
    }

    public void setAddrTypeNo(String addrTypeNo) {
        this.addrTypeNo = addrTypeNo;
    }

    public String getAddrTypeName() {
        return addrTypeName;
    }

    public void setAddrTypeName(String addrTypeName) {
        this.addrTypeName = addrTypeName;
    }

    public String getTradeApi() {
        return tradeApi;
    }

    public void setTradeApi(String tradeApi) {
        this.tradeApi = tradeApi;
    }

    public char getSimulateTrade() {
        return simulateTrade;
    }

    public void setSimulateTrade(char simulateTrade) {
        this.simulateTrade = simulateTrade;
    }
}
