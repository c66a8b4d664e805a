package com.galrero.hqunit.data;

/**
 * Index and sector extras of a quotation: the leading stock of the sector.
 */
public class PbIndexRecord {
    public String LeadStock = "";
    public int LeadStockPrice;
    public float LeadStockUpRate;
}
