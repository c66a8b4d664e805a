package com.galrero.pbmobile.stockdetail.util;

import com.galrero.uimanager.data.cloudtrade.PbLineTradeModel;

/**
 * Gives the chart the line-trade order being drawn and takes back the price and edit mode the
 * user sets by dragging it.
 */
public interface PbLineTradeDataInjector {

    void setLineTradePrice(float price);

    void setEditMode(int editMode);

    void resetLineTradeData();

    PbLineTradeModel getLineTradeData();

    int getEditMode();
}
