package com.talsaza.femas.estar.bean;

import java.util.List;

/**
 * A commodity of a plate with its contracts, as the page's list shows it.
 */
public class EsCommodity {
    private final String commodityName;
    private final List<EsContract> contracts;

    public EsCommodity(String commodityName, List<EsContract> contracts) {
        this.commodityName = commodityName;
        this.contracts = contracts;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public List<EsContract> getContracts() {
        return contracts;
    }
}
