package com.galrero.uimanager.data.cloudtrade;

/**
 * A line order not yet set up: a placeholder the drawing tool fills in (isEmpty set).
 */
public class PbEmptyLineTradeModel extends PbLineTradeModel {
    public PbEmptyLineTradeModel() {
        isEmpty = true;
    }
}
