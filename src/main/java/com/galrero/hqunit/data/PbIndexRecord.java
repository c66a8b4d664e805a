package com.galrero.hqunit.data;

import java.io.Serializable;

/**
 * Index and sector extras of a quotation: the leading stock of the sector.
 */
public class PbIndexRecord implements Serializable {
    public String LeadStock = "";
    public int LeadStockPrice;
    public float LeadStockUpRate;
}
