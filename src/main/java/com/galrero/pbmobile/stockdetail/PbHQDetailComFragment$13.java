package com.galrero.pbmobile.stockdetail;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;

/**
 * Feeds the K-line panel with the underlying record rather than the option record.
 */
public class PbHQDetailComFragment$13 extends PbHQDetailComFragment.IPKLineDataImpl
{
    public final PbHQDetailComFragment outer;

    public PbHQDetailComFragment$13(PbHQDetailComFragment outer)
    {
        outer.super();
        this.outer = outer;
    }

    @Override
    public PbCodeInfo getCodeInfo()
    {
        // Returns null while no underlying record is loaded.
        if (outer.mDataManager.getBiaoDiStockRecord() != null)
        {
            return outer.mDataManager.getBiaoDiStockRecord().getCodeInfo();
        }
        return null;
    }

    @Override
    public PbStockRecord getStockRecord()
    {
        return outer.mDataManager.getBiaoDiStockRecord();
    }
}
