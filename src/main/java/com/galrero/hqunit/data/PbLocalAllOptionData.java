package com.galrero.hqunit.data;

/**
 * An option's terms with the prices its base data carries.
 */
public class PbLocalAllOptionData {
    public PbOptionRecord optionData = new PbOptionRecord();
    public int nLastClose = PbHQRecord.NO_PRICE;
    public int nLastClear = PbHQRecord.NO_PRICE;
    public int nLastPrice = PbHQRecord.NO_PRICE;
}
