package com.galrero.uimanager.data;

/**
 * One plate (block list) of a stock menu and whether it shows.
 */
public class PbStockMenuPlateData {
    public int plateId;
    public boolean plateChecked;
}
