/*
 * Pairs one strike price with two option contracts, keeping each both as a number and as a
 * Contract object. A number can be set on its own before its Contract is known, and setting the
 * Contract later also fills in the number.
 */
package com.zenbenia.data.bean.quote;

/**
 * The call and the put of one strike price in an option series.
 */
public class OptionContractPair {
    private String strikePrice;
    private String contractNo1;
    private String contractNo2;
    private Contract contract1;
    private Contract contract2;

    public String getStrikePrice() {
        return strikePrice;
    }

    public void setStrikePrice(String strikePrice) {
        this.strikePrice = strikePrice;
    }

    public Contract getContract1() {
        return contract1;
    }

    /**
     * Only the number changes; a Contract set earlier stays in place, even if its number is
     * different.
     */
    public void setContract1(String contractNo) {
        this.contractNo1 = contractNo;
    }

    /**
     * A null contract clears the object but keeps the number set before. A literal null passed to
     * setContract1 does not compile because both overloads match, so cast it to the type you mean.
     */
    public void setContract1(Contract contract) {
        this.contract1 = contract;
        if (contract != null) {
            this.contractNo1 = contract.getContractNo();
        }
    }

    public Contract getContract2() {
        return contract2;
    }

    public void setContract2(String contractNo) {
        this.contractNo2 = contractNo;
    }

    public void setContract2(Contract contract) {
        this.contract2 = contract;
        if (contract != null) {
            this.contractNo2 = contract.getContractNo();
        }
    }

    public String getContractNo1() {
        return contractNo1;
    }

    public String getContractNo2() {
        return contractNo2;
    }
}
