package com.zenbenia.data.bean.quote;

/**
 * An option series of a commodity: its number, the contract it is written on and when it expires.
 */
public class OptionSeries {
    private String seriesNo;
    private Commodity commodity;
    private Contract targetContract;
    private long expiryDate;

    public String getSeriesNo() {
        return seriesNo;
    }

    public void setSeriesNo(String seriesNo) {
        this.seriesNo = seriesNo;
    }

    public Commodity getCommodity() {
        return commodity;
    }

    public void setCommodity(Commodity commodity) {
        this.commodity = commodity;
    }

    public Contract getTargetContract() {
        return targetContract;
    }

    public void setTargetContract(Contract targetContract) {
        this.targetContract = targetContract;
    }

    public long getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(long expiryDate) {
        this.expiryDate = expiryDate;
    }
}
