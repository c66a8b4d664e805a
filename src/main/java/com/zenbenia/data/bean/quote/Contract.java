/*
 * Represents one contract and links it to its Commodity, from which it can borrow a name. Equality
 * and hashing use only contractNo. Two instances with the same number are therefore
 * interchangeable as map keys or set members, whatever their names or commodities.
 */
package com.zenbenia.data.bean.quote;

/**
 * A contract (e.g. "ZCE|F|SR|2409") of a commodity.
 */
public class Contract {
    private String contractNo;
    private String contractName;
    private Commodity commodity;

    public String getContractNo() {
        return contractNo;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    /** The name given, else the commodity name and the contract's month. */
    public String getContractName() {
        // For example, with no name set, commodity name "SR" and number "ZCE|F|SR|2409", the text
        // after the last '|' gives "SR2409". A number without '|' is appended whole, since
        // lastIndexOf returns -1 and adding 1 gives 0. If the commodity or its name is missing,
        // the number itself is returned.
        if (contractName != null) {
            return contractName;
        }
        if (commodity != null && commodity.getCommodityName() != null && contractNo != null) {
            return commodity.getCommodityName() + contractNo.substring(contractNo.lastIndexOf('|') + 1);
        }
        return contractNo;
    }

    public void setContractName(String contractName) {
        this.contractName = contractName;
    }

    public Commodity getCommodity() {
        return commodity;
    }

    public void setCommodity(Commodity commodity) {
        this.commodity = commodity;
    }

    @Override
    public boolean equals(Object o) {
        // A contract whose number is null compares unequal to every contract.
        return o instanceof Contract && contractNo != null && contractNo.equals(((Contract) o).contractNo);
    }

    @Override
    public int hashCode() {
        // Do not change contractNo while the contract is a key in a hash map or a member of a hash
        // set, because the hash changes with it.
        return contractNo == null ? 0 : contractNo.hashCode();
    }
}
