/*
 * Holds a contract's key plus name-table fields; the constructors chain so each longer form sets
 * only what the shorter one leaves, and copyData overwrites all six fields from another instance.
 */
package com.galrero.hqunit.data;

import java.io.Serializable;

/**
 * A contract's key (market and code) with the name-table fields that travel with it.
 */
public class PbCodeInfo implements Serializable {
    public short MarketID;
    public String ContractID;
    public String ExchContractID;
    public short GroupOffset;
    public String ContractName;
    public short GroupFlag;

    /**
     * Strings start empty, not null, so a key built from market and code alone still has a
     * non-null exchange code and name.
     */
    public PbCodeInfo() {
        ContractID = "";
        ExchContractID = "";
        ContractName = "";
    }

    public PbCodeInfo(short marketID, String contractID) {
        this();
        MarketID = marketID;
        ContractID = contractID;
    }

    public PbCodeInfo(short marketID, String contractID, short groupOffset, String contractName) {
        this(marketID, contractID);
        GroupOffset = groupOffset;
        ContractName = contractName;
    }

    public PbCodeInfo(short marketID, String contractID, short groupOffset, String contractName, short groupFlag) {
        this(marketID, contractID, groupOffset, contractName);
        GroupFlag = groupFlag;
    }

    /**
     * ExchContractID is set last, after the chain has left it empty.
     */
    public PbCodeInfo(short marketID, String contractID, String exchContractID, short groupOffset, String contractName, short groupFlag) {
        this(marketID, contractID, groupOffset, contractName, groupFlag);
        ExchContractID = exchContractID;
    }

    /**
     * A null source leaves this object as it was; strings are copied as references.
     */
    public void copyData(PbCodeInfo other) {
        if (other == null) {
            return;
        }
        MarketID = other.MarketID;
        ContractID = other.ContractID;
        ExchContractID = other.ExchContractID;
        GroupOffset = other.GroupOffset;
        ContractName = other.ContractName;
        GroupFlag = other.GroupFlag;
    }
}
