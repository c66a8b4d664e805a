/*
 * Adds two callbacks, for quote pushes and holding updates, that each take a stock record, to
 * PbOnStockChange.
 */
package com.galrero.pbmobile.stockdetail.util;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.customui.render.PbOnStockChange;

public interface PbStockDetailInterface extends PbOnStockChange {

    void onHQPush(PbStockRecord stockRecord);

    void onChiCangUpdate(PbStockRecord stockRecord);

}
