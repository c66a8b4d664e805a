/*
 * Immutable record of a contract's number, name and exchange for the page's list. The constructor
 * sets all three once, storing nulls as given.
 */
package com.talsaza.femas.estar.bean;

/**
 * A contract as the page's list shows it.
 */
public class EsContract {
    private final String contractNo;
    private final String contractName;
    private final String exchangeNo;

    public EsContract(String contractNo, String contractName, String exchangeNo) {
        this.contractNo = contractNo;
        this.contractName = contractName;
        this.exchangeNo = exchangeNo;
    }

    public String getContractNo() {
        return contractNo;
    }

    public String getContractName() {
        return contractName;
    }

    public String getExchangeNo() {
        return exchangeNo;
    }
}
