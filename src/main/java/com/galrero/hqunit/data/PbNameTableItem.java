/*
 * Holds one contract's name-table row, with the scale, unit and multiplier fields that a price or
 * volume needs, and copyData overwrites each field from another row.
 */
package com.galrero.hqunit.data;

/**
 * One row of a market's name table (code list).
 */
public class PbNameTableItem {
    public short MarketID;
    public String ContractID = "";
    public String ExchContractID = "";
    public String ContractName = "";
    public String GroupCode = "";
    public short GroupFlag;
    public short GroupOffset;
    public short PriceDecimal;
    public int PriceRate;
    public short VolUnit;
    public int Multiplier;
    public float PriceMovement;

    /**
     * A null row is ignored; the four strings are shared as references and the numbers are copied
     * as values.
     */
    public void copyData(PbNameTableItem o) {
        if (o == null) {
            return;
        }
        MarketID = o.MarketID;
        ContractID = o.ContractID;
        ExchContractID = o.ExchContractID;
        ContractName = o.ContractName;
        GroupCode = o.GroupCode;
        GroupFlag = o.GroupFlag;
        GroupOffset = o.GroupOffset;
        PriceDecimal = o.PriceDecimal;
        PriceRate = o.PriceRate;
        VolUnit = o.VolUnit;
        Multiplier = o.Multiplier;
        PriceMovement = o.PriceMovement;
    }
}
