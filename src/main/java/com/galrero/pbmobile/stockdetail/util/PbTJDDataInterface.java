/*
 * Supplies cached untriggered orders: two lists of plain objects and one line-trade model.
 */
package com.galrero.pbmobile.stockdetail.util;

import com.galrero.uimanager.data.cloudtrade.PbLineTradeModel;

import java.util.List;

public interface PbTJDDataInterface {

    List<Object> getUntriggerTJD();

    List<Object> getUntriggerZSZY();

    PbLineTradeModel getUntriggerLine();

}
